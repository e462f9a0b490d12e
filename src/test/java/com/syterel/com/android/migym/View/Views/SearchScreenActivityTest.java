/*
 * Exercises the aggregate app's gym search with Robolectric. setUp calls TestApp.server, loads the
 * plist gym configurations, sets the database name and switches the static SELECT_APP before any
 * screen is built. The first test fakes a GPS fix, waits for two results, chooses one, checks the
 * favourite list that choice leaves behind, reopens the gym from there and leaves through the
 * drawer. The second points the URL at an unknown path and expects the server error alert. The
 * GymConstants fields are static and outlive a test, so tearDown puts back the ones the tests
 * change.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.android.migym.Utility.StartUpManager;
import com.syterel.com.migym.memberme.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;

/**
 * The aggregate app's gym search, choosing a gym, and the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenActivityTest {

    /**
     * Robolectric's application for the current test, taken in setUp and used for services,
     * strings and GymManager.
     */
    private Application app;

    @Before
    public void setUp() {
        // Called before the configuration is read; serverErrorShowsTheAlert uses its return value
        // for the base URL.
        TestApp.server();
        app = RuntimeEnvironment.getApplication();
        new StartUpManager(app).readGymConfigurationsFromPlist();
        GymConstants.setDatabaseName(app);
        GymConstants.SELECT_APP = GymConstants.AggregateApp;
        GymConstants.isNeedToRefreshSearch = true;
        GymConstants.chainName = "";
    }

    /** Later tests start with the config's chain and no pushed gym or message. */
    @After
    public void tearDown() {
        // SELECT_APP is reset as well, undoing the aggregate choice made in setUp.
        GymConstants.chainName = "";
        GymConstants.gymId = "";
        GymConstants.adminNotification = null;
        GymConstants.SELECT_APP = "";
    }

    @Test
    public void searchNearTheDeviceListsGymsAndAChosenGymOpens() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.88);
        here.setLongitude(-87.63);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider has to be enabled and hold a last known location before the search screen
        // is built, as the screen is created straight after.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        SearchScreenActivity search = Robolectric.buildActivity(SearchScreenActivity.class).setup().get();
        ListView results = (ListView) search.findViewById(R.id.search_results);
        // Polls until exactly two results are listed; each item is a JSONObject whose "name" holds
        // the gym, and the first is the one chosen below.
        TestApp.waitFor(() -> results.getAdapter().getCount() == 2);
        assertEquals("Other Chain Lakeside", ((JSONObject) results.getItemAtPosition(0)).getString("name"));

        // A search screen opened while a search runs leaves that search's dialog to close.
        search.findViewById(R.id.search_button).performClick();
        // Taken right after the click, before the second screen is built, so this is the running
        // search's dialog and not one the new screen may show.
        Dialog searching = ShadowProgressDialog.getLatestDialog();
        // The second screen is not kept; it only has to exist while the first search runs.
        Robolectric.buildActivity(SearchScreenActivity.class).setup();
        TestApp.waitFor(() -> !searching.isShowing());

        // Taps result 0, "Other Chain Lakeside"; choosing it shows a progress dialog that must
        // close once the schedule has started.
        shadowOf(results).performItemClick(0);
        Dialog progress = ShadowProgressDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ScreenFlow.next(SchedulesActivity.class);
        // The choice is read from the GymManager singleton after the schedule has opened.
        assertEquals("Other Chain Lakeside", GymManager.getInstance(app).getSelectedGym().getName());
        assertFalse(progress.isShowing());

        // The gym is now a favourite and opens from there the same way.
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        ListView list = (ListView) favourites.findViewById(R.id.favourite_list);
        // Exactly one favourite: the gym chosen above.
        assertEquals(1, list.getAdapter().getCount());
        // Clearing the selection first proves that the favourite tap selects the gym again, rather
        // than the earlier choice simply remaining.
        GymManager.getInstance(app).setSelectedGym(null);
        shadowOf(list).performItemClick(0);
        progress = ShadowProgressDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        SchedulesActivity schedule = ScreenFlow.next(SchedulesActivity.class);
        assertEquals("Other Chain Lakeside", GymManager.getInstance(app).getSelectedGym().getName());
        assertFalse(progress.isShowing());

        // The drawer's home row leads back to the search.
        ScreenFlow.drawerRow(schedule, R.string.slider_home_title, SearchScreenActivity.class);
    }

    @Test
    public void serverErrorShowsTheAlert() {
        // Requests now go to a path the test server does not serve, so the search gets an error
        // answer.
        GymConstants.URL = TestApp.server().baseUrl() + "missing?";
        Robolectric.buildActivity(SearchScreenActivity.class).setup();
        // Waits until the latest alert is no longer the progress dialog, meaning the error alert
        // has replaced it; its text is then read from android.R.id.message.
        TestApp.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.server_error), message.getText().toString());
    }
}
