package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric SDK that starts the crash-report kits, which is not served here. It
 * only notes the start in android.util.Log.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    public static void with(Context context, Crashlytics... kits) {
        Log.d(TAG, "with " + kits.length + " kit(s)");
    }
}
