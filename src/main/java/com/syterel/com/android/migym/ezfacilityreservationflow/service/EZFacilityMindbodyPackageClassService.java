package com.syterel.com.android.migym.ezfacilityreservationflow.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.service.MindbodyNetworkService;

import java.util.Observable;
import java.util.Observer;

/**
 * Books a class for the logged-in user with one of the user's packages and notifies the
 * observers once with the JSON answer text (status_code, status_message).
 */
public class EZFacilityMindbodyPackageClassService extends Observable {

    private Context context;

    public EZFacilityMindbodyPackageClassService(Context context) {
        this.context = context;
    }

    public void bookClass(String cmsUserName, String cmsUserPassword, String eventId, String packageId) {
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + eventId
                + "/book?cms_username=" + cmsUserName + "&cms_password=" + cmsUserPassword
                + "&package_id=" + packageId;
        MindbodyNetworkService networkService = new MindbodyNetworkService(url, context);
        networkService.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                setChanged();
                notifyObservers(data);
                clearChanged();
            }
        });
        networkService.Execute(MindbodyNetworkService.RequestMethod.POST);
    }
}
