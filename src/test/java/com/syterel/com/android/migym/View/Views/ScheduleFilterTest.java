/*
 * Exercises the schedule's filter toolbar. filter puts text in the box and presses one of its
 * buttons, and waitForRows polls until the list shows the expected number of class rows. Each step
 * starts from the list the step before left, so the order matters. The no-match case also checks
 * the alert's title and message. The final step checks that the filter applies to the
 * by-instructor grouping too.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The toolbar shows only matching classes, hides classes by name, clears; no match alerts
 * and restores the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFilterTest {

    private SchedulesActivity schedule;

    @Before
    public void setUp() {
        TestApp.server();
    }

    @Test
    public void showHideClearAndNoMatch() {
        schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        // Waits for all 11 classes before filtering, so the filter works on a loaded list.
        waitForRows(11);

        filter("yoga", R.id.schedule_filter_show);
        // The names come back in list order, so this also checks that the matches keep their
        // schedule order.
        assertEquals(Arrays.asList("Morning Yoga", "Hot Yoga", "Evening Yoga"), waitForRows(3));

        filter("Spin", R.id.schedule_filter_hide);
        // 11 classes less the two Spin classes leaves 9.
        List<String> rows = waitForRows(9);
        assertEquals(false, rows.contains("Spin Express") || rows.contains("Spin Endurance"));

        schedule.findViewById(R.id.schedule_filter_clear).performClick();
        waitForRows(11);
        assertEquals("", filterText().getText().toString());

        filter("Salsa", R.id.schedule_filter_show);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(schedule.getString(R.string.schedule_filter_none_message),
                shadowOf(alert).getMessage().toString());
        // The alert's title is the text that matched nothing.
        assertEquals("Salsa", shadowOf(alert).getTitle().toString());
        waitForRows(11);
        // After no match, the full list is back and the box is empty, as after clear.
        assertEquals("", filterText().getText().toString());

        schedule.findViewById(R.id.schedule_tab_by_instructor).performClick();
        // Switching tabs is posted to the main looper, so it is idled before the next filter.
        shadowOf(Looper.getMainLooper()).idle();
        filter("Spin", R.id.schedule_filter_show);
        ExpandableListAdapter instructors = ((ExpandableListView) schedule.findViewById(R.id.List)).getExpandableListAdapter();
        assertEquals(1, instructors.getGroupCount());
        // Filtering the instructor grouping keeps only the groups that have a matching class: here
        // a single instructor.
        assertEquals("Ben Ortiz", instructors.getGroup(0));
    }

    private EditText filterText() {
        return (EditText) schedule.findViewById(R.id.schedule_filter_text);
    }

    private void filter(String text, int button) {
        filterText().setText(text);
        schedule.findViewById(button).performClick();
    }

    /** Waits until the list shows this many classes and returns their names. */
    private List<String> waitForRows(int count) {
        List<String> names = new ArrayList<String>();
        TestApp.waitFor(() -> {
            // The lambda runs once per poll, so the names are cleared each time and only the
            // latest pass is returned.
            names.clear();
            ListAdapter adapter = ((ListView) schedule.findViewById(R.id.schedule_list)).getAdapter();
            // The adapter may still be null while the list loads; the loop then counts nothing and
            // the wait goes on.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Only view type 1 rows are classes; day headers are left out of the count.
                if (adapter.getItemViewType(i) == 1) {
                    names.add(((Event) adapter.getItem(i)).getClassName());
                }
            }
            return names.size() == count;
        });
        return names;
    }
}
