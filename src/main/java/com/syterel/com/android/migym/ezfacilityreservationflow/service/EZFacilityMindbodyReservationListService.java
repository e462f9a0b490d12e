/*
 * Wraps the result-list DAO as an Observable. Every notification from the DAO is passed on
 * unchanged to this service's own observers. Observers should be added before getBookingDetails is
 * called so that they receive the answer.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.service;

import android.content.Context;

import com.syterel.com.android.migym.ezfacilityreservationflow.dao.EZFacilityMindbodyResultListDAO;

import java.util.Observable;
import java.util.Observer;

/**
 * Fetches the user's bookings at the selected location through EZFacilityMindbodyResultListDAO
 * and notifies the observers once with the JSON answer text ("sessions", or status_code and
 * status_message).
 */
public class EZFacilityMindbodyReservationListService extends Observable {

    private EZFacilityMindbodyResultListDAO resultListDAO;

    public EZFacilityMindbodyReservationListService(Context context) {
        resultListDAO = new EZFacilityMindbodyResultListDAO(context);
        resultListDAO.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Observable.notifyObservers does nothing unless the changed flag is set first.
                setChanged();
                notifyObservers(data);
                clearChanged();
            }
        });
    }

    public void getBookingDetails(String cmsUserName, String cmsUserPassword) {
        resultListDAO.getBookingDetails(cmsUserName, cmsUserPassword);
    }
}
