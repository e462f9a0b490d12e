/*
 * Checks what a class row's button does under different booking setups. The first test saves a
 * booking user before opening the schedule so the rows show booking states. It then changes the
 * user and expects the rows to update. The second test switches the GymConfig booking type and
 * chain, taps rows, and reads the started Intent, the shown dialog or the calendar insert.
 * bookingType holds the original setting so @After can put it back.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.migym.memberme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Collections;

/**
 * A class row's button books in the app, opens the reservation page or adds the class to
 * the calendar; with EZFacility the rows show the booking states of the reservation list.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRowButtonTest {

    private SchedulesActivity schedule;
    private String bookingType;

    @Before
    public void setUp() {
        TestApp.server();
    }

    @After
    public void restoreBookingType() {
        if (bookingType != null) {
            GymConfig.getInstance().setBooking_type(bookingType);
        }
    }

    @Test
    public void ezFacilityRowsShowBookingStatesAndReserveOpensBooking() {
        // Saved before the schedule opens, so the first load already fetches the booking states
        // for this user.
        Preferences.savEZFacilityUserToPreference(RuntimeEnvironment.getApplication(), "newbie", "welcome1");
        schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        waitForButton("DT-108", "Reserve", "(10/10 left)");
        waitForButton("DT-106", "Fully booked", "(0/3 left)");
        // The slot text pairs remaining places with capacity: 10 of 10, 0 of 3, and 0 of 0 for a
        // class with no bookings at all.
        waitForButton("DT-107", "Bookings not available", "(0/0 left)");

        // Another user, whose password has a query-string character, as after a download: the
        // screen in front fetches the states again.
        Preferences.savEZFacilityUserToPreference(schedule, "alex", "alex&pass");
        // Called on a new instance that was never created, yet the wait below reads the screen
        // already shown, so the refresh has to reach that screen.
        new SchedulesActivity().refreshActivity();
        // For the second user the same full class reads as reserved rather than fully booked.
        waitForButton("DT-106", "Reserved", "(0/3 left)");

        ScreenFlow.row(schedule, "DT-108").findViewById(R.id.reserveLayout).performClick();
        Intent booking = shadowOf(schedule).getNextStartedActivity();
        assertEquals(MindbodyBaseActivity.class.getName(), booking.getComponent().getClassName());
        assertTrue(booking.getBooleanExtra("isBookitButtonClicked", false));
        // The tapped row's event becomes the selected one, which the booking screen reads.
        assertEquals("DT-108", GymManager.getInstance(schedule).getSelectedEvent().getCmsEventId());
    }

    @Test
    public void reservationLinkOpensWebDialogAndOtherClassesGoToCalendar() {
        schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        // Read only after the schedule opened, since the GymConfig it comes from is loaded by
        // then.
        bookingType = GymConfig.getInstance().getBooking_type();
        GymConfig.getInstance().setBooking_type("Website");
        schedule.findViewById(R.id.schedule_tab_by_date).performClick();
        // The tab switch is posted to the main looper, so it is idled before rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.waitFor(() -> ScreenFlow.row(schedule, "DT-108") != null);

        View boxing = ScreenFlow.row(schedule, "DT-104");
        assertEquals(schedule.getString(R.string.reserve), text(boxing, R.id.calendar_reserve_text));
        boxing.findViewById(R.id.reserveLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is shown through the support fragment manager under the tag "dialog", after
        // the looper idles.
        WebviewDialogFragment dialog = (WebviewDialogFragment) schedule.getSupportFragmentManager().findFragmentByTag("dialog");
        WebView page = (WebView) dialog.getView().findViewById(R.id.webview_dialog_page);
        assertEquals("http://downtown.demo-chain.example/book/boxing", shadowOf(page).getLastLoadedUrl());

        // The two browser-only chains open the link, stored without its scheme, in the browser.
        GymConfig.getInstance().setCloud_db_directory("UFC");
        ((Event) boxing.findViewById(R.id.reserveLayout).getTag()).setReserve_Class("downtown.demo-chain.example/book/boxing");
        boxing.findViewById(R.id.reserveLayout).performClick();
        Intent browser = shadowOf(schedule).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://downtown.demo-chain.example/book/boxing", browser.getDataString());

        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Collections.singletonList(CalendarContract.Calendars._ID));
        // One calendar row, id 3, so the insert has a calendar to go into.
        calendars.setResults(new Object[][]{{3L}});
        ShadowContentResolver resolver = shadowOf(schedule.getContentResolver());
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        View coreBlast = ScreenFlow.row(schedule, "DT-108");
        // Its reserve text is GONE, the mark of a row whose button adds to the calendar.
        assertEquals(View.GONE, coreBlast.findViewById(R.id.calendar_reserve_text).getVisibility());
        coreBlast.findViewById(R.id.reserveLayout).performClick();
        // The first insert is the calendar event, titled with the class name.
        assertEquals("Core Blast", resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(CalendarContract.Events.TITLE));
    }

    private void waitForButton(String cmsEventId, String button, String slots) {
        TestApp.waitFor(() -> {
            // The row stays null until the list has loaded that class, and the wait keeps polling
            // until then.
            View row = ScreenFlow.row(schedule, cmsEventId);
            return row != null && button.equals(text(row, R.id.calendar_reserve_text)) && slots.equals(text(row, R.id.tvSlotDetails));
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
