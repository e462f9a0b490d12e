package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;
import android.util.Log;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;

/**
 * Base of the booking API services: fetches one URL through MindbodyNetworkService and notifies
 * the service's own observers once with the answer, read by a ResponseParser (null when it cannot
 * be read) or, with no parser, as the body text.
 */
public class MindbodyApiService extends Observable {

    /**
     * Reads the body of an answer into the object the observers get.
     */
    public interface ResponseParser {
        Object parse(String body) throws JSONException;
    }

    private Context context;

    public MindbodyApiService(Context context) {
        this.context = context;
    }

    /**
     * Fetches the URL and hands the body text on to the observers.
     */
    protected void request(String url, MindbodyNetworkService.RequestMethod requestMethod) {
        request(url, requestMethod, null);
    }

    /**
     * Fetches the URL and hands on what the parser reads from the body, or null when it fails.
     */
    protected void request(String url, MindbodyNetworkService.RequestMethod requestMethod,
                           final ResponseParser parser) {
        MindbodyNetworkService networkService = new MindbodyNetworkService(url, context);
        networkService.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Object result = data;
                if (parser != null) {
                    result = null;
                    try {
                        result = parser.parse(data.toString());
                    } catch (JSONException e) {
                        Log.d(MindbodyApiService.this.getClass().getSimpleName(), e.toString());
                    }
                }
                setChanged();
                notifyObservers(result);
                clearChanged();
            }
        });
        networkService.Execute(requestMethod);
    }
}
