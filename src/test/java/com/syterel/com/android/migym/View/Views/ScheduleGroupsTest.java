/*
 * Opens the by-instructor and by-activity tabs of one location's schedule, which share one
 * ExpandableListView. The test checks that group order is sorted, that the indicator text changes
 * when a group opens, and that only one activity group stays open at a time. It then goes back
 * home through the drawer and picks a location with no classes to check the placeholder on both
 * tabs. tab and tapGroup go through real clicks and looper idling, so the list's own handlers do
 * the work.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The schedules by instructor and by activity: sorted groups, "+"/"-", one activity group
 * open at a time, and the placeholder when the gym has no classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleGroupsTest {

    @Before
    public void setUp() {
        TestApp.server();
        // The scrolling state is static in GymConstants, so it is reset for each test.
        GymConstants.resetScheduleListViewScrollingState();
    }

    @Test
    public void sortedGroupsOneOpenActivityAndPlaceholder() {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        ExpandableListView instructors = tab(schedule, R.id.schedule_tab_by_instructor);
        // Instructor groups come out alphabetical whatever the class order in the data.
        assertEquals(Arrays.asList("Anna Berg", "Ben Ortiz", "Carla Nunes", "Dora Kim"), groups(instructors));
        assertEquals("+", indicator(instructors, 0));
        tapGroup(instructors, 0);
        assertEquals("-", indicator(instructors, 0));
        // The first instructor, once opened, lists four classes.
        assertEquals(4, instructors.getExpandableListAdapter().getChildrenCount(0));

        ExpandableListView activities = tab(schedule, R.id.schedule_tab_by_activity);
        // All 11 classes have distinct names, so there is one activity group per class, in
        // alphabetical order.
        assertEquals(Arrays.asList("Boxing Bootcamp", "Core Blast", "Early Stretch", "Evening Yoga", "Hot Yoga",
                "Morning Yoga", "Open Gym", "Pilates", "Spin Endurance", "Spin Express", "Zumba"), groups(activities));
        tapGroup(activities, 0);
        tapGroup(activities, 1);
        // Opening the second group closed the first, unlike the instructor tab where nothing here
        // closes a group.
        assertFalse(activities.isGroupExpanded(0));
        assertTrue(activities.isGroupExpanded(1));

        LocationActivity home = ScreenFlow.drawerRow(schedule, R.string.slider_home_title, LocationActivity.class);
        ListView locations = (ListView) home.findViewById(R.id.location_list);
        locations.performItemClick(null, ScreenFlow.positionOf(locations.getAdapter(), "Demo Chain Riverside"), 0);
        SchedulesActivity empty = ScreenFlow.next(SchedulesActivity.class);
        // With no classes there is nothing to filter, so the show button is off.
        assertFalse(empty.findViewById(R.id.schedule_filter_show).isEnabled());
        for (int tab : new int[]{R.id.schedule_tab_by_instructor, R.id.schedule_tab_by_activity}) {
            ExpandableListView list = tab(empty, tab);
            TextView placeholder = (TextView) empty.findViewById(R.id.textview_schedule_coming_soon);
            // The list is GONE, not INVISIBLE, so the placeholder takes its place.
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, placeholder.getVisibility());
            assertEquals(empty.getString(R.string.placeholder_text_coming_soon), placeholder.getText().toString());
        }
    }

    private static ExpandableListView tab(SchedulesActivity schedule, int button) {
        schedule.findViewById(button).performClick();
        // The by-activity list gets its adapter 50 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (ExpandableListView) schedule.findViewById(R.id.List);
    }

    private static List<String> groups(ExpandableListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            names.add((String) list.getExpandableListAdapter().getGroup(i));
        }
        return names;
    }

    private static String indicator(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The row is rendered with the group's current expanded state, so the indicator shows what
        // the list would show now.
        View row = adapter.getGroupView(group, list.isGroupExpanded(group), null, list);
        return ((TextView) row.findViewById(R.id.indicator)).getText().toString();
    }

    private static void tapGroup(ExpandableListView list, int group) {
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The flat position lets the list turn the click back into this group, so expanding or
        // collapsing and any group click listener run as on a tap.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), position, group);
    }
}
