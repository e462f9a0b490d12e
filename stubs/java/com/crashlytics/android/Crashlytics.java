package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-report SDK, which is not served here. Nothing is sent
 * anywhere; log lines go to android.util.Log.
 */
public class Crashlytics {

    public Crashlytics() {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? "Crashlytics" : tag, msg == null ? "null" : msg);
    }
}
