package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

/**
 * Checks a member's user name and password for a location and notifies the observers once with a
 * MindbodyUserDeatils (remote user id on success), or null when the answer cannot be read.
 */
public class MindbodyLoginService extends Observable {

    private Context context;

    public MindbodyLoginService(Context context) {
        this.context = context;
    }

    public void callMindbodyLoginService(String userName, String password, String gymResultId) {
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODY_LOGIN_API,
                GymConfig.getInstance().getCloud_db_directory())
                + "?username=" + Uri.encode(userName) + "&password=" + Uri.encode(password)
                + "&gym_result_id=" + Uri.encode(gymResultId);
        MindbodyNetworkService networkService = new MindbodyNetworkService(url, context);
        networkService.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Object result = null;
                try {
                    result = MindbodyResponseParser.userDetails(data.toString());
                } catch (JSONException e) {
                    Log.d("MindbodyLoginService", e.toString());
                }
                setChanged();
                notifyObservers(result);
                clearChanged();
            }
        });
        networkService.Execute(MindbodyNetworkService.RequestMethod.POST);
    }
}
