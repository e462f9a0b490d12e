/*
 * Wraps Volley's StringRequest, so the response body arrives as a String through the listener and
 * failures go to the error listener.
 */
package com.syterel.com.android.migym.service;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A Volley request whose answer is the body text; the app's one request, a GET, passes no body.
 */
public class MiGymStringRequest extends StringRequest {

    public MiGymStringRequest(int method, String url, String body,
                              Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
