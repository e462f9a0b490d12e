/*
 * Adds a second Observable layer over NotificationListDAO. The constructor creates the DAO and
 * registers the inner handler with it, getNotificationDetails passes requests straight through,
 * and the handler passes each response on to this service's observers before removing them.
 */
package com.syterel.com.android.migym.notification.service;

import android.content.Context;

import com.syterel.com.android.migym.notification.dao.NotificationListDAO;

import java.util.Observable;
import java.util.Observer;

public class NotificationListService extends Observable {
    private NotificationListDAO notificationListDAO;
    private NotificationDetailsServiceHandler notificationDetailsServiceHandler = new NotificationDetailsServiceHandler();

    public NotificationListService(Context context){
        notificationListDAO = new NotificationListDAO(context);
        // The DAO drops its observers after each response, and registration happens only here, so
        // one service instance can deliver only one response.
        if(notificationListDAO.countObservers()>0){
            notificationListDAO.deleteObservers();
        }
        notificationListDAO.addObserver(notificationDetailsServiceHandler);
    }
    public void getNotificationDetails(String chainName,String startDate,String endDate,String gymID){
        notificationListDAO.getNotificationDetails(chainName,startDate,endDate,gymID);
    }

    class NotificationDetailsServiceHandler implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            setChanged();
            notifyObservers(data);
            clearChanged();
            // Observers of the service are one-shot as well and must re-register before a later
            // request.
            deleteObservers();
        }
    }
}
