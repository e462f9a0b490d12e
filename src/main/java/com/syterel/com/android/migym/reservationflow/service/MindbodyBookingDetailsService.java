package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

/**
 * Fetches a class's booking details (times, capacity, instructor) and notifies the observers
 * once with a MindbodyBookingDetails, or null when the answer cannot be read.
 */
public class MindbodyBookingDetailsService extends Observable {

    private Context context;

    public MindbodyBookingDetailsService(Context context) {
        this.context = context;
    }

    public void getBookingDetails(String cmsEventId) {
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + cmsEventId;
        MindbodyNetworkService networkService = new MindbodyNetworkService(url, context);
        networkService.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Object result = null;
                try {
                    result = MindbodyResponseParser.bookingDetails(data.toString());
                } catch (JSONException e) {
                    Log.d("MindbodyBookingDetailsService", e.toString());
                }
                setChanged();
                notifyObservers(result);
                clearChanged();
            }
        });
        networkService.Execute(MindbodyNetworkService.RequestMethod.GET);
    }
}
