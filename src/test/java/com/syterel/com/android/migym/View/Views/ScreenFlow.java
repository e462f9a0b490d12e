/*
 * Drives Robolectric screens along the app's navigation for tests. It builds the launcher screen,
 * taps list rows and drawer rows, and picks up each screen the app starts from the shadow
 * application's queue of started intents. nextController is the shared waiting point: every tap is
 * followed by it, so started intents are taken in order and each is built into a set-up
 * controller. positionOf fails the test outright when a row text is missing, and row returns null
 * so callers can poll until a class appears.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Takes a test where a user goes: MiGym, a location on the home screen, its schedule, then a
 * drawer row or button.
 */
public final class ScreenFlow {

    private ScreenFlow() {
    }

    /** The next screen an earlier one started, built and resumed. */
    public static <T extends Activity> T next(Class<T> screen) {
        // Returns only the activity; callers that must pause or resume the screen later use
        // nextController instead.
        return nextController(screen).get();
    }

    static <T extends Activity> ActivityController<T> nextController(Class<T> screen) {
        // A one-element array lets the lambda hand back the intent it found, since captured locals
        // must be effectively final.
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> {
            // Each poll first lets 200 ms of main-looper time pass, so posted work and delayed
            // starts run before the queue is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // getNextStartedActivity removes the intent it returns, so an intent for another
            // screen read here is dropped and the wait goes on until one names the wanted class.
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null && screen.getName().equals(started[0].getComponent().getClassName());
        });
        // The screen is built with the intent that started it, so its extras reach onCreate; setup
        // runs create, start and resume.
        return Robolectric.buildActivity(screen, started[0]).setup();
    }

    /** Starts the app (its own chain, as a fresh start has it) and returns the home screen. */
    static LocationActivity home() {
        // Set before the launcher is built, so the start does not use a value left in this static
        // field by an earlier step.
        GymConstants.chainName = "";
        Robolectric.buildActivity(MiGym.class).setup();
        return next(LocationActivity.class);
    }

    /** Starts the app, picks the named location and returns its schedule. */
    public static SchedulesActivity scheduleOf(String gymName) {
        LocationActivity home = home();
        ListView locations = (ListView) home.findViewById(R.id.location_list);
        // A null view and id 0 are enough to run the list's item click listener for that position;
        // for example "Demo Chain Downtown", adapter item 0, is clicked at position 0.
        locations.performItemClick(null, positionOf(locations.getAdapter(), gymName), 0);
        return next(SchedulesActivity.class);
    }

    /** Taps the drawer row with the given title and returns the screen it opens. */
    public static <T extends Activity> T drawerRow(Activity from, int title, Class<T> screen) {
        return drawerRowController(from, title, screen).get();
    }

    static <T extends Activity> ActivityController<T> drawerRowController(Activity from, int title, Class<T> screen) {
        ListView drawer = (ListView) from.findViewById(R.id.left_drawer);
        // The title id is resolved through the screen's resources, so the match is made on the
        // shown string, as the drawer adapter holds strings.
        drawer.performItemClick(null, positionOf(drawer.getAdapter(), from.getString(title)), 0);
        return nextController(screen);
    }

    /**
     * Compares the text with each adapter item by equals, so the items must be the strings
     * themselves; with duplicates the first position wins.
     */
    static int positionOf(ListAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(adapter.getItem(i))) {
                return i;
            }
        }
        // assertNotNull on null fails with the "no row" message every time, so the return below is
        // never reached and only satisfies the compiler.
        assertNotNull("no row " + text, null);
        return -1;
    }

    /** The schedule's row of the class (by date), drawn afresh, or null while the list lacks it. */
    public static View row(SchedulesActivity schedule, String cmsEventId) {
        ListView list = (ListView) schedule.findViewById(R.id.schedule_list);
        ListAdapter adapter = list.getAdapter();
        // The adapter can still be null while the list loads; the loop then ends at once and null
        // is returned, which callers poll on.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only rows of view type 1 are cast to Event and matched by cms event id; rows of
            // other types are skipped before the cast.
            if (adapter.getItemViewType(i) == 1 && cmsEventId.equals(((Event) adapter.getItem(i)).getCmsEventId())) {
                // A null convertView makes the adapter build a fresh row, so the view reflects
                // current data and is not one attached to the list.
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }
}
