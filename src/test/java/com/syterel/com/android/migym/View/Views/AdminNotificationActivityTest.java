/*
 * Checks the notification list: the chain's and gym's notifications of the last month with unread
 * markers, the title's unread count, and the placeholder when there are none. The first test reads
 * notifications from the shared replacement server. The second starts its own server on a copy of
 * the stub data with an empty notifications file, then sends only the notification fetch there.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;
import com.syterel.stubserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/** The chain's and gym's notifications of the last month, unread markers, placeholder. */
@RunWith(RobolectricTestRunner.class)
public class AdminNotificationActivityTest {

    @Before
    public void setUp() {
        // Resets the shared server, so the stored-id preference and bookings begin from the stub
        // data.
        TestApp.server();
    }

    @Test
    public void listsUnreadAndRemembersHighestId() {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        AdminNotificationActivity first = open(schedule);
        LinearLayout rows = (LinearLayout) first.findViewById(R.id.notificationLayout);
        // The rows are filled after an asynchronous fetch, so the test waits for both to be shown.
        TestApp.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Spin Express moves to the cycle room this week.", text(rows.getChildAt(1), R.id.notification_text_one));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.ivCircle).getVisibility());
        assertEquals("Notifications (2 unread)", title(first));
        // The preference key is "opened_date" plus the gym id and holds the highest notification
        // id seen, 2 here.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(first).getInt("opened_date" + GymConstants.GYM_ID, 0));

        // Five seconds of looper time lets the delayed marking-as-read run, which hides the
        // markers and sets the count to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.ivCircle).getVisibility());
        assertEquals("Notifications (0 unread)", title(first));

        first.onBackPressed();
        // Reopening reads the stored id, so the same two notifications now show as read.
        AdminNotificationActivity again = open(schedule);
        LinearLayout seen = (LinearLayout) again.findViewById(R.id.notificationLayout);
        TestApp.waitFor(() -> seen.getChildCount() == 2);
        assertEquals(View.INVISIBLE, seen.getChildAt(0).findViewById(R.id.ivCircle).getVisibility());
        assertEquals("Notifications (0 unread)", title(again));
    }

    @Test
    public void placeholderWhenThereAreNone() throws Exception {
        // The stub data is copied so that emptying notifications.txt leaves the shared files
        // untouched.
        Path data = Files.createDirectories(Files.createTempDirectory("stubs").resolve("data"));
        for (File file : new File("stubs/data").listFiles()) {
            Files.copy(file.toPath(), data.resolve(file.getName()));
        }
        Files.write(data.resolve("notifications.txt"), new byte[0]);
        // The property is read only when the server starts, and it is cleared right after so later
        // servers use the normal stub folder.
        System.setProperty("stubs.dir", data.getParent().toString());
        ReplacementServer quiet = ReplacementServer.start(0);
        System.clearProperty("stubs.dir");
        try {
            SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Riverside");
            // Redirected only after the schedule has been reached through the shared server, so
            // just the notification fetch meets the empty data.
            GymConstants.MIND_BODY_API = quiet.baseUrl() + "api/";
            AdminNotificationActivity notifications = open(schedule);
            TextView placeholder = (TextView) notifications.findViewById(R.id.textview_placeholder);
            TestApp.waitFor(() -> placeholder.getVisibility() == View.VISIBLE);
            assertEquals(notifications.getString(R.string.admin_notification_no_message), placeholder.getText().toString());
            assertEquals(View.GONE, notifications.findViewById(R.id.notificationLayout).getVisibility());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the extra server running.
            quiet.stop();
        }
    }

    /**
     * Opens the notifications row of the schedule's side drawer and returns the activity it
     * starts.
     */
    private static AdminNotificationActivity open(SchedulesActivity schedule) {
        return ScreenFlow.drawerRow(schedule, R.string.slider_notification_title, AdminNotificationActivity.class);
    }

    private static String title(AdminNotificationActivity activity) {
        // The title lives in the action bar's custom view, not in the activity title.
        return text(activity.getSupportActionBar().getCustomView(), R.id.action_bar_title2);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
