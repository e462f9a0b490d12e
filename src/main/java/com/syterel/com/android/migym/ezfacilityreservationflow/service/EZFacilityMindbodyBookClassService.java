/*
 * Builds the booking URL for one class and sends it as a POST. The response body goes through
 * MindbodyResponseParser.bookClass, and that result is what the observers receive.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.service;

import android.content.Context;
import android.net.Uri;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.service.MindbodyApiService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyNetworkService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyResponseParser;

import org.json.JSONException;

/**
 * Books a class for the logged-in user and notifies the observers once with a MindbodyBookClass
 * (with the user's packages when one is required), or null when the answer cannot be read.
 */
public class EZFacilityMindbodyBookClassService extends MindbodyApiService {

    public EZFacilityMindbodyBookClassService(Context context) {
        super(context);
    }

    public void bookClass(String cmsUserName, String cmsUserPassword, String eventId, String clientId) {
        // The format fills the location's cloud directory into the API path. The event ID, the
        // /book action and the query follow. The credentials are URL-encoded so that a user name
        // such as "a b&c" is sent as a%20b%26c and cannot split the query. The client ID is
        // appended as given.
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + eventId
                + "/book?cms_username=" + Uri.encode(cmsUserName) + "&cms_password=" + Uri.encode(cmsUserPassword)
                + "&client_id=" + clientId;
        request(url, MindbodyNetworkService.RequestMethod.POST);
    }

    @Override
    protected Object parse(String body) throws JSONException {
        return MindbodyResponseParser.bookClass(body);
    }
}
