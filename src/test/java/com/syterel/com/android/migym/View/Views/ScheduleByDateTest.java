package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Job 3: the schedule by date lists day headers and class rows; a past class has no button. */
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
        assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(new Date()),
                text(header, R.id.dayOfWeek));

        View past = adapter.getView(1, null, list);
        assertEquals("Early Stretch", text(past, R.id.className));
        assertEquals("Anna Berg", text(past, R.id.instructor));
        assertEquals("45 min", text(past, R.id.time_duration));
        assertEquals(View.INVISIBLE, past.findViewById(R.id.reserveLayout).getVisibility());

        int yoga = position(adapter, "DT-101");
        assertEquals(0, adapter.getItemViewType(yoga - 1));
        View future = adapter.getView(yoga, null, list);
        assertEquals("Morning Yoga", text(future, R.id.className));
        assertEquals(View.VISIBLE, future.findViewById(R.id.reserveLayout).getVisibility());
        assertEquals(View.VISIBLE, future.findViewById(R.id.childcare_indicator_bydate).getVisibility());
    }

    private static int position(ListAdapter adapter, String cmsEventId) {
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
