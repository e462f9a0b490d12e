/*
 * Checks the by-date schedule list for one location. It waits for the adapter to fill, then
 * renders single rows through adapter.getView to read their text and button visibility. A second
 * test filters the list and then feeds the schedule's DataBaseReceiver the result a finished
 * download sends. It expects the full, unfiltered list to load again.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.DataBaseReceiver;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The schedule by date lists day headers and class rows; a past class has no button. A
 * finished database download reloads it (DataBaseReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleByDateTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    @Test
    public void headersAndRowsAndPastClassWithoutButton() {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        ListView list = (ListView) schedule.findViewById(R.id.schedule_list);
        // Eleven classes on six days.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 17);
        ListAdapter adapter = list.getAdapter();

        View header = adapter.getView(0, null, list);
        assertEquals(0, adapter.getItemViewType(0));
        // Formatted with Locale.US, so this passes only if the app writes its headers in English
        // weekday names.
        assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(new Date()),
                text(header, R.id.dayOfWeek));

        View past = adapter.getView(1, null, list);
        assertEquals("Early Stretch", text(past, R.id.className));
        assertEquals("Anna Berg", text(past, R.id.instructor));
        assertEquals("45 min", text(past, R.id.time_duration));
        // INVISIBLE rather than GONE, so a past class keeps the button's space and the rows stay
        // aligned.
        assertEquals(View.INVISIBLE, past.findViewById(R.id.reserveLayout).getVisibility());

        // This class's row is found by its id rather than a fixed position.
        int yoga = position(adapter, "DT-101");
        // The row before it is a header, so this class is the first of its day.
        assertEquals(0, adapter.getItemViewType(yoga - 1));
        View future = adapter.getView(yoga, null, list);
        assertEquals("Morning Yoga", text(future, R.id.className));
        assertEquals(View.VISIBLE, future.findViewById(R.id.reserveLayout).getVisibility());
        assertEquals(View.VISIBLE, future.findViewById(R.id.childcare_indicator_bydate).getVisibility());

        // A class the CorePower chain marks cancelled shows struck through and can't be booked;
        // its location, not shown in this list, is left alone.
        GymConfig.getInstance().setCloud_db_directory(GymConstants.CORE_POWER_YOGA);
        ((Event) adapter.getItem(yoga)).setClassName("Canceled-Morning Yoga");
        // Rendered again with no reload: the cancelled look comes from the chain setting and the
        // "Canceled-" name prefix alone, and the prefix is stripped from the text shown.
        View cancelled = adapter.getView(yoga, null, list);
        assertEquals("Morning Yoga", text(cancelled, R.id.className));
        assertFalse(cancelled.findViewById(R.id.reserveLayout).isEnabled());
    }

    @Test
    public void aFinishedDownloadReloadsTheScheduleInFrontUnfiltered() {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        ListView list = (ListView) schedule.findViewById(R.id.schedule_list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 17);
        EditText filter = (EditText) schedule.findViewById(R.id.schedule_filter_text);
        filter.setText("yoga");
        schedule.findViewById(R.id.schedule_filter_show).performClick();
        // Three yoga classes on three days.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 6);

        // What the download service sends once the new database is in place.
        DataBaseReceiver receiver = new DataBaseReceiver(new Handler(Looper.getMainLooper()));
        receiver.setParentContext(schedule);
        Bundle result = new Bundle();
        result.putBoolean("refresh", true);
        // The receiver was built with a main-looper Handler, so the result is handled there and
        // waitFor can let it run.
        receiver.send(GymConstants.DOWNLOAD_REQUEST, result);
        TestApp.waitFor(() -> list.getAdapter().getCount() == 17);
        // Reloading also empties the filter box, so the full list and the text agree.
        assertEquals("", filter.getText().toString());
    }

    private static int position(ListAdapter adapter, String cmsEventId) {
        // Searches from the end, so for repeated ids the last row wins; an id not found gives -1.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (cmsEventId.equals(((Event) adapter.getItem(i)).getCmsEventId())) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
