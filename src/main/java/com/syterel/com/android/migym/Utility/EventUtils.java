/*
 * Decides whether a class can be booked from the chain config and the class's own flags.
 */
package com.syterel.com.android.migym.Utility;

import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.GymConfig;

/**
 * Rules about classes.
 */
public class EventUtils {

    /**
     * A class can be booked when the booking service marked it bookable or it has a reservation
     * link; a class CorePower marks "Canceled-" never can.
     */
    public static boolean isEventBookable(GymConfig gymConfig, Event event) {
        // contains matches the marker anywhere in the name, for example "Canceled-Yoga Flow";
        // other chains never check it.
        if (gymConfig.isCorePower() && event.getClassName().contains("Canceled-")) {
            return false;
        }
        // A link of only spaces does not count, so "  " with isBookable false gives false.
        return event.isBookable()
                || (event.getReserve_Class() != null && event.getReserve_Class().trim().length() > 0);
    }
}
