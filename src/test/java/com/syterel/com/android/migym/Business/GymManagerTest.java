package com.syterel.com.android.migym.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.StartUpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GymManager's reading rules on a small chain database built from stubs/data/schema.sql, its
 * local notification store, and the config asset's menu rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GymManagerTest {

    private Context context;
    private GymManager gymManager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Utilities.DATABASE_NAME = "test_chain.sqlite";
        File file = context.getDatabasePath(Utilities.DATABASE_NAME);
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        String schema = new String(Files.readAllBytes(Paths.get("stubs/data/schema.sql")), StandardCharsets.UTF_8);
        for (String statement : schema.replaceAll("--[^\n]*", "").split(";")) {
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
        db.execSQL("INSERT INTO gyms (id, gym_result_id, name) VALUES (?, ?, ?)", new Object[]{1, "G-1", "Uptown"});
        db.execSQL("INSERT INTO gyms (id, gym_result_id, name) VALUES (?, ?, ?)", new Object[]{2, "G-2", "Empty"});
        Object[][] events = {
                {"E1", "Yoga", "Nina", "2030-01-02 09:00:00"},
                {"E2", "Spin", "Ben", "2030-01-01 18:00:00"},
                {"E3", "Yoga", "Ben", "2030-01-01 07:00:00"},
                {"E4", "Barre", " ", "2030-01-03 10:00:00"},
        };
        for (Object[] e : events) {
            db.execSQL("INSERT INTO events (gym_id, cms_event_id, class_name, instructor_name, start_date, end_date)"
                    + " VALUES (1, ?, ?, ?, ?, ?)", new Object[]{e[0], e[1], e[2], e[3], e[3]});
        }
        db.close();
        gymManager = GymManager.getInstance(context);
        gymManager.updateAllGyms();
    }

    private static List<String> ids(List<Event> events) {
        List<String> ids = new ArrayList<String>();
        for (Event event : events) {
            ids.add(event.getCmsEventId());
        }
        return ids;
    }

    @Test
    public void eventsAreSortedAndGroupedByActivityAndInstructor() {
        Gym gym = gymManager.getGymFromGymId("1");
        gymManager.readEventsForGym(gym);

        assertEquals(Arrays.asList("E3", "E2", "E1", "E4"), ids(gym.getAllEvents()));
        assertEquals(Arrays.asList("Barre", "Spin", "Yoga"), gym.getEventsByActivity());
        // A class without an instructor is in no instructor group.
        assertEquals(Arrays.asList("Ben", "Nina"), gym.getEventsByInstructor());
        assertEquals(Arrays.asList("E3", "E1"), ids(gymManager.getEventsByCategory(gym, "Yoga")));
        assertEquals(Arrays.asList("E3", "E2"), ids(gymManager.getEventsByInstructor(gym, "Ben")));
        assertEquals("Tuesday", gym.getAllEvents().get(0).getDayOfWeek());
    }

    @Test
    public void gymWithoutClassesHasEmptyGroupsAndRereadKeepsSelection() {
        Gym empty = gymManager.getGymFromGymId("2");
        gymManager.readEventsForGym(empty);
        assertTrue(empty.getAllEvents().isEmpty());
        assertTrue(empty.getEventsByActivity().isEmpty());

        gymManager.setSelectedGym(empty);
        gymManager.updateAllGyms();
        assertSame(gymManager.getGymFromGymId("2"), gymManager.getSelectedGym());
        assertNull(gymManager.getSelectedGym().getAllEvents());
    }

    @Test
    public void oldNotificationsAreDeleted() {
        new File(Utilities.getDataBasePath(context), "AdminNotification.sqlite").delete();
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        for (long age : new long[]{3 * day, 0, day}) {
            AdminNotification notification = new AdminNotification();
            notification.setAdminMessage("sent " + age);
            notification.setMessageDate(now - age);
            gymManager.insertNotification(notification);
        }
        for (AdminNotification notification : gymManager.readNotificationData()) {
            if (Utilities.isReadyForDeletion(notification.getMessageDate(), context)) {
                gymManager.deleteTwoDaysBeforeNotification(notification.getMessageDate());
            }
        }
        List<AdminNotification> left = gymManager.readNotificationData();
        assertEquals(2, left.size());
        assertEquals("sent 0", left.get(0).getAdminMessage());
        assertEquals("sent " + day, left.get(1).getAdminMessage());
    }

    @Test
    public void configAssetGivesSettingsAndMenuRows() {
        new StartUpManager(context).readreadGymConfigrationsFromPlist();
        assertEquals(Arrays.asList("home", "schedule", "news", "notifications", "reservations", "contact",
                "settings"), gymManager.menuStatusArray);
        assertEquals("demo_chain", GymConfig.getInstance().getCloud_db_directory());
        assertTrue(GymConfig.getInstance().isClassDurationEnabled());
        assertEquals("Demo_Chain", new StartUpManager(context).selectAppSettingsFromPlist(context));
    }
}
