/*
 * Checks two rules the schedule and booking screens rely on: when an event counts as bookable, and
 * which alert title and message a booking error code maps to. The gym config is re-read from the
 * plist before and after every case, because the tests change the shared GymConfig singleton.
 */
package com.syterel.com.android.migym.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.EventUtils;
import com.syterel.com.android.migym.Utility.StartUpManager;
import com.syterel.com.migym.memberme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the schedule and booking screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Each case starts from, and leaves, the config as written. */
    @Before
    @After
    public void readConfig() {
        // Running this both before and after each test stops a changed cloud_db_directory from
        // leaking into the next one.
        new StartUpManager(context).readGymConfigurationsFromPlist();
    }

    /**
     * Builds an event with only the fields the bookable rule reads.
     */
    private static Event event(String name, String reserveUrl, boolean bookable) {
        Event event = new Event();
        event.setClassName(name);
        event.setReserve_Class(reserveUrl);
        event.setIsBookable(bookable);
        return event;
    }

    @Test
    public void eventIsBookableByFlagOrReservationLinkButNeverWhenCanceledAtCorePower() {
        GymConfig config = GymConfig.getInstance();
        config.setCloud_db_directory("demo_chain");
        // A non-blank reservation link is enough even when the flag is false, and the flag is
        // enough with an empty link; a link of only spaces with a false flag counts as neither.
        assertTrue(EventUtils.isEventBookable(config, event("Yoga", "http://book.example/1", false)));
        assertTrue(EventUtils.isEventBookable(config, event("Yoga", "", true)));
        assertFalse(EventUtils.isEventBookable(config, event("Yoga", "  ", false)));

        // For CorePower Yoga a class name starting with "Canceled" is not bookable, even with both
        // the flag and a link.
        config.setCloud_db_directory(GymConstants.CORE_POWER_YOGA);
        assertFalse(EventUtils.isEventBookable(config, event("Canceled-Yoga", "http://book.example/1", true)));
    }

    @Test
    public void bookingErrorCodesGetTheirOwnAlertAndUnknownOnesTheGenericOne() {
        // Each known code maps to a pair of string resources, title first and message second.
        assertArrayEquals(new String[]{context.getString(R.string.error_class_full_title),
                        context.getString(R.string.error_class_full_message)},
                Utilities.getMindBodyErrorTitle("class_full", context));
        assertArrayEquals(new String[]{context.getString(R.string.mem_login_error_invalid_login_header),
                        context.getString(R.string.ezfacility_invalid_login)},
                Utilities.getMindBodyErrorTitle(GymConstants.INVALID_LOGIN, context));
        // Any code without its own mapping falls back to the generic error title and server error
        // message.
        assertArrayEquals(new String[]{context.getString(R.string.error_title),
                        context.getString(R.string.server_error)},
                Utilities.getMindBodyErrorTitle("SOMETHING_ELSE", context));
    }
}
