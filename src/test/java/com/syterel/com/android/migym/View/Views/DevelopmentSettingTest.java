/*
 * Checks the hidden development setting screen reached from search. Choosing Production or QA and
 * pressing OK switches the three server addresses and saves the choice in preferences; Cancel
 * changes neither. A fresh start of MiGym applies the saved choice. tearDown restores the static
 * flags, since the test leaves the app in QA.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.constants.Constants;
import com.syterel.com.migym.memberme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Production/QA switch the servers and are saved for the next start; Cancel changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class DevelopmentSettingTest {

    private SearchScreenActivity search;

    @Before
    public void setUp() {
        TestApp.server();
        ScreenFlow.home();
        // Search is kept open so its button can open the setting screen again and its preferences
        // can be read.
        search = Robolectric.buildActivity(SearchScreenActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // GymConstants is static and would stay in QA for later tests without this reset.
        GymConstants.isQA = Constants.isQA;
        GymConstants.isNeedToRefreshSearch = true;
    }

    @Test
    public void switchesEnvironmentOnOkOnly() {
        DevelopmentSetting setting = open();
        // Before any choice the spinner starts at position 1; reopening later shows the last saved
        // position.
        assertEquals(1, spinner(setting).getSelectedItemPosition());
        // Position 0 is Production: OK sets the production addresses, saves false and closes the
        // screen.
        choose(setting, 0, R.id.ok_developement);
        assertEquals(GymConstants.BASE_URL_PRODUCTION, GymConstants.URL);
        assertEquals(GymConstants.MIND_BODY_API_PRODUCTION, GymConstants.MIND_BODY_API);
        assertEquals(GymConstants.S3_URL_PRODUCTION, GymConstants.cloudURL);
        assertFalse(GymConstants.isQA);
        assertFalse(savedQa());
        assertTrue(setting.isFinishing());

        setting = open();
        assertEquals(0, spinner(setting).getSelectedItemPosition());
        // Position 1 is QA, with the QA search, booking and storage addresses.
        choose(setting, 1, R.id.ok_developement);
        assertEquals(GymConstants.BASE_URL_QA, GymConstants.URL);
        assertEquals(GymConstants.MIND_BODY_API_TEST, GymConstants.MIND_BODY_API);
        assertEquals(GymConstants.S3_URL_QA, GymConstants.cloudURL);
        assertTrue(GymConstants.isQA);
        assertTrue(savedQa());

        setting = open();
        // Position 0 is picked but Cancel discards it, so QA stays active and saved; Cancel also
        // clears isNeedToRefreshSearch, which tearDown sets back.
        choose(setting, 0, R.id.cancel_development);
        assertEquals(GymConstants.BASE_URL_QA, GymConstants.URL);
        assertTrue(GymConstants.isQA);
        assertTrue(savedQa());
        assertFalse(GymConstants.isNeedToRefreshSearch);
        assertTrue(setting.isFinishing());

        // A new start (offline, so that nothing asks the QA servers), with the servers a new
        // process has, applies the saved choice.
        ConnectivityManager connectivity = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the startup makes no request to the QA addresses.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // These are the values a new process starts with, before the saved preference is applied.
        GymConstants.URL = Constants.URL;
        GymConstants.MIND_BODY_API = Constants.MIND_BODY_API;
        GymConstants.cloudURL = Constants.cloudURL;
        GymConstants.isQA = Constants.isQA;
        Robolectric.buildActivity(MiGym.class).setup();
        assertEquals(GymConstants.BASE_URL_QA, GymConstants.URL);
        assertEquals(GymConstants.MIND_BODY_API_TEST, GymConstants.MIND_BODY_API);
        assertEquals(GymConstants.S3_URL_QA, GymConstants.cloudURL);
        assertTrue(GymConstants.isQA);
    }

    private DevelopmentSetting open() {
        search.findViewById(R.id.search_development_setting).performClick();
        return ScreenFlow.next(DevelopmentSetting.class);
    }

    private static Spinner spinner(DevelopmentSetting setting) {
        return (Spinner) setting.findViewById(R.id.spinner_environment);
    }

    private static void choose(DevelopmentSetting setting, int position, int button) {
        spinner(setting).setSelection(position);
        // The idle lets the spinner's selection callback run before the button reads the choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        setting.findViewById(button).performClick();
    }

    private boolean savedQa() {
        // The preference defaults to false, matching Production when nothing has been saved.
        return PreferenceManager.getDefaultSharedPreferences(search).getBoolean("development_setting_qa", false);
    }
}
