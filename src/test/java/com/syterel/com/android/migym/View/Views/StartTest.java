package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 1 and 2: the start downloads the chain database and opens the home with its drawer and
 * titles; a tapped location becomes the selected one and shows its schedule, which the next start
 * opens at once (the config's default screen).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestApp.server();
        GymConstants.chainName = "";
    }

    @Test
    public void startDownloadsTheChainAndOpensTheHome() {
        Robolectric.buildActivity(MiGym.class).setup();
        LocationActivity home = ScreenFlow.next(LocationActivity.class);

        assertEquals("demo_chain_migym.sqlite", Utilities.DATABASE_NAME);
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(Utilities.DATABASE_NAME).exists());
        ListAdapter locations = ((ListView) home.findViewById(R.id.location_list)).getAdapter();
        assertEquals(3, locations.getCount());
        assertEquals("Demo Chain Downtown", locations.getItem(0));

        ListAdapter drawer = ((ListView) home.findViewById(R.id.left_drawer)).getAdapter();
        int[] rows = {R.string.slider_home_title, R.string.slider_schedule_title, R.string.slider_news_title,
                R.string.slider_notification_title, R.string.slider_reservations_title,
                R.string.slider_contact_title, R.string.slider_settings_title};
        assertEquals(rows.length, drawer.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(home.getString(rows[i]), drawer.getItem(i));
        }
        assertEquals("Demo Chain", titleLine(home, R.id.action_bar_title1));
        assertEquals(home.getString(R.string.slider_home_title), titleLine(home, R.id.action_bar_title2));
    }

    @Test
    public void aTappedLocationShowsItsScheduleAndIsWhereTheNextStartOpens() {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");

        assertEquals("1", GymConstants.GYM_ID);
        assertEquals("Demo Chain Downtown", GymConstants.GYM_NAME);
        assertEquals("DC-DOWNTOWN", GymConstants.GYM_RESULT_ID);
        assertEquals("1", Preferences.getSelectedGymFromPreference(schedule).getGymId());
        assertEquals("Downtown " + schedule.getString(R.string.slider_schedule_title),
                titleLine(schedule, R.id.action_bar_title2));
        assertTrue(((ListView) schedule.findViewById(R.id.schedule_list)).getAdapter().getCount() > 0);

        Robolectric.buildActivity(MiGym.class).setup();
        SchedulesActivity again = ScreenFlow.next(SchedulesActivity.class);
        assertEquals("DC-DOWNTOWN", GymConstants.GYM_RESULT_ID);
        assertEquals("Downtown " + again.getString(R.string.slider_schedule_title),
                titleLine(again, R.id.action_bar_title2));
    }

    private static String titleLine(BaseSherlockActivity screen, int id) {
        return ((TextView) screen.getSupportActionBar().getCustomView().findViewById(id)).getText().toString();
    }
}
