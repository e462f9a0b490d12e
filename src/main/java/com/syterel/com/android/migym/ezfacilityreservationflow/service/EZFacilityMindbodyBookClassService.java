package com.syterel.com.android.migym.ezfacilityreservationflow.service;

import android.content.Context;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.service.MindbodyNetworkService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyResponseParser;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

/**
 * Books a class for the logged-in user and notifies the observers once with a MindbodyBookClass
 * (with the user's packages when one is required), or null when the answer cannot be read.
 */
public class EZFacilityMindbodyBookClassService extends Observable {

    private Context context;

    public EZFacilityMindbodyBookClassService(Context context) {
        this.context = context;
    }

    public void bookClass(String cmsUserName, String cmsUserPassword, String eventId, String clientId) {
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + eventId
                + "/book?cms_username=" + cmsUserName + "&cms_password=" + cmsUserPassword
                + "&client_id=" + clientId;
        MindbodyNetworkService networkService = new MindbodyNetworkService(url, context);
        networkService.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Object result = null;
                try {
                    result = MindbodyResponseParser.bookClass(data.toString());
                } catch (JSONException e) {
                    Log.d("EZFacilityMindbodyBookClassService", e.toString());
                }
                setChanged();
                notifyObservers(result);
                clearChanged();
            }
        });
        networkService.Execute(MindbodyNetworkService.RequestMethod.POST);
    }
}
