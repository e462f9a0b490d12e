/*
 * Books classes through MindbodyBaseActivity, which stacks its pages as fragments found by tag,
 * starting each test from the Downtown schedule. Two fields follow the current screens: tap opens
 * a class row and stores the started details screen, done and the back key hand over to the next
 * schedule or started screen, and recreate rebuilds the screen from its saved state. Each step
 * that can post work goes through until, which moves the main looper on in 100 ms steps until a
 * condition holds, so fragments and server answers settle before the next lookup.
 */
package com.syterel.com.android.migym.reservationflow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.View.Views.ScreenFlow;
import com.syterel.com.android.migym.View.Views.SettingsActivity;
import com.syterel.com.migym.memberme.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 7 to 10: booking through the reservation screens against the replacement server, reached
 * from a class row of the schedule, then the branches of the server's answers and the back-key
 * routing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationFlowTest {

    /**
     * Used to resolve the string resources that labels and alerts are compared with.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The current schedule screen; reassigned whenever a step returns to one.
     */
    private SchedulesActivity schedule;
    /**
     * The MindbodyBaseActivity now being driven; every fragment and view lookup goes through it,
     * so a step must set it before those helpers are used.
     */
    private MindbodyBaseActivity screen;

    @Before
    public void openDowntownSchedule() {
        TestApp.server();
        schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
    }

    @Test
    public void mindbodyDetailsLoginBooksTheClass() {
        // Both types are set on the GymConfig singleton before the rows are drawn again.
        GymConfig.getInstance().setBooking_type(GymConstants.MIND_BODY);
        GymConfig.getInstance().setLogin_type(GymConstants.MIND_BODY);
        // The rows are drawn again for the Mindbody booking type; the class has a reservation link.
        schedule.findViewById(R.id.schedule_tab_by_date).performClick();
        // Taps the reserve part of the row instead of the whole row.
        tap("DT-101", R.id.reserveLayout);
        // Twelve places with nine free before this booking.
        until(() -> text("MindBodyClassDetailsFragment", R.id.text_class_deatils_remain).equals("9 of 12 spots left"));

        click("MindBodyClassDetailsFragment", R.id.btn_mindbody_reserve);
        until(() -> view("MindbodyLoginFragment", R.id.edt_mindbody_login_username) != null);
        click("MindbodyLoginFragment", R.id.text_mindbody_login_change_password);
        WebView page = (WebView) view("MindbodyResetPasswordFragment", R.id.web_page_webview);
        // Waits for the reset page address to be loaded into the web view.
        until(() -> "https://booking.example/2001/ResetPassword".equals(shadowOf(page).getLastLoadedUrl()));
        click("MindbodyResetPasswordFragment", R.id.btn_web_page_back);
        // The page's back button removes the reset fragment, so its tag is no longer found.
        assertNull(fragment("MindbodyResetPasswordFragment"));

        // The login page is checked after a restore, before any login is tried on it.
        recreate();
        login("MindbodyLoginFragment", "member", "wrong");
        // The wrong password gives the invalid login alert; the right one is then entered on the
        // same page.
        alertShown(R.string.ezfacility_invalid_login);
        login("MindbodyLoginFragment", "member", "secret");

        until(() -> fragment("MindbodyPurchaseCompleteFragment") != null);
        assertEquals("You are booked for Morning Yoga",
                text("MindbodyPurchaseCompleteFragment", R.id.mindbody_book_success_class_name));
        // The success page and its text survive a second restore.
        recreate();
        assertEquals("You are booked for Morning Yoga",
                text("MindbodyPurchaseCompleteFragment", R.id.mindbody_book_success_class_name));
        // The restored screen has its four pages once, with no new flow started over them.
        assertEquals(4, screen.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void ezFacilityBookingCancelPackageAndPayment() {
        // An id of 0 taps the whole row.
        tap("DT-101", 0);
        // No user is saved yet, so the Reserve button asks to log in before booking.
        until(() -> reserveLabel().equals(app.getString(R.string.log_in_to_book)));
        assertEquals("9 of 12 spots left", text("MindBodyClassDetailsFragment", R.id.text_class_deatils_remain));
        click("MindBodyClassDetailsFragment", R.id.btn_mindbody_reserve);
        login("MindbodyLoginFragment", "member", "secret");
        until(() -> fragment("MindbodyPurchaseCompleteFragment") != null);
        assertTrue(text("MindbodyPurchaseCompleteFragment", R.id.mindbody_book_success_class_name)
                .startsWith("You are booked for Morning Yoga on "));

        // The booked class has one spot less and offers Cancel booking; cancelling gives the spot back.
        done();
        tap("DT-101", 0);
        until(() -> reserveLabel().equals(app.getString(R.string.cancel_booking)));
        // After the booking one place less is free: 9 of 12 becomes 8 of 12, and cancelling brings
        // back 9.
        assertEquals("8 of 12 spots left", text("MindBodyClassDetailsFragment", R.id.text_class_deatils_remain));
        click("MindBodyClassDetailsFragment", R.id.btn_mindbody_reserve);
        alertShown(R.string.ezfacility_booking_canceled);
        until(() -> text("MindBodyClassDetailsFragment", R.id.text_class_deatils_remain).equals("9 of 12 spots left"));
        assertEquals(app.getString(R.string.mindbody_class_details_reserve), reserveLabel());

        // Back from the details starts the schedule again, which becomes the new schedule field.
        backKey();
        schedule = ScreenFlow.next(SchedulesActivity.class);
        tap("DT-105", 0);
        until(() -> reserveLabel().equals(app.getString(R.string.mindbody_class_details_reserve)));
        click("MindBodyClassDetailsFragment", R.id.btn_mindbody_reserve);
        // DT-105 needs a package, so Reserve leads to the package list.
        until(() -> fragment("EZFacilityMindBodyPackageDetails") != null);
        // The package list is read after a restore, checking that both packages survive it.
        recreate();
        ListView packages = (ListView) view("EZFacilityMindBodyPackageDetails", R.id.locations_list);
        assertEquals(2, packages.getAdapter().getCount());
        // Picks package 0 with a real row view, as a tap on the list would; the purchase then
        // completes.
        packages.performItemClick(packages.getAdapter().getView(0, null, packages), 0, 0);
        until(() -> fragment("MindbodyPurchaseCompleteFragment") != null);

        done();
        tap("DT-104", 0);
        until(() -> reserveLabel().equals(app.getString(R.string.mindbody_class_details_reserve)));
        click("MindBodyClassDetailsFragment", R.id.btn_mindbody_reserve);
        // DT-104 leads to a purchase message, then a confirm page, then a web page with the
        // payment site.
        until(() -> fragment("MindbodyPurchaseMessageFragment") != null);
        assertTrue(text("MindbodyPurchaseMessageFragment", R.id.text_purchase_message_header).startsWith("Boxing Bootcamp on "));
        click("MindbodyPurchaseMessageFragment", R.id.btn_purchase_message_confirm);
        click("EZFacilityMindbodyConfirmPurchaseFragment", R.id.btn_purchase_message_confirm);
        WebView page = (WebView) view("EZFacilityMindbodyPurchaseRequiredFragment", R.id.web_page_webview);
        assertEquals(GymConstants.EZFACILITY_WEBSITE, shadowOf(page).getLastLoadedUrl());
        // Each back press moves one page down the stack, as recorded in
        // GymConstants.currentFragmentName.
        backKey();
        assertEquals("EZFacilityMindbodyConfirmPurchaseFragment", GymConstants.currentFragmentName);
        backKey();
        assertEquals("EZFacilityMindBodyClassDetailsFragment", GymConstants.currentFragmentName);
    }

    @Test
    public void aDirectBookingNeedingAPackageTheMemberLacksShowsTheClassWithTapToCall() {
        // A user is saved straight into preferences, so the rows are drawn for that member.
        Preferences.savEZFacilityUserToPreference(schedule, "newbie", "welcome1");
        // rowButton gives "" while the row is missing, so the comparison can be polled.
        until(() -> app.getString(R.string.reserve).equals(rowButton("DT-105")));
        tap("DT-105", R.id.reserveLayout);
        until(() -> text("MindBodyClassDetailsFragment", R.id.tvTabToCall).equals(app.getString(R.string.tab_to_call)));
        assertEquals(View.VISIBLE, view("MindBodyClassDetailsFragment", R.id.mindbody_class_deatils_layout).getVisibility());
        assertEquals("Hot Yoga", text("MindBodyClassDetailsFragment", R.id.text_class_deatils_header));
    }

    @Test
    public void loginScreenAsksForBothFieldsAndOpensTheResetPage() {
        SettingsActivity settings = ScreenFlow.drawerRow(schedule, R.string.slider_settings_title, SettingsActivity.class);
        settings.findViewById(R.id.tvLogout).performClick();
        screen = ScreenFlow.next(MindbodyBaseActivity.class);
        // Waits until the reset page address has been filled in from the server before the login
        // page is used.
        until(() -> GymConstants.RESET_PASSWORD_SITE_URL.contains("2001"));
        // An empty password gives the required fields alert, with no request made.
        login("MindbodyLoginFragment", "member", "");
        alertShown(R.string.required_fields_message);

        click("MindbodyLoginFragment", R.id.text_mindbody_login_change_password);
        WebView page = (WebView) view("EZFacilityMindbodyResetPasswordFragment", R.id.web_page_webview);
        assertEquals("https://booking.example/2001/ResetPassword", shadowOf(page).getLastLoadedUrl());

        backKey();
        // Back from the reset page returns to the login page.
        assertEquals("EZFacilityMindbodyLoginFragment", GymConstants.currentFragmentName);
        login("MindbodyLoginFragment", "member", "secret");
        // A successful login opened from settings finishes the screen and saves the user name.
        assertTrue(screen.isFinishing());
        assertEquals("member", Preferences.getEZFacilityUserName(screen));
    }

    @Test
    public void myReservationsOpenTheirDetails() {
        // The password has a character with a meaning in a query string.
        Preferences.savEZFacilityUserToPreference(schedule, "alex", "alex&pass");
        // The reservations drawer row opens a MindbodyBaseActivity showing the member's list of
        // four reservations.
        screen = ScreenFlow.drawerRow(schedule, R.string.slider_reservations_title, MindbodyBaseActivity.class);
        ListView list = (ListView) view("ReservationList", R.id.reservation_list);
        until(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Morning Yoga", ((TextView) row.findViewById(R.id.reservation_item_title)).getText().toString());

        // Tapping the first reservation opens its details, which offer Cancel booking as the class
        // is booked.
        list.performItemClick(row, 0, 0);
        until(() -> reserveLabel().equals(app.getString(R.string.cancel_booking)));

        backKey();
        // Back from those details starts a new MindbodyBaseActivity with isReservationList set,
        // which returns to the list.
        Intent next = nextStarted();
        assertEquals(MindbodyBaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isReservationList", false));
    }

    @Test
    public void myReservationsForgetARefusedPasswordAndAskToLogInNextTime() {
        // A saved password the server refuses shows the alert and clears the saved name.
        Preferences.savEZFacilityUserToPreference(schedule, "member", "wrong");
        screen = ScreenFlow.drawerRow(schedule, R.string.slider_reservations_title, MindbodyBaseActivity.class);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Invalid username or password."
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("", Preferences.getEZFacilityUserName(screen));
        // Opened again from the reservations screen itself, the login page is shown as no user is
        // saved.
        screen = ScreenFlow.drawerRow(screen, R.string.slider_reservations_title, MindbodyBaseActivity.class);
        until(() -> fragment("MindbodyLoginFragment") != null);
    }

    @Test
    public void serverAnswersAndBackKey() {
        // Not found: the booking system does not know the class, and the alert's Okay leads to the schedule.
        tap("DT-100", 0);
        // DT-100 is unknown to the booking system, so the class details answer with this alert.
        alertShown(R.string.ezfacility_class_no_longer_available_error);
        // Intents started so far are drained, so the next one read is what the alert's Okay
        // starts.
        dropStarted();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        schedule = ScreenFlow.next(SchedulesActivity.class);

        // A saved login the server refuses is cleared and the login screen opens.
        Preferences.savEZFacilityUserToPreference(schedule, "member", "wrong");
        tap("DT-101", 0);
        until(() -> fragment("EZFacilityMindbodyLoginFragment") != null);
        // Refusing the saved login clears the stored user name.
        assertEquals("", Preferences.getEZFacilityUserName(screen));

        // Back on the login screen leads to the schedule.
        backKey();
        // Back on the login page starts the schedule.
        assertEquals(SchedulesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aBookingServerThatDoesNotAnswerTimesOut() throws Exception {
        // Connections are taken into the backlog and never answered.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // Points the booking API at the silent socket.
            GymConstants.MIND_BODY_API = "http://127.0.0.1:" + silent.getLocalPort() + "/api/";
            tap("DT-101", 0);
            String timeout = app.getString(R.string.mindbody_message_connection_timout);
            // A loop of its own with real sleeps and a 45 second cap, since the timeout passes in
            // real time on another thread while the looper needs its clock moved on to show the
            // toast.
            long end = System.currentTimeMillis() + 45000;
            while (!timeout.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            assertEquals(timeout, ShadowToast.getTextOfLatestToast());
            // After the timeout the Reserve button is hidden.
            assertEquals(View.GONE, view("MindBodyClassDetailsFragment", R.id.btn_mindbody_reserve).getVisibility());
        }
    }

    /** Taps the class's row on the schedule, or the view of the row with the id, and opens the screen it starts. */
    private void tap(String cmsEventId, int id) {
        // The row is polled for, since the schedule may still be loading.
        until(() -> ScreenFlow.row(schedule, cmsEventId) != null);
        View row = ScreenFlow.row(schedule, cmsEventId);
        (id == 0 ? row : row.findViewById(id)).performClick();
        // The started details screen becomes the screen every later lookup uses.
        screen = ScreenFlow.next(MindbodyBaseActivity.class);
        // until idles before each check, so this lets one 100 ms step of looper time pass for the
        // new screen's posted work.
        until(() -> true);
    }

    private String rowButton(String cmsEventId) {
        View row = ScreenFlow.row(schedule, cmsEventId);
        // Gives "" while the row is not drawn, so callers can poll on the label.
        return row == null ? "" : ((TextView) row.findViewById(R.id.calendar_reserve_text)).getText().toString();
    }

    /** The screen made again by the system from its saved state, as after the process was let go. */
    private void recreate() {
        Bundle state = new Bundle();
        // State is saved through the instrumentation as the system does, then a new activity is
        // built with the same intent and that state, so fragments come back from the bundle.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, state);
        screen = Robolectric.buildActivity(MindbodyBaseActivity.class, screen.getIntent()).setup(state).get();
        until(() -> true);
    }

    /** The success page's Done, which leads to the schedule. */
    private void done() {
        // Done starts the schedule, which becomes the new schedule field.
        click("MindbodyPurchaseCompleteFragment", R.id.btn_purchase_complete_done);
        schedule = ScreenFlow.next(SchedulesActivity.class);
    }

    /**
     * Fills both fields of the login page with the tag and presses its login button; the answer is
     * awaited by the caller.
     */
    private void login(String tag, String user, String password) {
        ((EditText) view(tag, R.id.edt_mindbody_login_username)).setText(user);
        ((EditText) view(tag, R.id.edt_mindbody_login_password)).setText(password);
        click(tag, R.id.btn_mindbody_login_login);
    }

    private void backKey() {
        // Drained first so that nextStarted returns what the back key starts.
        dropStarted();
        // onKeyDown is called directly, so the screen's own key handling decides where back leads.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> true);
    }

    /** Drops the screens started so far, so that the next one is the one a step starts. */
    private void dropStarted() {
        Intent started;
        do {
            // Each call removes the intent it returns, so the loop runs until the queue is empty.
            started = shadowOf(screen).getNextStartedActivity();
        } while (started != null);
    }

    private Intent nextStarted() {
        Intent[] started = new Intent[1];
        // The assignment inside the condition stores the intent found, and polling goes on until
        // one is started.
        until(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    private void click(String tag, int id) {
        view(tag, id).performClick();
        until(() -> true);
    }

    /** The Reserve button's label once the class details are shown. */
    private String reserveLabel() {
        View details = view("MindBodyClassDetailsFragment", R.id.mindbody_class_deatils_layout);
        // Gives "" until the details are visible, so callers can poll for a given label.
        return details == null || details.getVisibility() != View.VISIBLE ? ""
                : ((Button) details.findViewById(R.id.btn_mindbody_reserve)).getText().toString();
    }

    private String text(String tag, int id) {
        View view = view(tag, id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private void alertShown(int message) {
        // The dialog may still be missing; the message is passed through String.valueOf before it
        // is compared with the resource text.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(message)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** The newest fragment with the tag (screens stack up, each added over the last). */
    private Fragment fragment(String tag) {
        // Returns null when no fragment has the tag.
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View view(String tag, int id) {
        Fragment fragment = fragment(tag);
        // Null when the fragment is absent or its view is not created yet, which lets callers
        // poll.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(id);
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private static void until(BooleanSupplier cond) {
        // Each check moves the looper on 100 ms first, so every condition is seen after at least
        // one step.
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }
}
