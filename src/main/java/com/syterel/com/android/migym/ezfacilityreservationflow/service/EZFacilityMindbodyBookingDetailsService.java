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
 * Fetches a class's booking details as seen by the logged-in user (booked or not, client id) and
 * notifies the observers once with a MindbodyBookingDetails, or null when the answer cannot be
 * read. The credentials come URL-ready from the caller.
 */
public class EZFacilityMindbodyBookingDetailsService extends Observable {

    private Context context;

    public EZFacilityMindbodyBookingDetailsService(Context context) {
        this.context = context;
    }

    public void getBookingDetails(String eventId, String cmsUserName, String cmsUserPassword) {
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + eventId
                + "?cms_username=" + cmsUserName + "&cms_password=" + cmsUserPassword;
        MindbodyNetworkService networkService = new MindbodyNetworkService(url, context);
        networkService.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Object result = null;
                try {
                    result = MindbodyResponseParser.bookingDetails(data.toString());
                } catch (JSONException e) {
                    Log.d("EZFacilityMindbodyBookingDetailsService", e.toString());
                }
                setChanged();
                notifyObservers(result);
                clearChanged();
            }
        });
        networkService.Execute(MindbodyNetworkService.RequestMethod.GET);
    }
}
