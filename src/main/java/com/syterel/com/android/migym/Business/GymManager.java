/*
 * Serves the app's chain data from a read-only SQLite file and keeps the current selections in the
 * shared Singleton. Each read opens the chain database, runs one query into plain objects and
 * closes the database in a finally block, so no connection outlives a call. Gyms are read into
 * Singleton as one list. A gym's classes are read lazily on first use by the filter methods and
 * cached on the Gym object, while phones and news pages are read only when asked for. Admin
 * notifications use a separate writable database whose table is created on every open, so callers
 * need no setup call first.
 */
package com.syterel.com.android.migym.Business;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.NewsData;
import com.syterel.com.android.migym.Data.Info.Phone;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Reads the chain's data (gyms, phones, classes, news pages) from the chain SQLite file
 * Utilities.DATABASE_NAME and keeps the app's current choices (gym, class, news page) in Singleton.
 * Admin notifications live in the local GymConstants.ADMIN_NOTIFICATION_DB.
 */
public class GymManager {

    /**
     * Class name of the screen in front (screens set it when they start).
     */
    public static String CURRENT_OPEN_ACTIVITY = "";

    /**
     * Drawer rows, as named in the config's menu.
     */
    public static final String MENU_HOME = "home";
    public static final String MENU_SCHEDULE = "schedule";
    public static final String MENU_NEWS = "news";
    public static final String MENU_NOTIFICATIONS = "notifications";
    public static final String MENU_RESERVATIONS = "reservations";
    public static final String MENU_CONTACT = "contact";
    public static final String MENU_SETTINGS = "settings";

    /**
     * Table name shared by the create, insert, query and delete statements of the notification
     * database; all four must use the same name to see the same rows.
     */
    private static final String NOTIFICATION_TABLE = "admin_notifications";

    /**
     * Created lazily by getInstance and guarded by the class lock of that synchronized method.
     */
    private static GymManager instance;

    /**
     * The drawer rows the config enables, in order (filled by StartUpManager; null until read).
     */
    public ArrayList<String> menuStatusArray;

    private Context context;
    /**
     * Captured once at construction, so this manager and every caller share the same holder of
     * gyms and selections.
     */
    private final Singleton singleton = Singleton.getInstance();

