/*
 * Opens the class details of DT-101 from the Downtown schedule before each test, then checks its
 * share and add-to-calendar buttons. The share test reads the chooser intent started for a result
 * and feeds RESULT_OK back, which raises a share counter kept in the default shared preferences.
 * The calendar test serves a fake Calendars cursor through the shadow content resolver and
 * inspects the insert that the button records.
 */
package com.syterel.com.android.migym.reservationflow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.View.Views.ScreenFlow;
import com.syterel.com.migym.memberme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.Collections;

/**
 * The share and add-to-calendar buttons of the class details a tap on a schedule row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailsExtrasTest {

    /**
     * The details screen and its selected Event, both set in openClassDetails and shared by both
     * tests.
     */
    private MindbodyBaseActivity details;
    private Event event;

    @Before
    public void openClassDetails() {
        TestApp.server();
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        // The row exists only once the schedule list has loaded, so it is polled for before the
        // tap.
        TestApp.waitFor(() -> ScreenFlow.row(schedule, "DT-101") != null);
        ScreenFlow.row(schedule, "DT-101").performClick();
        details = ScreenFlow.next(MindbodyBaseActivity.class);
        // The event is read from GymManager so the calendar start time can be compared exactly.
        event = GymManager.getInstance(details).getSelectedEvent();
        // 600 ms of looper time lets delayed work run before waiting for the details layout to
        // become visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestApp.waitFor(() -> details.findViewById(R.id.mindbody_class_deatils_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareOpensTheChooserAndCountsTheShare() {
        details.findViewById(R.id.btn_mindbody_class_desc_share).performClick();

        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser is started for a result with request code 110, which the result below comes
        // back under.
        assertEquals(110, started.requestCode);
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries the class name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Morning Yoga"));

        // Handing back RESULT_OK for that intent raises the counter stored under "shareCount_"
        // plus the gym's result id, from 0 to 1.
        shadowOf(details).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(details)
                .getInt("shareCount_DC-DOWNTOWN", 0));
    }

    @Test
    public void addToCalendarInsertsTheClassIntoTheDeviceCalendar() {
        // One row with _ID 7 is returned when the Calendars URI is queried; the insert must carry
        // that id as its calendar.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Collections.singletonList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{7L}});
        ShadowContentResolver resolver = shadowOf(details.getContentResolver());
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);

        details.findViewById(R.id.btn_mindbody_class_desc_add_to_cal).performClick();

        // The first recorded insert is the event the button added.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals(7L, (long) values.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("Morning Yoga", values.getAsString(CalendarContract.Events.TITLE));
        // The event's start is the class's starting date in milliseconds.
        assertEquals(event.getStartingDate().getTime(), (long) values.getAsLong(CalendarContract.Events.DTSTART));
    }
}
