/*
 * Checks that a finished chain database download refreshes the screen in front and releases
 * SqliteRefreshActivity. One test switches the chain and sees the home location list reload. The
 * other holds the refresh screen while a download is marked as running, then sends a push download
 * and expects it to finish and open the schedule.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.android.migym.parse.SqliteRefreshActivity;
import com.syterel.com.migym.memberme.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A finished chain database download refreshes the screen in front; SqliteRefreshActivity
 * waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseReceiverTest {

    @Before
    public void setUp() {
        TestApp.server();
        // Cleared before each test so the chain comes from the config, as the tearDown comment
        // describes.
        GymConstants.chainName = "";
    }

    /** Later tests start with the config's chain and no pushed gym or message. */
    @After
    public void tearDown() {
        GymConstants.chainName = "";
        GymConstants.gymId = "";
        // These are static fields, so without this reset a pushed gym or message would reach later
        // tests.
        GymConstants.adminNotification = null;
    }

    @Test
    public void aDownloadRefreshesTheHomeListInFront() {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        LocationActivity home = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView locations = (ListView) home.findViewById(R.id.location_list);
        // The config's chain lists three locations before the switch.
        assertEquals(3, locations.getAdapter().getCount());

        GymConstants.chainName = "other_chain";
        // The download runs in the background; initialDownloadFinished only turns true once its
        // data has been read.
        Utilities.startDatabaseDownloadService(schedule);
        TestApp.waitFor(() -> Utilities.initialDownloadFinished);
        // The same adapter now holds the other chain's two locations, which shows the list in
        // front was refreshed in place.
        assertEquals(2, locations.getAdapter().getCount());
        assertEquals("Other Chain Lakeside", locations.getAdapter().getItem(0));
    }

    @Test
    public void sqliteRefreshActivityGoesOnOnceTheDownloadIsRead() {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        // Shown while a download runs: it waits.
        Utilities.initialDownloadFinished = false;
        SqliteRefreshActivity refresh = Robolectric.buildActivity(SqliteRefreshActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time pass and the screen still waits, since nothing has finished.
        assertFalse(refresh.isFinishing());

        GymConstants.gymId = "1";
        Utilities.startAggregatorDatabaseDownloadServiceForPush(schedule);
        TestApp.waitFor(() -> {
            // Idling by INTERVAL_SPLASH on each check lets the screen's delayed re-check run
            // before finishing is tested.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GymConstants.INTERVAL_SPLASH));
            return refresh.isFinishing();
        });
        assertTrue(Utilities.initialDownloadFinished);
        // When it goes on, the refresh screen opens the schedule.
        assertEquals(SchedulesActivity.class.getName(),
                shadowOf(refresh).getNextStartedActivity().getComponent().getClassName());
    }
}
