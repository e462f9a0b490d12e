/*
 * Checks that the contact screen lists the location's phones and that tapping a phone or the
 * website starts the matching intent. Intents are caught by Robolectric instead of launching
 * anything.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.TestApp;
import com.syterel.com.migym.memberme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact screen's phones call and its website opens. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
    }

    @Test
    public void phonesCallAndWebsiteOpens() {
        SchedulesActivity schedule = ScreenFlow.scheduleOf("Demo Chain Downtown");
        ContactUsActivity contact = ScreenFlow.drawerRow(schedule, R.string.slider_contact_title, ContactUsActivity.class);

        LinearLayout phones = (LinearLayout) contact.findViewById(R.id.contact_phones_layout);
        // Two phone rows are expected for this location, and the second is tapped.
        assertEquals(2, phones.getChildCount());
        assertEquals("555-0102", ((TextView) phones.getChildAt(1)).getText().toString());
        phones.getChildAt(1).performClick();
        // getNextStartedActivity returns the intent the click started, and removes it from the
        // queue, so the website check below sees only its own intent.
        Intent call = shadowOf(contact).getNextStartedActivity();
        // ACTION_DIAL opens the dialler with the number filled in, without placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:555-0102", call.getDataString());

        contact.findViewById(R.id.contact_website).performClick();
        Intent web = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://downtown.demo-chain.example", web.getDataString());
    }
}
