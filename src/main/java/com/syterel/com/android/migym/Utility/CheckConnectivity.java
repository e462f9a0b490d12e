/*
 * Reports whether the active network is connected, using ConnectivityManager.
 */
package com.syterel.com.android.migym.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection right now.
 */
public class CheckConnectivity {

    /**
     * Returns true when the active network is connected, false when there is none.
     */
    public Boolean checkNow(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The platform returns null here when no default network exists, for example in airplane
        // mode.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network still connecting counts as false; the result is boxed but never null.
        return networkInfo != null && networkInfo.isConnected();
    }
}
