package com.syterel.com.android.migym.ezfacilityreservationflow.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.service.MindbodyNetworkService;

import java.util.Observable;
import java.util.Observer;

/**
 * Asks where the selected location's members reset their password and notifies the observers
 * once with the JSON answer text (forgotPasswordUrl).
 */
public class EZFacilityMindbodyForgetPasswordService extends Observable {

    private Context context;

    public EZFacilityMindbodyForgetPasswordService(Context context) {
        this.context = context;
    }

    public void getForgetPasswordDetails() {
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODY_FORGET_PWD_API,
                GymConfig.getInstance().getCloud_db_directory(), GymConstants.GYM_ID);
        MindbodyNetworkService networkService = new MindbodyNetworkService(url, context);
        networkService.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                setChanged();
                notifyObservers(data);
                clearChanged();
            }
        });
        networkService.Execute(MindbodyNetworkService.RequestMethod.GET);
    }
}
