/*
 * Fetches one event's details with a GET. The URL is the booking-details base, formatted with the
 * configured cloud directory, followed by the event id.
 */
package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import org.json.JSONException;

/**
 * Fetches a class's booking details (times, capacity, instructor) and notifies the observers
 * once with a MindbodyBookingDetails, or null when the answer cannot be read.
 */
public class MindbodyBookingDetailsService extends MindbodyApiService {

    public MindbodyBookingDetailsService(Context context) {
        super(context);
    }

    public void getBookingDetails(String cmsEventId) {
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + cmsEventId;
        request(url, MindbodyNetworkService.RequestMethod.GET);
    }

    @Override
    protected Object parse(String body) throws JSONException {
        // Any JSON object is accepted, and fields the answer lacks are left null or false.
        // Observers get null only when the body is not a JSON object.
        return MindbodyResponseParser.bookingDetails(body);
    }
}
