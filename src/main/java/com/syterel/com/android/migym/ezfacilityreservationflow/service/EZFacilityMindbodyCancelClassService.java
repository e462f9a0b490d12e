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
 * Cancels the logged-in user's booking of a class and notifies the observers once with a
 * CancelDetails, or null when the answer cannot be read.
 */
public class EZFacilityMindbodyCancelClassService extends Observable {

    private Context context;

    public EZFacilityMindbodyCancelClassService(Context context) {
        this.context = context;
    }

    public void cancelClass(String cmsUserName, String cmsUserPassword, String eventId) {
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + eventId
                + "/cancel?cms_username=" + cmsUserName + "&cms_password=" + cmsUserPassword;
        MindbodyNetworkService networkService = new MindbodyNetworkService(url, context);
        networkService.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Object result = null;
                try {
                    result = MindbodyResponseParser.cancelDetails(data.toString());
                } catch (JSONException e) {
                    Log.d("EZFacilityMindbodyCancelClassService", e.toString());
                }
                setChanged();
                notifyObservers(result);
                clearChanged();
            }
        });
        networkService.Execute(MindbodyNetworkService.RequestMethod.POST);
    }
}
