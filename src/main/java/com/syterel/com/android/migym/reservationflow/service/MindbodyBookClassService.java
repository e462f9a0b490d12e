package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

/**
 * Books a class for a client id and notifies the observers once with a MindbodyBookClass, or
 * null when the answer cannot be read.
 */
public class MindbodyBookClassService extends Observable {

    private Context context;

    public MindbodyBookClassService(Context context) {
        this.context = context;
    }

    public void bookClass(String clientId, String cmsEventId) {
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + cmsEventId + "/book?client_id=" + clientId;
        MindbodyNetworkService networkService = new MindbodyNetworkService(url, context);
        networkService.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Object result = null;
                try {
                    result = MindbodyResponseParser.bookClass(data.toString());
                } catch (JSONException e) {
                    Log.d("MindbodyBookClassService", e.toString());
                }
                setChanged();
                notifyObservers(result);
                clearChanged();
            }
        });
        networkService.Execute(MindbodyNetworkService.RequestMethod.POST);
    }
}
