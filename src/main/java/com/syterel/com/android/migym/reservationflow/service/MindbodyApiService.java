/*
 * A subclass builds its URL and calls request. A new MindbodyNetworkService fetches the URL and
 * calls back on the main thread, where parse, overridden by each subclass, reads the body, and
 * this service then notifies its own observers. Observers must be added before request is called,
 * and each call notifies them once.
 */
package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;
import android.util.Log;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

/**
 * Base of the booking API services: fetches one URL through MindbodyNetworkService and notifies
 * the service's own observers once with the answer as parse reads it (null when it cannot be
 * read); parse hands the body text on unless a service reads it into an info object.
 */
public class MindbodyApiService extends Observable {

    private Context context;

    public MindbodyApiService(Context context) {
        this.context = context;
    }

    /**
     * Reads the body of an answer into the object the observers get.
     */
    protected Object parse(String body) throws JSONException {
        return body;
    }

    /**
     * Fetches the URL and hands on what parse reads from the body, or null when it fails.
     */
    protected void request(String url, MindbodyNetworkService.RequestMethod requestMethod) {
        MindbodyNetworkService networkService = new MindbodyNetworkService(url, context);
        networkService.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // The result stays null when parse throws, so observers are still notified for an
                // unreadable answer.
                Object result = null;
                try {
                    result = parse(data.toString());
                } catch (JSONException e) {
                    // Logged under the subclass's name, such as MindbodyLoginService.
                    Log.d(MindbodyApiService.this.getClass().getSimpleName(), e.toString());
                }
                // notifyObservers does nothing unless the object is first marked changed.
                setChanged();
                notifyObservers(result);
                clearChanged();
            }
        });
        networkService.Execute(requestMethod);
    }
}
