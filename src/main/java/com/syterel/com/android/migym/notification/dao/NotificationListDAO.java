/*
 * Fetches a notification list over the network and hands the raw response to this object's
 * observers. getNotificationDetails builds the request URL from chain, date range and gym, creates
 * a new MindbodyNetworkService, attaches the inner handler as its only observer, and issues a GET.
 * When the service calls the handler back, the handler passes the response on to this DAO's
 * observers and then removes all of them. Each observer therefore hears a single response and must
 * register again to hear the next one.
 */
package com.syterel.com.android.migym.notification.dao;

import android.content.Context;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.reservationflow.service.MindbodyNetworkService;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListDAO extends Observable {
    private Context context;
    private NotificationDetailsDAOHandler notificationDetailsDAOHandler;
    private MindbodyNetworkService mindbodyNetworkService;

    public NotificationListDAO(Context context) {
        this.context = context;
        notificationDetailsDAOHandler = new NotificationDetailsDAOHandler();
    }

    public void getNotificationDetails(String chainName,String startDate,String endDate,String gymID){
        try{
            // The two constants are joined into one format string, and the four arguments fill its
            // format specifiers in the order chain, start date, end date, gym ID.
            mindbodyNetworkService = new MindbodyNetworkService(String.format(GymConstants.MIND_BODY_API+GymConstants.GET_ALL_NOTIFICATIONS_API,chainName,startDate,endDate,gymID),context);
            if(mindbodyNetworkService.countObservers()>0){
                mindbodyNetworkService.deleteObservers();
            }
            mindbodyNetworkService.addObserver(notificationDetailsDAOHandler);
            mindbodyNetworkService.Execute(MindbodyNetworkService.RequestMethod.GET);
        }
        catch(Exception e){
            Log.d("MindbodyBookingDetailsDAO getBookingDetails Exception",""+e);
        }
    }

    /**
     * Inner class, so setChanged, notifyObservers and deleteObservers act on the enclosing DAO,
     * not on the network service.
     */
    class NotificationDetailsDAOHandler implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            try {
                // Parsing only checks that the body is JSON. Observers receive the raw data; a body
                // that is not JSON is logged and forwarded as well.
                JSONObject response = new JSONObject(data.toString());
                Log.d("Booking Details Response", response.toString());
                setChanged();
                notifyObservers(data);
                clearChanged();
                // Dropping every observer after one delivery makes registrations one-shot.
                deleteObservers();
            } catch (JSONException jsonException) {
                Log.d("Booking Details Error", jsonException.toString());
                setChanged();
                notifyObservers(data);
                deleteObservers();
            }
        }
    }
}
