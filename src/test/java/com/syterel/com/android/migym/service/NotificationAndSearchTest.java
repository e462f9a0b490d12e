package com.syterel.com.android.migym.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syterel.com.android.migym.TestApp;
import com.syterel.com.android.migym.notification.service.NotificationListService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The replacement server's notification filter and gym search, through the app's own services.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAndSearchTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestApp.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void notificationsAreFilteredByChainGymAndDate() throws Exception {
        LocalDate today = LocalDate.now();
        assertEquals(Arrays.asList(1, 2), notificationIds("Demo_Chain", today.minusMonths(1), today, "DC-DOWNTOWN"));
        assertEquals(Arrays.asList(1, 3), notificationIds("Demo_Chain", today.minusMonths(1), today, "DC-HILLTOP"));
        assertEquals(Arrays.asList(2), notificationIds("Demo_Chain", today.minusDays(3), today.minusDays(1), "DC-DOWNTOWN"));
        assertEquals(Arrays.asList(5), notificationIds("Other_Chain", today.minusMonths(1), today, "OC-LAKESIDE"));
    }

    @Test
    public void searchFiltersGymsByText() throws Exception {
        JSONArray gyms = search("lake");
        assertEquals(1, gyms.length());
        assertEquals("other_chain", gyms.getJSONObject(0).getString("cloud_db_directory"));
        assertEquals("Other Chain Lakeside", gyms.getJSONObject(0).getString("name"));

        assertEquals(3, search("demo chain").length());
        assertEquals(0, search("no such gym").length());
    }

    private List<Integer> notificationIds(String chain, LocalDate start, LocalDate end, String gym) throws Exception {
        NotificationListService service = new NotificationListService(activity);
        AtomicReference<Object> answer = new AtomicReference<Object>();
        service.addObserver((observable, data) -> answer.set(data));
        service.getNotificationDetails(chain, start.toString(), end.toString(), gym);
        TestApp.waitFor(() -> answer.get() != null);
        JSONArray list = new JSONObject(answer.get().toString()).getJSONArray("notifications");
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getInt("notification_id"));
        }
        ids.sort(null);
        return ids;
    }

    private JSONArray search(String text) throws Exception {
        SearchService service = new SearchService(activity);
        AtomicReference<String> answer = new AtomicReference<String>();
        service.addObserver((observable, data) -> answer.set(service.getResult()));
        service.getSearchGym(text, "", "");
        TestApp.waitFor(() -> answer.get() != null);
        return new JSONArray(answer.get());
    }
}
