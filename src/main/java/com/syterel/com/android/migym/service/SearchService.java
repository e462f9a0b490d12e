/*
 * Runs a gym search against the server and publishes the outcome to observers. getSearchGym builds
 * a GET URL from the URL-encoded search term and the raw latitude and longitude, shows a
 * non-cancelable progress dialog, and queues a Volley request that asks for JSON. Both callbacks
 * dismiss the dialog, then store a result and notify observers: the response body on success, null
 * on error. Observers therefore read getResult and treat null as failure. Errors also show an
 * alert that tells an unreachable host apart from other failures, and only the latter are logged
 * to Crashlytics.
 */
package com.syterel.com.android.migym.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.migym.memberme.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class SearchService extends Observable {
    private static final String TAG = "SearchService";
    private Context context = null;
    /**
     * Holds the last response body; null before any response and after an error.
     */
    private String searchResult = null;
    private ProgressDialog pDialog;
    private RequestQueue queue;
    private DialogUtils dialogUtils;

    public SearchService(Context context) {
        this.context = context;
        dialogUtils = new DialogUtils(context);
        queue = Volley.newRequestQueue(context);
        // Each instance shows and hides its own dialog.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
    }

    public void getSearchGym(String search, String lat, String lng) {
        String gymUrl;
        String querySearch = null;
        try {
            // Only the search term is encoded; for example "gym & spa" becomes "gym+%26+spa",
            // while lat and lng are inserted as given.
            querySearch = URLEncoder.encode(search, "utf-8");
            gymUrl = GymConstants.URL + "search=" + querySearch + "&lat=" + lat + "&long=" + lng;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            gymUrl = null;
        }

        showProgressDialog();

        MiGymStringRequest request = new MiGymStringRequest(Request.Method.GET, gymUrl, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        Log.e("SearchService", response);
                        setResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                setErrorResult();

                // This decision rests on the error message text: a message naming
                // UnknownHostException counts as no network, and anything else, including a null
                // message, counts as a server error.
                if (error.getMessage() != null && error.getMessage().contains("java.net.UnknownHostException")) {
                    dialogUtils.createOkAlert(context.getString(R.string.network_error), "");
                } else {
                    dialogUtils.createOkAlert(context.getString(R.string.server_error), "");
                    Fabric.with(context, new Crashlytics());
                    Crashlytics.log(Log.ERROR, "Exception SearchService getSearchGym", error.getMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        queue.add(request);
    }

    public void setResult(String searchResult) {
        this.searchResult = searchResult;
        // Observable only notifies observers after setChanged, so both setters call it first;
        // observers run synchronously on the thread that delivered the callback.
        setChanged();
        notifyObservers();
    }

    public void setErrorResult() {
        this.searchResult = null;
        setChanged();
        notifyObservers();
    }

    public String getResult() {
        return this.searchResult;
    }

    private void showProgressDialog() {
        pDialog.show();
    }

    private void hideProgressDialog() {
        // Guards dismiss so that a call while the dialog is hidden does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
