/*
 * Fetches a booking result list from a remote endpoint and passes the JSON response on to this
 * object's own observers. Each request method builds a URL from the GymConstants format strings,
 * the cloud database directory and the gym id, appends the URL-encoded username and password as
 * query parameters, and runs a GET through a new MindbodyNetworkService. The single inner handler
 * receives the service's reply, checks that it parses as JSON, then notifies this DAO's observers
 * and removes all of them. Callers must therefore add their observer again before every request.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.dao;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.service.MindbodyNetworkService;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class EZFacilityMindbodyResultListDAO extends Observable {

    private Context context;
    private MindbodyNetworkService mindbodyNetworkService;
    /**
     * One handler instance is created per DAO and reused for every request, so each response is
     * delivered through this same object.
     */
    private MindbodyBookingDetailsDAOHandler bookingDetailsDAOHandler;
    public EZFacilityMindbodyResultListDAO(Context context) {
        this.context = context;
        bookingDetailsDAOHandler = new MindbodyBookingDetailsDAOHandler();
    }

    public void getBookingDetails(String cms_user_name, String cms_user_password) {
        String URL = "";
        try {

            URL = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODY_RESULT_LIST_API,
                    GymConfig.getInstance().getCloud_db_directory(), GymConstants.GYM_ID)
                    + "?cms_username=" + Uri.encode(cms_user_name)  + "&cms_password=" + Uri.encode(cms_user_password);
            mindbodyNetworkService = new MindbodyNetworkService(URL, this.context);

            // Clears any observers on the service so that the handler below is the only one to
            // receive the response.
            if(mindbodyNetworkService.countObservers() > 0)
                mindbodyNetworkService.deleteObservers();

            mindbodyNetworkService.addObserver(bookingDetailsDAOHandler);
            mindbodyNetworkService.Execute(MindbodyNetworkService.RequestMethod.GET);
        } catch (Exception e) {
            Log.d("MindbodyBookingDetailsDAO getBookingDetails Exception", "" + e);
        }
    }

    public void getBookingDetailsWithoutFilter(String cms_user_name, String cms_user_password) {
        String URL = "";
        try {
            // The flag passed to the service is false when GymConstants.listOfBookedClasses
            // already holds at least one entry, and true when it is null or empty.
            boolean isShowPopUp = true;
            if (GymConstants.listOfBookedClasses != null &&  GymConstants.listOfBookedClasses.size() > 0)
                isShowPopUp = false;
            URL = String.format(GymConstants.MIND_BODY_API + GymConstants.MIND_BODY_RESULT_LISTWITHOUTFILTER_API,
                    GymConfig.getInstance().getCloud_db_directory(), GymConstants.GYM_ID)
                    + "?cms_username=" + Uri.encode(cms_user_name)  + "&cms_password=" + Uri.encode(cms_user_password);
            mindbodyNetworkService = new MindbodyNetworkService(URL, this.context,isShowPopUp);

            if(mindbodyNetworkService.countObservers() > 0)
                mindbodyNetworkService.deleteObservers();

            mindbodyNetworkService.addObserver(bookingDetailsDAOHandler);
            mindbodyNetworkService.Execute(MindbodyNetworkService.RequestMethod.GET);
        } catch (Exception e) {
            Log.d("MindbodyBookingDetailsDAO getBookingDetails Exception", "" + e);
        }
    }

    /**
     * Forwards the raw response unchanged, not the parsed object, so observers must parse it again
     * themselves.
     */
    class MindbodyBookingDetailsDAOHandler implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(data.toString());
                Log.d("Booking Details Response",jsonObject.toString());
                setChanged();
                notifyObservers(data);
                clearChanged();
                // Removes every observer after one delivery, so a second response reaches nobody
                // unless the caller registers again.
                deleteObservers();
            } catch (JSONException e) {
                Log.d("Booking Details Error", e.toString());
            }
        }
    }
}
