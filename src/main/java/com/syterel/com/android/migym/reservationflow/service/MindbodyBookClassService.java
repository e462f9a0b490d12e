/*
 * Builds the booking URL for an event and a client id and posts to it;
 * MindbodyResponseParser.bookClass reads the answer.
 */
package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import org.json.JSONException;

/**
 * Books a class for a client id and notifies the observers once with a MindbodyBookClass, or
 * null when the answer cannot be read.
 */
public class MindbodyBookClassService extends MindbodyApiService {

    public MindbodyBookClassService(Context context) {
        super(context);
    }

    public void bookClass(String clientId, String cmsEventId) {
        // Uses the same base as MindbodyBookingDetailsService, with the cloud directory formatted
        // in. For event "42" and client "7" the URL ends with "42/book?client_id=7".
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + cmsEventId + "/book?client_id=" + clientId;
        request(url, MindbodyNetworkService.RequestMethod.POST);
    }

    @Override
    protected Object parse(String body) throws JSONException {
        return MindbodyResponseParser.bookClass(body);
    }
}
