/*
 * Sends a cancel request as a POST on the same class path that booking uses, and passes the body
 * to MindbodyResponseParser.cancelDetails.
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
 * Cancels the logged-in user's booking of a class and notifies the observers once with a
 * CancelDetails, or null when the answer cannot be read.
 */
public class EZFacilityMindbodyCancelClassService extends MindbodyApiService {

    public EZFacilityMindbodyCancelClassService(Context context) {
        super(context);
    }

    public void cancelClass(String cmsUserName, String cmsUserPassword, String eventId) {
        // This URL differs from the booking URL only in the /cancel action and the missing client
        // ID. For example, event 42 gives .../42/cancel?cms_username=...&cms_password=..., with
        // both credentials URL-encoded.
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + eventId
                + "/cancel?cms_username=" + Uri.encode(cmsUserName) + "&cms_password=" + Uri.encode(cmsUserPassword);
        request(url, MindbodyNetworkService.RequestMethod.POST);
    }

    @Override
    protected Object parse(String body) throws JSONException {
        return MindbodyResponseParser.cancelDetails(body);
    }
}
