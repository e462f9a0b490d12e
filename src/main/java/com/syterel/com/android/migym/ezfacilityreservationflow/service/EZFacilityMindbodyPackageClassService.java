/*
 * Sends a booking as a POST on the class path, carrying a package ID instead of a client ID. The
 * class does not override parse, so the answer reaches the observers as text.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.service;

import android.content.Context;
import android.net.Uri;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.service.MindbodyApiService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyNetworkService;

/**
 * Books a class for the logged-in user with one of the user's packages and notifies the
 * observers once with the JSON answer text (status_code, status_message).
 */
public class EZFacilityMindbodyPackageClassService extends MindbodyApiService {

    public EZFacilityMindbodyPackageClassService(Context context) {
        super(context);
    }

    public void bookClass(String cmsUserName, String cmsUserPassword, String eventId, String packageId) {
        // Uses the same path and action as a plain booking. Only the last query parameter differs:
        // this service sends &package_id=7 where the other sends &client_id=. The package ID is
        // appended as given.
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + eventId
                + "/book?cms_username=" + Uri.encode(cmsUserName) + "&cms_password=" + Uri.encode(cmsUserPassword)
                + "&package_id=" + packageId;
        request(url, MindbodyNetworkService.RequestMethod.POST);
    }
}
