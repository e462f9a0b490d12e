/*
 * Requests the password-reset location for the selected gym with a GET. The class does not
 * override parse, so the answer is passed on as unparsed text.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.service.MindbodyApiService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyNetworkService;

/**
 * Asks where the selected location's members reset their password and notifies the observers
 * once with the JSON answer text (forgotPasswordUrl).
 */
public class EZFacilityMindbodyForgetPasswordService extends MindbodyApiService {

    public EZFacilityMindbodyForgetPasswordService(Context context) {
        super(context);
    }

    public void getForgetPasswordDetails() {
        // The format has two placeholders: the cloud directory and GymConstants.GYM_ID. The answer
        // is therefore for whichever gym was selected last, for example by SynchronizationTask.
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODY_FORGET_PWD_API,
                GymConfig.getInstance().getCloud_db_directory(), GymConstants.GYM_ID);
        request(url, MindbodyNetworkService.RequestMethod.GET);
    }
}
