/*
 * Puts a class into the device calendar through the CalendarContract provider and counts shares
 * per location. To add a class it picks the first calendar id and parses the class's database
 * start and end dates. It then inserts an event stamped with the device time zone. Share counts go
 * into the same default SharedPreferences that Preferences uses, under a key built from the gym's
 * result id.
 */
package com.syterel.com.android.migym.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Puts classes into the device calendar and counts the shares made per location.
 */
public class CalenderEvents {

    /**
     * The full key is this prefix plus the gymResultId, for example "shareCount_42".
     */
    private static final String SHARE_COUNT_KEY = "shareCount_";

    private Context context;

    public CalenderEvents(Context context) {
        this.context = context;
    }

    /**
     * Inserts the class (title, times, location, description) into the device's first calendar;
     * does nothing when the device has none.
     */
    public void addToCalender(Event event) {
        // Only the _ID column is asked for; both this query and the insert need the calendar
        // permissions granted at run time.
        Cursor calendars = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        // Covers both a null cursor and an empty one, closing the cursor where it exists, so no
        // event is added without a calendar.
        if (calendars == null || !calendars.moveToFirst()) {
            if (calendars != null) {
                calendars.close();
            }
            return;
        }
        // The first row is taken; which calendar comes first is up to the provider.
        long calendarId = calendars.getLong(0);
        calendars.close();
        try {
            // Matches Event's database form and parses in the device's default zone, the zone
            // recorded below, so the calendar shows the same wall-clock time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, event.getClassName());
            values.put(CalendarContract.Events.DESCRIPTION, event.getClassDescription());
            values.put(CalendarContract.Events.EVENT_LOCATION, event.getClubName());
            // Times are epoch milliseconds; for example, a start of "2016-03-04 18:00:00" and an
            // end of "2016-03-04 19:00:00" give values 3,600,000 apart.
            values.put(CalendarContract.Events.DTSTART, format.parse(event.getStartDateInDb()).getTime());
            values.put(CalendarContract.Events.DTEND, format.parse(event.getEndDateInDb()).getTime());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The returned row URI is not kept, and no reminder is added.
            context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (ParseException e) {
            // An unparseable date is only logged, and nothing is inserted.
            Crashlytics.log(Log.ERROR, "CalenderEvents addToCalender", e.getMessage());
        }
    }

    /**
     * Adds one to the number of shares saved for the location.
     */
    public void saveShareCountToPreference(Gym gym) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = SHARE_COUNT_KEY + gym.getGymResultId();
        // Read, increment and write; a missing key starts from 0, so the first share stores 1 and
        // a stored 2 becomes 3; apply writes to disk in the background.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }
}
