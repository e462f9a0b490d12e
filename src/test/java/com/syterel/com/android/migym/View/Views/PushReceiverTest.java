/*
 * Sends a "com.parse.Data" broadcast that carries a push JSON to the application and idles the
 * main looper so the receiver runs. It then checks what the push produced: a notification when the
 * app is in the background, and the PushActivity screen when the app is in front. For
 * notifications, the content PendingIntent is unwrapped to the Intent a tap would start, and that
 * Intent is checked or started directly. appInBackground fakes the ActivityManager task and
 * process lists. Static GymConstants fields and the GymConfig singleton are shared, so tests reset
 * what they change.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.android.migym.parse.PushActivity;
import com.syterel.com.android.migym.parse.PushNewsInfoActivity;
import com.syterel.com.migym.memberme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * A push broadcast while the app is in the background (also before any start) and in
 * front.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * Used both as the payload sent and as the expected "push_json" extra, so the exact-string
     * checks require the receiver to pass the JSON through unchanged.
     */
    private static final String PUSH = "{\"alert\":\"Spin moved\",\"chainId\":\"demo_chain\","
            + "\"gymId\":\"1\",\"gymName\":\"Demo Chain Downtown\"}";

    private Application app;

    @Before
    public void setUp() {
        TestApp.server();
        app = RuntimeEnvironment.getApplication();
        GymConstants.chainName = "";
        // Starts each test with a location chosen and its schedule open, as after a normal start.
        ScreenFlow.scheduleOf("Demo Chain Downtown");
    }

    /** Later tests start with the config's chain and no pushed gym or message. */
    @After
    public void tearDown() {
        GymConstants.chainName = "";
        GymConstants.gymId = "";
        GymConstants.adminNotification = null;
        // SELECT_APP is switched to the aggregate value in one test and cleared in another, so it
        // is cleared again here.
        GymConstants.SELECT_APP = "";
    }

    @Test
    public void inTheBackgroundANotificationOpensItsRoute() {
        appInBackground();

        // The chain app keeps the message for its notifications screen.
        Intent target = contentIntentOf(push(PUSH));
        // The tap target is PushNewsInfoActivity, which gets the raw JSON and does the routing
        // itself.
        assertEquals(PushNewsInfoActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(PUSH, target.getStringExtra("push_json"));
        // Index 0 is the newest stored notification, because the broadcast just sent is the only
        // one in this test so far.
        assertEquals("Spin moved", GymManager.getInstance(app).readNotificationData().get(0).getAdminMessage());

        // A later push leaves the earlier notification opening its own push.
        String later = PUSH.replace("Spin moved", "Yoga moved");
        // Sent directly instead of through push(), because push() would cancel the first
        // notification and leave nothing to compare.
        app.sendBroadcast(new Intent("com.parse.Data").putExtra("com.parse.Data", later));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> both = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, both.size());
        for (Notification posted : both) {
            String text = shadowOf(posted).getContentText().toString();
            // Each notification is matched to its push by its text, so the check holds whichever
            // order they were posted in.
            assertEquals(text.equals("Spin moved") ? PUSH : later,
                    shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("push_json"));
        }

        // The aggregate app opens the start for a push without a chain.
        GymConstants.SELECT_APP = GymConstants.AggregateApp;
        // This JSON has no chainId at all, so there is no chain to route to.
        target = contentIntentOf(push("{\"alert\":\"Hello\"}"));
        assertEquals(MiGym.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void aPushBeforeAnyStartIsKeptAndOpensAsAfterAStart() throws Exception {
        // A fresh process: no screen has read the config or the location chosen before.
        Field config = GymConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        // Sets the private static field to null through reflection, since nothing else here drops
        // the singleton; the field is not put back.
        config.set(null, null);
        GymConstants.SELECT_APP = "";
        GymConstants.GYM_ID = null;
        // Together with the cleared SELECT_APP and GYM_ID, this leaves nothing chosen, as in a
        // process no screen has run in.
        GymManager.getInstance(app).setSelectedGym(null);
        appInBackground();

        Intent target = contentIntentOf(push(PUSH));
        // The stored message keeps the pushed gym id even though no config or location was loaded
        // before the push arrived.
        assertEquals("1", GymManager.getInstance(app).readNotificationData().get(0).getGymId());
        // Starts the saved Intent itself, as a tap on the notification would.
        Robolectric.buildActivity(PushNewsInfoActivity.class, target).setup();
        ScreenFlow.next(AdminNotificationActivity.class);
    }

    @Test
    public void inFrontPushActivityShowsTheTextAndRoutesThePush() {
        // appInBackground is not called, so the receiver treats the app as in front and shows
        // PushActivity instead of posting a notification.
        push(PUSH);
        PushActivity shown = ScreenFlow.next(PushActivity.class);
        assertEquals("Spin moved", ((TextView) shown.findViewById(R.id.push_message)).getText().toString());

        shown.findViewById(R.id.push_open).performClick();
        // The open button hands the same JSON on to PushNewsInfoActivity, so both paths end in the
        // same routing.
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(PushNewsInfoActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(PUSH, routed.getStringExtra("push_json"));
    }

    /** As current platforms tell it: the app's own task is listed, its process is not in front. */
    private void appInBackground() {
        ActivityManager.RunningTaskInfo ownTask = new ActivityManager.RunningTaskInfo();
        ownTask.topActivity = new ComponentName(app.getPackageName(), MiGym.class.getName());
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 0, new String[] {app.getPackageName()});
        // IMPORTANCE_SERVICE is lower than foreground importance, so the process counts as not in
        // front even though its task is listed with MiGym on top.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(ownTask));
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    /** Sends the push and returns the notifications it posted. */
    private List<Notification> push(String json) {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so the returned list holds only those from this push;
        // contentIntentOf depends on that for its check of exactly one.
        notifications.cancelAll();
        app.sendBroadcast(new Intent("com.parse.Data").putExtra("com.parse.Data", json));
        // Broadcast delivery is queued on the main looper and runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getAllNotifications();
    }

    private static Intent contentIntentOf(List<Notification> posted) {
        assertEquals(1, posted.size());
        // The shadow hands back the Intent the PendingIntent was built from, without starting
        // anything.
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }
}
