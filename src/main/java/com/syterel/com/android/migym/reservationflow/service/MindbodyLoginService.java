/*
 * Posts the user name, password and location as query parameters of the login URL;
 * MindbodyResponseParser.userDetails reads the answer.
 */
package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;
import android.net.Uri;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import org.json.JSONException;

/**
 * Checks a member's user name and password for a location and notifies the observers once with a
 * MindbodyUserDeatils (remote user id on success), or null when the answer cannot be read.
 */
public class MindbodyLoginService extends MindbodyApiService {

    public MindbodyLoginService(Context context) {
        super(context);
    }

    public void callMindbodyLoginService(String userName, String password, String gymResultId) {
        // Each value goes through Uri.encode, so a name such as "a b&c" is sent as "a%20b%26c" and
        // cannot split the query.
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODY_LOGIN_API,
                GymConfig.getInstance().getCloud_db_directory())
                + "?username=" + Uri.encode(userName) + "&password=" + Uri.encode(password)
                + "&gym_result_id=" + Uri.encode(gymResultId);
        // The POST has an empty body; all values travel in the URL.
        request(url, MindbodyNetworkService.RequestMethod.POST);
    }

    @Override
    protected Object parse(String body) throws JSONException {
        return MindbodyResponseParser.userDetails(body);
    }
}
