/*
 * Each method builds a JSONObject from the body and copies known keys into a new info object. A
 * body that is not a JSON object throws JSONException, which MindbodyApiService turns into a null
 * result. Only bookClass reads nested data, so only it can also fail on a package that lacks a
 * key.
 */
package com.syterel.com.android.migym.reservationflow.service;

import com.syterel.com.android.migym.ezfacilityreservationflow.info.CancelDetails;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookingDetails;
import com.syterel.com.android.migym.reservationflow.info.MindbodyPurchaseItems;
import com.syterel.com.android.migym.reservationflow.info.MindbodyUserDeatils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the booking API's JSON answers into the info objects the fragments check. A missing key
 * leaves its field null.
 */
public class MindbodyResponseParser {

    /**
     * The class has only static methods and cannot be instantiated.
     */
    private MindbodyResponseParser() {
    }

    public static MindbodyBookingDetails bookingDetails(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        MindbodyBookingDetails details = new MindbodyBookingDetails();
        details.statusCode = text(json, "status_code");
        details.statusMessage = text(json, "status_message");
        details.currentCapacity = text(json, "current_capacity");
        details.maxCapacity = text(json, "max_capacity");
        details.startDate = text(json, "start_date");
        details.endDate = text(json, "end_date");
        details.instructor = text(json, "instructor");
        details.description = text(json, "description");
        details.booking_status = text(json, "booking_status");
        details.className = text(json, "class_name");
        details.client_id = text(json, "client_id");
        // optBoolean gives false for a missing key and also accepts the text "true".
        details.bookable = json.optBoolean("bookable");
        details.isBooked = json.optBoolean("is_booked");
        return details;
    }

    public static MindbodyBookClass bookClass(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        MindbodyBookClass bookClass = new MindbodyBookClass();
        bookClass.statusCode = text(json, "status_code");
        // The list is always set, so callers get an empty list rather than null when there are no
        // packages.
        bookClass.mindbodyPurchaseItems = new ArrayList<MindbodyPurchaseItems>();
        JSONArray packages = json.optJSONArray("packages");
        // The null check lets an answer without "packages" skip the loop.
        for (int i = 0; packages != null && i < packages.length(); i++) {
            JSONObject item = packages.getJSONObject(i);
            MindbodyPurchaseItems purchaseItem = new MindbodyPurchaseItems();
            // getString throws on a missing key and turns a number into text, so "count": 3 is
            // stored as "3".
            purchaseItem.setID(item.getString("id"));
            purchaseItem.setName(item.getString("name"));
            purchaseItem.setCount(item.getString("count"));
            bookClass.mindbodyPurchaseItems.add(purchaseItem);
        }
        return bookClass;
    }

    public static MindbodyUserDeatils userDetails(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        MindbodyUserDeatils userDetails = new MindbodyUserDeatils();
        userDetails.statusCode = text(json, "status_code");
        userDetails.statusMessage = text(json, "status_message");
        userDetails.remotUserId = text(json, "remote_user_id");
        userDetails.favoriteResultId = text(json, "favorite_result_id");
        return userDetails;
    }

    public static CancelDetails cancelDetails(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        CancelDetails cancelDetails = new CancelDetails();
        // CancelDetails fields carry the same names as the JSON keys.
        cancelDetails.status_code = text(json, "status_code");
        cancelDetails.status_message = text(json, "status_message");
        return cancelDetails;
    }

    private static String text(JSONObject json, String key) {
        // Returns null for a missing key or a JSON null, and text otherwise: a number 12 comes
        // back as "12" rather than failing.
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }
}
