/*
 * Execute shows an optional progress dialog, runs fetch on a new thread and posts the result to
 * the main thread. There the dialog is closed and the observers get the body. What they receive is
 * a String: the server's body for any status, or a JSON error object built by errorBody when the
 * answer cannot be read.
 */
package com.syterel.com.android.migym.reservationflow.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Observable;

import org.json.JSONObject;

/**
 * Fetches one URL of the booking API off the UI thread and notifies the observers on the main
 * thread with the body text. A timeout gives {"status_code":"CONNECTION_TIMOUT"}, any other
 * failure {"status_code":"SERVER_ERROR"} with the failure as status_message.
 */
public class MindbodyNetworkService extends Observable {

    private static final String TAG = "MindbodyNetworkService";
    /**
     * The same limit applies to connecting and to reading, so a request can wait up to 30 s for
     * each.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    public enum RequestMethod {GET, POST}

    private String url;
    private Context context;
    /**
     * No dialog is shown when this is false or when the context is not an Activity.
     */
    private boolean isShowPopUp = true;
    private ProgressDialog progressDialog;

    public MindbodyNetworkService(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public MindbodyNetworkService(String url, Context context, boolean isShowPopUp) {
        this(url, context);
        this.isShowPopUp = isShowPopUp;
    }

    public void Execute(final RequestMethod requestMethod) {
        showProgressDialog();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = fetch(requestMethod);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        setChanged();
                        // This runs on the main thread, so observers may update views.
                        notifyObservers(body);
                        clearChanged();
                    }
                });
            }
        }).start();
    }

    private String fetch(RequestMethod requestMethod) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(requestMethod.name());
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            if (requestMethod == RequestMethod.POST) {
                // setDoOutput with a stream that is closed at once sends a POST with an empty
                // body.
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            // Statuses of 400 and above are read from the error stream, so the JSON body of a 500
            // answer still reaches the observers.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            // A failed status with no error body becomes an error object whose message is "HTTP "
            // plus the code, such as "HTTP 404".
            return in == null ? errorBody(GymConstants.MINDBODY_SERVER_ERROR,
                    "HTTP " + connection.getResponseCode()) : readAll(in);
        } catch (SocketTimeoutException e) {
            Log.d(TAG, "Timeout " + url);
            return errorBody(GymConstants.CONNECTION_TIMOUT, "");
        } catch (IOException e) {
            Log.d(TAG, "Failed " + url + ": " + e);
            // String.valueOf turns a null message into the text "null".
            return errorBody(GymConstants.MINDBODY_SERVER_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are decoded once at the end, so a UTF-8 character split across two reads
            // stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String errorBody(String statusCode, String message) {
        // JSONObject.quote escapes the values, so a message that holds a quote still gives valid
        // JSON.
        return "{\"status_code\":" + JSONObject.quote(statusCode)
                + ",\"status_message\":" + JSONObject.quote(message) + "}";
    }

    private void showProgressDialog() {
        // The dialog is shown only for an Activity that is not finishing, since only such an
        // Activity can host it.
        if (isShowPopUp && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()
                && !((Activity) context).isFinishing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
