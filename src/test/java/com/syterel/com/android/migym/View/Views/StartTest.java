/*
 * Tests the start sequence with Robolectric: MiGym is built, the screen it starts is collected
 * through ScreenFlow, and the downloaded chain database, the home's location list, the drawer rows
 * and the action bar titles are checked. The second test selects a location, then deletes one
 * class from the local database and puts a local HttpServer in front of the stored download. That
 * server holds its answer on a CountDownLatch, so a second start can be seen opening the schedule
 * before the download arrives, and then showing the class once the latch is released.
 * GymConstants.cloudURL is repointed to that server for the second start.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 1 and 2: the start downloads the chain database and opens the home with its drawer and
 * titles; a tapped location becomes the selected one and shows its schedule, which the next start
 * opens at once (the config's default screen) while it downloads the database again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestApp.server();
        // Reset so a start in this test does not see a chain name left in this static field by an
        // earlier test.
        GymConstants.chainName = "";
    }

    @Test
    public void startDownloadsTheChainAndOpensTheHome() {
        Robolectric.buildActivity(MiGym.class).setup();
        LocationActivity home = ScreenFlow.next(LocationActivity.class);

        // The database file name follows from the chain, and after the start the file must exist
        // in the app's database directory.
        assertEquals("demo_chain_migym.sqlite", Utilities.DATABASE_NAME);
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(Utilities.DATABASE_NAME).exists());
        ListAdapter locations = ((ListView) home.findViewById(R.id.location_list)).getAdapter();
        // Three locations, with "Demo Chain Downtown" first; ScreenFlow.scheduleOf and the later
        // tests match on this string.
        assertEquals(3, locations.getCount());
        assertEquals("Demo Chain Downtown", locations.getItem(0));

        ListAdapter drawer = ((ListView) home.findViewById(R.id.left_drawer)).getAdapter();
        int[] rows = {R.string.slider_home_title, R.string.slider_schedule_title, R.string.slider_news_title,
                R.string.slider_notification_title, R.string.slider_reservations_title,
                R.string.slider_contact_title, R.string.slider_settings_title};
        // The drawer has exactly these seven rows, in this order; its adapter items are the
        // resolved title strings.
        assertEquals(rows.length, drawer.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(home.getString(rows[i]), drawer.getItem(i));
        }
        assertEquals("Demo Chain", titleLine(home, R.id.action_bar_title1));
        assertEquals(home.getString(R.string.slider_home_title), titleLine(home, R.id.action_bar_title2));
        // The titles sit beside the home icon.
        assertTrue(home.getSupportActionBar().getCustomView().getLeft()
                >= home.findViewById(android.R.id.home).getRight());
    }

    @Test
    public void aTappedLocationShowsItsScheduleAndIsWhereTheNextStartOpens() throws Exception {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");

        // Selecting a location fills the static GYM_ fields and stores the gym in preferences; the
        // second title line joins "Downtown" with the schedule title.
        assertEquals("1", GymConstants.GYM_ID);
        assertEquals("Demo Chain Downtown", GymConstants.GYM_NAME);
        assertEquals("DC-DOWNTOWN", GymConstants.GYM_RESULT_ID);
        assertEquals("1", Preferences.getSelectedGymFromPreference(schedule).getGymId());
        assertEquals("Downtown " + schedule.getString(R.string.slider_schedule_title),
                titleLine(schedule, R.id.action_bar_title2));
        // The schedule lists at least one row before the database is changed below.
        assertTrue(((ListView) schedule.findViewById(R.id.schedule_list)).getAdapter().getCount() > 0);

        // The device lacks a class that the server has. The next start opens the schedule without
        // waiting for the download it starts, which then brings the class to that schedule.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                schedule.getDatabasePath(Utilities.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Removing DT-108 from the local events table makes a class that only the new download can
        // bring back.
        db.delete("events", "cms_event_id = ?", new String[]{"DT-108"});
        db.close();
        // The latch holds the storage answer until the test has seen the schedule without the
        // class.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 takes a free port on loopback; a backlog of 0 leaves the queue length to the
        // system.
        HttpServer storage = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The earlier cloud address is kept so the handler can fetch the real file from there and
        // pass it on.
        String storedAt = GymConstants.cloudURL;
        storage.createContext("/", exchange -> {
            try {
                // The wait blocks the server's own thread, not the main looper, so the app keeps
                // running while the answer is held.
                answer.await();
            } catch (InterruptedException e) {
                // Sets the interrupt flag again; the answer is still sent.
                Thread.currentThread().interrupt();
            }
            // The request path without its leading slash is appended to the stored base, and the
            // whole file is read so the exact length can be sent in the headers.
            byte[] zip = new URL(storedAt + exchange.getRequestURI().getPath().substring(1)).openStream().readAllBytes();
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        storage.start();
        // Every later download now goes through this server.
        GymConstants.cloudURL = "http://127.0.0.1:" + storage.getAddress().getPort() + "/";

        Robolectric.buildActivity(MiGym.class).setup();
        // The second start goes straight to the schedule of the stored gym.
        SchedulesActivity again = ScreenFlow.next(SchedulesActivity.class);
        assertEquals("DC-DOWNTOWN", GymConstants.GYM_RESULT_ID);
        assertEquals("Downtown " + again.getString(R.string.slider_schedule_title),
                titleLine(again, R.id.action_bar_title2));
        // The class is still missing because the download is held; this proves the schedule opened
        // before the download finished.
        assertFalse(shows(again, "DT-108"));
        answer.countDown();
        // Once the latch is released the download completes and the schedule gains DT-108.
        TestApp.waitFor(() -> shows(again, "DT-108"));
        // stop(0) closes the server without waiting for open exchanges.
        storage.stop(0);
    }

    /**
     * Reads adapter items, not row views; the instanceof check skips items that are not Event
     * before the cast.
     */
    private static boolean shows(SchedulesActivity schedule, String cmsEventId) {
        ListAdapter rows = ((ListView) schedule.findViewById(R.id.schedule_list)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Event && cmsEventId.equals(((Event) rows.getItem(i)).getCmsEventId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads one line of the action bar's custom title view by id.
     */
    private static String titleLine(BaseSherlockActivity screen, int id) {
        return ((TextView) screen.getSupportActionBar().getCustomView().findViewById(id)).getText().toString();
    }
}
