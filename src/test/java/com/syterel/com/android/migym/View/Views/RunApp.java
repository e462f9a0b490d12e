/*
 * Walks the app once and prints what it sees instead of asserting anything. It gets the test
 * server, opens the home screen, and prints its title and every location. It then opens the first
 * location's schedule through ScreenFlow and prints the chosen gym and up to eight schedule rows.
 */
package com.syterel.com.android.migym.View.Views;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the replacement server on 127.0.0.1, MiGym under Robolectric, the home's
 * locations, the first one picked and the first rows of its schedule, printed.
 * Run it with: mvn test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() {
        // server() also brings the server up, so it must run before ScreenFlow opens any screen
        // that loads data.
        System.out.println("Replacement server at " + TestApp.server().baseUrl());
        LocationActivity home = ScreenFlow.home();
        ListAdapter locations = ((ListView) home.findViewById(R.id.location_list)).getAdapter();
        System.out.println("Home: " + home.getTitle());
        for (int i = 0; i < locations.getCount(); i++) {
            System.out.println("  location: " + locations.getItem(i));
        }
        // The first location is passed to ScreenFlow by its text, so the item's toString has to be
        // the name ScreenFlow looks for.
        SchedulesActivity schedule = ScreenFlow.scheduleOf(String.valueOf(locations.getItem(0)));
        System.out.println("Chosen location: " + GymConstants.GYM_NAME + " (" + GymConstants.GYM_RESULT_ID + ")");
        ListAdapter rows = ((ListView) schedule.findViewById(R.id.schedule_list)).getAdapter();
        // Capped at eight rows so a long schedule prints only its start; a shorter one prints
        // every row.
        for (int i = 0; i < Math.min(8, rows.getCount()); i++) {
            Event event = (Event) rows.getItem(i);
            // View type 0 is a day header, which prints the weekday and the date part of the start
            // (the text before the first space); other rows are classes.
            if (rows.getItemViewType(i) == 0) {
                System.out.println("  " + event.getDayOfWeek() + " " + event.getStartDateInDb().split(" ")[0]);
            } else {
                System.out.println("    " + event.getStartTime() + "  " + event.getClassName() + "  " + event.getInstructorName());
            }
        }
    }
}
