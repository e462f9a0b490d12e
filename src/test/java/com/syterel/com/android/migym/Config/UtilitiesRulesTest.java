package com.syterel.com.android.migym.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

import java.util.Date;

/**
 * The rules the schedule, booking and notification screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesRulesTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context context = RuntimeEnvironment.getApplication();

    /** Each case starts from, and leaves, the config as written. */
    @Before
    @After
    public void readConfig() {
        new StartUpManager(context).readreadGymConfigrationsFromPlist();
    }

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
        assertTrue(EventUtils.isEventBookable(config, event("Yoga", "http://book.example/1", false)));
        assertTrue(EventUtils.isEventBookable(config, event("Yoga", "", true)));
        assertFalse(EventUtils.isEventBookable(config, event("Yoga", "  ", false)));

        config.setCloud_db_directory(GymConstants.CORE_POWER_YOGA);
        assertFalse(EventUtils.isEventBookable(config, event("Canceled-Yoga", "http://book.example/1", true)));
    }

    @Test
    public void eventDurationIsInMinutesForBothTimeForms() {
        assertEquals(75, Utilities.getEventDuration("09:00:00", "10:15:00"));
        assertEquals(30, Utilities.getEventDuration("09:30", "10:00"));
    }

    @Test
    public void onlyClassesStartingAfterNowAreFuture() {
        assertTrue(Utilities.isFutureDate(new Date(System.currentTimeMillis() + 60000)));
        assertFalse(Utilities.isFutureDate(new Date(System.currentTimeMillis() - 60000)));
        assertFalse(Utilities.isFutureDate(null));
    }

    @Test
    public void defaultScreenLabelsMapToSpinnerPositions() {
        assertEquals(0, Utilities.getDefautlScreenPos(context.getString(R.string.slider_home_title)));
        assertEquals(1, Utilities.getDefautlScreenPos(context.getString(R.string.slider_schedule_title)));
        assertEquals(2, Utilities.getDefautlScreenPos("MemberCard"));
        assertEquals(-1, Utilities.getDefautlScreenPos("schedule"));
    }

    @Test
    public void bookingErrorCodesGetTheirOwnAlertAndUnknownOnesTheGenericOne() {
        assertArrayEquals(new String[]{context.getString(R.string.error_class_full_title),
                        context.getString(R.string.error_class_full_message)},
                Utilities.getMindBodyErrorTitle("class_full", context));
        assertArrayEquals(new String[]{context.getString(R.string.mem_login_error_invalid_login_header),
                        context.getString(R.string.ezfacility_invalid_login)},
                Utilities.getMindBodyErrorTitle(GymConstants.INVALID_LOGIN, context));
        assertArrayEquals(new String[]{context.getString(R.string.error_title),
                        context.getString(R.string.server_error)},
                Utilities.getMindBodyErrorTitle("SOMETHING_ELSE", context));
    }

    @Test
    public void notificationsOlderThanTwoDaysAreReadyForDeletion() {
        long now = System.currentTimeMillis();
        assertTrue(Utilities.isReadyForDeletion(now - 3 * DAY, context));
        assertFalse(Utilities.isReadyForDeletion(now - DAY, context));
    }
}
