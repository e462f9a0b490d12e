/*
 * Walks the settings screen reached from the Downtown schedule's drawer. It reads the default
 * screen label, picks a new one through the spinner's dialog, follows the privacy link, logs in
 * through the MindbodyBaseActivity login screen and then logs out, which leads to the home.
 * Settings is then opened again from the home to check that the choice was kept and that the login
 * is gone. The controller is kept so the screen can be paused and resumed after the login before
 * its label is awaited.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.migym.memberme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Default screen saved and restored, booking login and logout, privacy link. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
        // A static flag, cleared so a value left by an earlier test does not reach this one.
        GymConstants.isSettingsLogin = false;
    }

    @Test
    public void defaultScreenLoginLogoutAndPrivacy() {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        // The controller, not just the activity, is kept for the pause and resume after login.
        ActivityController<SettingsActivity> controller =
                ScreenFlow.drawerRowController(schedule, R.string.slider_settings_title, SettingsActivity.class);
        SettingsActivity settings = controller.get();
        assertEquals("Schedule", text(settings, R.id.text_screen_name));

        // The spinner's choices open as a dialog; row 0 of that dialog's list is picked, which is
        // expected to save "Home".
        settings.findViewById(R.id.spinner_default_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // 100 ms of looper time lets the posted selection run before the preference is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Home", Preferences.getDefaultScreenFromPreference(settings));

        settings.findViewById(R.id.privacy_policy_text).performClick();
        // The privacy tap starts a view intent whose data is the policy address; it is read from
        // the settings shadow, not through ScreenFlow.
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals("http://www.privacy.example/policy", privacy.getDataString());

        assertEquals(settings.getString(R.string.login), text(settings, R.id.tvLogout));
        settings.findViewById(R.id.tvLogout).performClick();
        MindbodyBaseActivity login = ScreenFlow.next(MindbodyBaseActivity.class);
        ((TextView) login.findViewById(R.id.edt_mindbody_login_username)).setText("member");
        ((TextView) login.findViewById(R.id.edt_mindbody_login_password)).setText("secret");
        // Submits the login on the login screen; settings is then paused and resumed, as happens
        // when the login screen closes over it.
        login.findViewById(R.id.btn_mindbody_login_login).performClick();
        controller.pause().resume();
        // Waits because the label changes only after the login answer, becoming the logout text
        // followed by the user name in brackets.
        TestApp.waitFor(() -> text(settings, R.id.tvLogout).equals(settings.getString(R.string.logout) + " (member)"));

        settings.findViewById(R.id.tvLogout).performClick();
        // Logging out clears the saved user name at once, then the home screen opens.
        assertEquals("", Preferences.getEZFacilityUserName(settings));
        LocationActivity home = ScreenFlow.next(LocationActivity.class);

        SettingsActivity again = ScreenFlow.drawerRow(home, R.string.slider_settings_title, SettingsActivity.class);
        // A fresh settings screen shows position 0 and "Home", so the choice made above was kept
        // in preferences and the login button is back.
        assertEquals(0, ((Spinner) again.findViewById(R.id.spinner_default_screen)).getSelectedItemPosition());
        assertEquals("Home", text(again, R.id.text_screen_name));
        assertEquals(again.getString(R.string.login), text(again, R.id.tvLogout));
    }

    /**
     * Reads the current text of a TextView on the settings screen.
     */
    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
