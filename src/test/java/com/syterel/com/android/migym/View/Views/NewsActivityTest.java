/*
 * Checks the news screen's tree: tapping a folder shows or hides its pages, and tapping a page
 * opens its details with date, header and content. The detail screen's back key returns to the
 * existing news list through CLEAR_TOP, while other keys keep their normal action. Rows are tapped
 * through the adapter's views, and the list is read as names joined by a bar.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The news tree opens and closes; a page shows its details; the back key goes back. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    @Test
    public void treeExpandsCollapsesAndOpensPage() {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        NewsActivity news = ScreenFlow.drawerRow(schedule, R.string.slider_news_title, NewsActivity.class);
        ListView list = (ListView) news.findViewById(R.id.news_list);
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        // Collapsed, the list shows the folder and a page at the top level.
        assertEquals("Club news|Welcome to Downtown", names(adapter));

        tapRow(adapter, list, 0);
        // Expanding inserts the folder's two pages right after it, ahead of the next top-level
        // page.
        assertEquals("Club news|New spin bikes|Holiday hours|Welcome to Downtown", names(adapter));
        tapRow(adapter, list, 0);
        assertEquals("Club news|Welcome to Downtown", names(adapter));

        // The folder is expanded again so position 1 is the first page inside it.
        tapRow(adapter, list, 0);
        tapRow(adapter, list, 1);
        NewsDetailActivity detail = ScreenFlow.next(NewsDetailActivity.class);
        // The stub news is dated three days before today, formatted in US English as, for example,
        // "March 5, 2024".
        String date = LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US));
        assertEquals(date, text(detail, R.id.newsdetails_date_textview));
        assertEquals("New spin bikes", text(detail, R.id.newsdetails_header_textview));
        // trim is needed because the content view can carry surrounding whitespace.
        assertEquals("Twenty new bikes have arrived in the cycle room.", text(detail, R.id.newsdetails_content_textview).trim());

        // Another key keeps its own action; back returns to the list below, not a second one.
        detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(detail.isFinishing());
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back the news list already on the stack instead of putting a second one
        // on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static void tapRow(NewsListAdapter adapter, ListView list, int position) {
        // A fresh row view is built for the position; the click goes to the inner text view, which
        // holds the tap listener.
        adapter.getView(position, null, list).findViewById(R.id.row_cell_text_multilevel).performClick();
    }

    private static String names(NewsListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The first name has no leading bar, giving for example "Club news|Welcome to
            // Downtown".
            names.append(i == 0 ? "" : "|").append(adapter.getItem(i).getName());
        }
        return names.toString();
    }

    private static String text(NewsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
