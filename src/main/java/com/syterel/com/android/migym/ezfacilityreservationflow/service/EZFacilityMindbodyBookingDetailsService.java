/*
 * Builds the booking-details URL for one class, sends it as a GET and hands the body to
 * MindbodyResponseParser.bookingDetails.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.service;

import android.content.Context;
import android.net.Uri;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.service.MindbodyApiService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyNetworkService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyResponseParser;

import org.json.JSONException;

/**
 * Fetches a class's booking details as seen by the logged-in user (booked or not, client id) and
 * notifies the observers once with a MindbodyBookingDetails, or null when the answer cannot be
 * read. The credentials are URL-encoded here.
 */
public class EZFacilityMindbodyBookingDetailsService extends MindbodyApiService {

    public EZFacilityMindbodyBookingDetailsService(Context context) {
        super(context);
    }

    public void getBookingDetails(String eventId, String cmsUserName, String cmsUserPassword) {
        // After the cloud directory is formatted into the base path, the event ID becomes the last
        // path segment and the credentials form the query, giving
        // .../<eventId>?cms_username=...&cms_password=.... Unlike the book and cancel calls, no
        // action segment follows the ID.
        String url = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODYBOKKING_DETAILS_API,
                GymConfig.getInstance().getCloud_db_directory()) + eventId
                + "?cms_username=" + Uri.encode(cmsUserName) + "&cms_password=" + Uri.encode(cmsUserPassword);
        // This call is a GET. Booking and cancelling use POST on the same class path.
        request(url, MindbodyNetworkService.RequestMethod.GET);
    }

    @Override
    protected Object parse(String body) throws JSONException {
        return MindbodyResponseParser.bookingDetails(body);
    }
}
