/*
 * Starts PushNewsInfoActivity with a push JSON in its "push_json" extra, then checks which screen
 * it opens for the chain and location the app has at that moment. setUp leaves one location's
 * schedule open after another location was chosen earlier. That lets pushes aim at the current
 * location, another location, the whole chain or another chain. The pushes in the test run one
 * after another, so each meets the GymManager selection and static GymConstants the earlier ones
 * left. setUp and tearDown reset those GymConstants fields between tests.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.android.migym.parse.PushNewsInfoActivity;
import com.syterel.com.migym.memberme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where a tapped push leads, by its chain and location.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNewsInfoActivityTest {

    @Before
    public void setUp() {
        // The app's requests go to the test server this returns, so every screen built below reads
        // fixed demo data.
        TestApp.server();
        GymConstants.chainName = "";
        GymConstants.adminNotification = null;
        // Riverside was chosen before, Downtown is the location now.
        ScreenFlow.scheduleOf("Demo Chain Riverside");
        LocationActivity home = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView locations = (ListView) home.findViewById(R.id.location_list);
        // The click goes through the home list's own item handler, so the location is chosen as a
        // tap would choose it.
        locations.performItemClick(null, ScreenFlow.positionOf(locations.getAdapter(), "Demo Chain Downtown"), 0);
        // Takes the schedule that click started, so the first push below is checked against only
        // what the push itself starts.
        ScreenFlow.next(SchedulesActivity.class);
    }

    /** Later tests start with the config's chain and no pushed gym or message. */
    @After
    public void tearDown() {
        // Resets the same static fields setUp sets, plus gymId, which the pushes in the test
        // overwrite.
        GymConstants.chainName = "";
        GymConstants.gymId = "";
        GymConstants.adminNotification = null;
    }

    @Test
    public void pushesLeadToNotificationsAnotherLocationOrAnotherChain() {
        // Gym "1" is the location the setUp click chose, so this push stays put and goes to the
        // notifications screen.
        open("demo_chain", "1", "Demo Chain Downtown");
        ScreenFlow.next(AdminNotificationActivity.class);

        // A second location of the same chain switches the selection and opens that location's
        // schedule, as the assertion below confirms.
        open("demo_chain", "2", "Demo Chain Riverside");
        ScreenFlow.next(SchedulesActivity.class);
        assertEquals("Demo Chain Riverside", selectedGymName());

        // A chain-wide message (a blank or no gymId) shows the notifications; the schedule's own
        // way there is dropped first.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The gymId is an empty string here; the next push leaves the key out altogether.
        open("demo_chain", "", "");
        ScreenFlow.next(AdminNotificationActivity.class);
        // Written by hand because open(chain, gymId, gymName) always writes a gymId key.
        open("{\"alert\":\"News\",\"chainId\":\"demo_chain\",\"gymName\":\"\"}");
        ScreenFlow.next(AdminNotificationActivity.class);

        // Another chain: its database is fetched, then the pushed gym opens.
        open("other_chain", "2", "Other Chain Park");
        // The other chain's database has to be in place before its gym can become the selected one
        // that is checked next.
        ScreenFlow.next(SchedulesActivity.class);
        assertEquals("Other Chain Park", selectedGymName());

        // Gym "9" is not in the other chain's data, so the push falls back to the MiGym start
        // screen.
        open("other_chain", "9", "Gone");
        ScreenFlow.next(MiGym.class);
    }

    private static void open(String chain, String gymId, String gymName) {
        // Builds the JSON by plain concatenation with no escaping, so the arguments must not
        // contain quotes or backslashes.
        open("{\"alert\":\"News\",\"chainId\":\"" + chain + "\",\"gymId\":\"" + gymId
                + "\",\"gymName\":\"" + gymName + "\"}");
    }

    private static void open(String push) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushNewsInfoActivity.class);
        // setup() runs the whole create-start-resume lifecycle, so the routing happens here and
        // its result is read from the queue of started activities.
        Robolectric.buildActivity(PushNewsInfoActivity.class, intent.putExtra("push_json", push)).setup();
    }

    private static String selectedGymName() {
        // Reads the selection from the GymManager singleton, the same object the activity under
        // test updates.
        return GymManager.getInstance(RuntimeEnvironment.getApplication()).getSelectedGym().getName();
    }
}