    private GymManager(Context context) {
        // The application context is held rather than an activity, so this long-lived object keeps
        // no screen alive. A null context stays null until a later getInstance call supplies one,
        // and database paths cannot be built until then.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * The one manager; it keeps the application context of the last non-null context given.
     */
    public static synchronized GymManager getInstance(Context context) {
        if (instance == null) {
            instance = new GymManager(context);
        } else if (context != null) {
            // Later calls only refresh the context; a null argument keeps the one already held.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    // ---- Gyms ----

    private SQLiteDatabase openChainDatabase() {
        // Opened anew on each call: the downloaded file at this path can be replaced by a rename
        // between calls, and a fresh open sees the newest file.
        return SQLiteDatabase.openDatabase(Utilities.getDataBasePath(context) + Utilities.DATABASE_NAME,
                null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Shared by the full and the filtered gym reads. The selection and its arguments go straight
     * into the WHERE clause (null for all rows), results are sorted by name, and the column
     * positions 0 to 4 below must match the projection order.
     */
    private ArrayList<Gym> readGyms(String selection, String[] selectionArgs) {
        ArrayList<Gym> gyms = new ArrayList<Gym>();
        SQLiteDatabase db = openChainDatabase();
        try {
            Cursor cursor = db.query("gyms", new String[]{"id", "gym_result_id", "name", "short_name", "website_url"},
                    selection, selectionArgs, null, null, "name");
            while (cursor.moveToNext()) {
                Gym gym = new Gym();
                gym.setGymId(cursor.getString(0));
                gym.setGymResultId(cursor.getString(1));
                gym.setName(cursor.getString(2));
                gym.setShortName(cursor.getString(3));
                gym.setWebsiteUrl(cursor.getString(4));
                gyms.add(gym);
            }
            cursor.close();
        } finally {
            // Closing in finally releases the file even when the query or a getter throws.
            db.close();
        }
        return gyms;
    }

    /**
     * Reads the chain's gyms again (after a download). The selected gym is replaced by its new
     * reading, whose classes are read again on demand.
     */
    public void updateAllGyms() {
        ArrayList<Gym> gyms = readGyms(null, null);
        singleton.setAllGyms(gyms);
        Gym selected = singleton.getSelectedGym();
        if (selected != null) {
            // The old selected object still carries the classes and phones it cached from the
            // previous file. Looking it up by id in the new list swaps in a fresh object whose
            // events are null, so eventsOf reads them again. If the gym is gone from the new file,
            // the selection becomes null.
            singleton.setSelectedGym(getGymFromGymId(selected.getGymId()));
        }
    }

    /**
     * Reads the gyms of a pushed chain's database; no gym of it is selected yet.
     */
    public void updateAllGymsForPush() {
        singleton.setAllGyms(readGyms(null, null));
        // Cleared because the previous selection belongs to the previously loaded data.
        singleton.setSelectedGym(null);
    }

    public ArrayList<Gym> getAllGyms() {
        return singleton.getAllGyms();
    }

    /**
     * The gym read last with this id, or null.
     */
    public Gym getGymFromGymId(String gymId) {
        if (singleton.getAllGyms() != null) {
            for (Gym gym : singleton.getAllGyms()) {
                // Matches against the list last stored in Singleton, not the database, so a gym is
                // found only after updateAllGyms or updateAllGymsForPush has run. A null gymId
                // matches nothing.
                if (gym.getGymId().equals(gymId)) {
                    return gym;
                }
            }
        }
        return null;
    }

    /**
     * Reads the gym with this result id from the chain database, or null.
     */
    public Gym readSelectedGym(String gymResultId) {
        ArrayList<Gym> gyms = readGyms("gym_result_id = ?", new String[]{gymResultId});
        // If several rows share the result id, the one that comes first by name is returned.
        return gyms.isEmpty() ? null : gyms.get(0);
    }

    public Gym getSelectedGym() {
        return singleton.getSelectedGym();
    }

    public void setSelectedGym(Gym gym) {
        singleton.setSelectedGym(gym);
    }

    public Event getSelectedEvent() {
        // A plain field on Singleton that is not copied, so the caller and the next screen share
        // the same Event object.
        return singleton.selectedEvent;
    }

    public void setSelectedEvent(Event event) {
        singleton.selectedEvent = event;
    }

    public NewsData getSelectedNewsPageData() {
        return singleton.selectedNewsData;
    }

    public void setSelectedNewsPageData(NewsData newsData) {
        singleton.selectedNewsData = newsData;
    }

    /**
     * Marks the screen in front.
     */
    public void setRunningActivity(Activity activity) {
        // Writes the static Utilities.currentActivity, which is separate from
        // CURRENT_OPEN_ACTIVITY.
        Utilities.currentActivity = activity;
    }

    // ---- Classes ----

    /**
     * Reads the gym's classes sorted by start, and its sorted activity (class name) and
     * instructor groups.
     */
    public void readEventsForGym(Gym gym) {
        List<Event> events = new ArrayList<Event>();
        TreeSet<String> activities = new TreeSet<String>();
        TreeSet<String> instructors = new TreeSet<String>();
        // Locale.US gives English day names such as Monday, whatever the device language is.
        SimpleDateFormat dayOfWeek = new SimpleDateFormat("EEEE", Locale.US);
        SQLiteDatabase db = openChainDatabase();
        try {
            // Ordering by start_date and then class_name gives the start-sorted lists that callers
            // rely on. This holds because start_date text in the yyyy-MM-dd HH:mm:ss form sorts in
            // time order.
            Cursor cursor = db.query("events", new String[]{"cms_event_id", "class_name", "class_description",
                            "instructor_name", "instructor_description", "club_name", "location", "start_date",
                            "end_date", "more_info_url", "reserve_class_url", "childcare"},
                    "gym_id = ?", new String[]{gym.getGymId()}, null, null, "start_date, class_name");
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.setGymResultId(gym.getGymResultId());
                event.setCmsEventId(cursor.getString(0));
                event.setClassName(cursor.getString(1));
                // Nullable text columns go through text(), so the later trim and length calls see
                // an empty string instead of null.
                event.setClassDescription(text(cursor, 2));
                event.setInstructorName(text(cursor, 3));
                event.setInstructorDescription(text(cursor, 4));
                event.setClubName(cursor.getString(5));
                event.setLocation(text(cursor, 6));
                event.setStartDate(cursor.getString(7));
                // The raw text is kept in both start fields, and the display time below is derived
                // from it.
                event.setStartDateInDb(cursor.getString(7));
                event.setEndDateInDb(cursor.getString(8));
                event.setMore_Info(cursor.getString(9));
                event.setReserve_Class(text(cursor, 10));
                // Any stored value other than 1 means no childcare.
                event.setChildcareAvailable(cursor.getInt(11) == 1);
                // Runs after the raw dates are set. A start at 18:30:00 becomes 6:30 PM on a
                // 12-hour device or 18:30 on a 24-hour one.
                event.setStartTime(Utilities.getTime(event.getStartDateInDb(), context));
                event.setDayOfWeek(dayOfWeek.format(event.getStartingDate()));
                events.add(event);
                activities.add(event.getClassName());
                // Blank instructor names are left out of the instructor group. Names are trimmed
                // so that getEventsByInstructor, which trims before comparing, matches them; for
                // example " Ann " and "Ann" form one group.
                if (event.getInstructorName().trim().length() > 0) {
                    instructors.add(event.getInstructorName().trim());
                }
            }
            cursor.close();
        } finally {
            db.close();
        }
        // Assigned only after the loop, so a query that throws leaves the gym's previous lists
        // untouched.
        gym.setAllEvents(events);
        // TreeSet drops duplicates and sorts in natural string order, so "Yoga" appears once even
        // for ten Yoga classes, and uppercase names sort before lowercase ones.
        gym.setEventsByActivity(new ArrayList<String>(activities));
        gym.setEventsByInstructor(new ArrayList<String>(instructors));
    }

    private static String text(Cursor cursor, int column) {
        // Maps SQL NULL to an empty string for the optional text columns.
        return cursor.isNull(column) ? "" : cursor.getString(column);
    }

    private List<Event> eventsOf(Gym gym) {
        // A null list marks a gym whose classes have not been read yet, such as one fresh from
        // readGyms. An empty list stays cached and is not read again.
        if (gym.getAllEvents() == null) {
            readEventsForGym(gym);
        }
        return gym.getAllEvents();
    }

    /**
     * The gym's classes of this activity (class name), sorted by start.
     */
    public List<Event> getEventsByCategory(Gym gym, String category) {
        List<Event> events = new ArrayList<Event>();
        for (Event event : eventsOf(gym)) {
            // An exact, case-sensitive match against the untrimmed class name, which is the form
            // stored in the activity group.
            if (event.getClassName().equals(category)) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * The gym's classes of this instructor, sorted by start.
     */
    public List<Event> getEventsByInstructor(Gym gym, String instructor) {
        List<Event> events = new ArrayList<Event>();
        for (Event event : eventsOf(gym)) {
            // The stored name is trimmed to match the trimmed entries of the instructor group; the
            // argument itself is not trimmed.
            if (event.getInstructorName().trim().equals(instructor)) {
                events.add(event);
            }
        }
        return events;
    }

    // ---- Phones and news ----

    public void readPhonesForGym(Gym gym) {
        List<Phone> phones = new ArrayList<Phone>();
        SQLiteDatabase db = openChainDatabase();
        try {
            Cursor cursor = db.query("phones", new String[]{"phone_number"}, "gym_id = ?",
                    new String[]{gym.getGymId()}, null, null, "id");
            while (cursor.moveToNext()) {
                phones.add(new Phone(cursor.getString(0)));
            }
            cursor.close();
        } finally {
            db.close();
        }
        // Within this class, only this method sets the gym's phones.
        gym.setPhones(phones);
    }

    /**
     * The gym's news pages and categories in the chain's order; top-level ones have an empty
     * category id.
     */
    public List<NewsData> readNewsPagesForGym(Gym gym) {
        // Nothing is cached: each call queries again and returns a new list. Categories and pages
        // share the list and are told apart by is_category.
        List<NewsData> pages = new ArrayList<NewsData>();
        SQLiteDatabase db = openChainDatabase();
        try {
            Cursor cursor = db.query("news_pages", new String[]{"id", "category_id", "name", "is_category",
                            "page_content", "publish_start_date"}, "gym_id = ?",
                    new String[]{gym.getGymId()}, null, null, "id");
            while (cursor.moveToNext()) {
                NewsData page = new NewsData();
                page.setId(cursor.getString(0));
                page.setCatagoryId(text(cursor, 1));
                page.setName(cursor.getString(2));
                page.setIsCategory(cursor.getInt(3) == 1);
                page.setPageContent(text(cursor, 4));
                page.setPagePublishStartDate(text(cursor, 5));
                pages.add(page);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return pages;
    }

    // ---- Admin notifications (local database) ----

    private static SQLiteDatabase openNotificationDatabase(String path, String dbName) {
        // The folder is created first because openOrCreateDatabase does not create missing parent
        // folders. mkdirs returns false when the folder already exists, and that result is
        // ignored.
        new File(path).mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path + dbName, null);
        // CREATE TABLE IF NOT EXISTS makes every open also the setup step, so an insert or a read
        // on a fresh install finds the table. The AUTOINCREMENT id breaks ties in the newest-first
        // sort.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTIFICATION_TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, message_date INTEGER, gym_id TEXT)");
        return db;
    }

    private SQLiteDatabase openNotificationDatabase() {
        return openNotificationDatabase(Utilities.getDataBasePath(context), GymConstants.ADMIN_NOTIFICATION_DB);
    }

    /**
     * Makes sure the notification database exists in the given folder.
     */
    public void copyNotificationDB(String path, String dbName) {
        // Opening creates the file and the table; the handle is closed at once because only that
        // side effect is wanted.
        openNotificationDatabase(path, dbName).close();
    }

    public void insertNotification(AdminNotification notification) {
        ContentValues values = new ContentValues();
        values.put("message", notification.getAdminMessage());
        // Stored as INTEGER millis, so the comparisons in the query and the delete are numeric.
        values.put("message_date", notification.getMessageDate());
        values.put("gym_id", notification.getGymId());
        SQLiteDatabase db = openNotificationDatabase();
        try {
            db.insert(NOTIFICATION_TABLE, null, values);
        } finally {
            db.close();
        }
    }

    /**
     * The stored notifications, newest first.
     */
    public ArrayList<AdminNotification> readNotificationData() {
        ArrayList<AdminNotification> notifications = new ArrayList<AdminNotification>();
        SQLiteDatabase db = openNotificationDatabase();
        try {
            // Two notifications with the same message_date come out with the later-inserted one
            // first, through id DESC.
            Cursor cursor = db.query(NOTIFICATION_TABLE, new String[]{"message", "message_date", "gym_id"},
                    null, null, null, null, "message_date DESC, id DESC");
            while (cursor.moveToNext()) {
                AdminNotification notification = new AdminNotification();
                notification.setAdminMessage(cursor.getString(0));
                notification.setMessageDate(cursor.getLong(1));
                notification.setGymId(cursor.getString(2));
                notifications.add(notification);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return notifications;
    }

    /**
     * Deletes the stored notifications sent at or before the given time (millis).
     */
    public void deleteNotificationsUpTo(Long messageDate) {
        SQLiteDatabase db = openNotificationDatabase();
        try {
            // The bound argument is text, but SQLite applies numeric affinity when comparing it
            // with the INTEGER column. An argument of 1000 deletes every row whose date is 1000 or
            // less.
            db.delete(NOTIFICATION_TABLE, "message_date <= ?", new String[]{String.valueOf(messageDate)});
        } finally {
            db.close();
        }
    }
}
