/*
 * Gathers static helpers the screens share: theme colours read from GymConfig, display strings
 * built from the chain database's date text, alert strings for booking status codes, small private
 * files, view styling, web and dialer intents, the chain database download and push channel
 * subscription. The date helpers all parse the fixed yyyy-MM-dd HH:mm:ss form with Locale.US and
 * hand back unparseable text unchanged instead of throwing. The download runs on a worker thread,
 * swaps the file in by rename and then calls DataBaseReceiver on the main thread, with two static
 * flags marking its progress. All state lives in static fields, so every caller sees the same
 * current activity, names and flags.
 */
package com.syterel.com.android.migym.Config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.parse.ParsePush;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.DataBaseReceiver;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.View.Views.AdminNotificationActivity;
import com.syterel.com.migym.memberme.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers shared by the screens: theme colours, date texts, booking error texts, small files,
 * view styling, outside actions (web, phone), the chain database download and push channels.
 */
public class Utilities {

    /** The screen in front; every screen sets it when it starts. */
    public static Activity currentActivity;

    /** False from the start of a download until DataBaseReceiver has read the downloaded database. */
    public static boolean initialDownloadFinished = false;

    /** True from the start of a chain database download until DataBaseReceiver has its result. */
    public static boolean SQLITE_DOWNLOAD_SERVICE = false;

    /** File name of the chain database in the databases folder (set by GymConstants.setDatabaseName). */
    public static String DATABASE_NAME;

    public static String DOWNLOADEDDB_NAME;

    /** Dates and times as the chain database writes them. */
    private static final String DB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * File in the app's files folder that holds the serialized map; getMap and saveHashmap must
     * use the same name.
     */
    private static final String USER_MAP_FILE = "mindbodyUserMap";

    /**
     * Forty-eight times GymConstants.HOURS. isReadyForDeletion compares it with a difference of
     * millisecond clock readings.
     */
    private static final long TWO_DAYS = 2L * 24 * GymConstants.HOURS;

    // ---- Colours (from the config) ----

    /**
     * Screens are drawn on the theme's primary colour.
     */
    public static int getBackgroundColor() {
        return GymConfig.getInstance().getTheme_primary_color();
    }

    public static int getPrimaryColor() {
        return GymConfig.getInstance().getTheme_primary_color();
    }

    public static int getSecondaryColor() {
        return GymConfig.getInstance().getTheme_secondary_color();
    }

    public static int getTertiaryColor() {
        return GymConfig.getInstance().getTheme_tertiary_color();
    }

    /**
     * The "updated" mark of a changed class is in the brand colour.
     */
    public static int getUpdatedTextColor() {
        return GymConfig.getInstance().getBrandColor();
    }

    public static int brandColor() {
        return GymConfig.getInstance().getBrandColor();
    }

    // ---- Dates ----

    private static Date parseDbDate(String text) throws ParseException {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe.
        // Locale.US and the fixed pattern make parsing independent of device settings, and the
        // text is read in the device's default time zone.
        return new SimpleDateFormat(DB_DATE_FORMAT, Locale.US).parse(text);
    }

    private static String timePattern(Context context) {
        // Follows the user's 24-hour setting, so 18:30 shows either as 18:30 or as 6:30 PM.
        return DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
    }

    /**
     * A notification time in millis as "MM-dd-yyyy" followed by the time of day.
     */
    public static String getDate(Long millis, Context context) {
        return getDateForNotification(millis, context, "MM-dd-yyyy " + timePattern(context));
    }

    /**
     * A database date and time ("yyyy-MM-dd HH:mm:ss") as "Monday,Jan 5,2015"; the caller puts a
     * space after each comma. Text that is not such a date comes back unchanged.
     */
    public static String getDate(String dbDate) {
        try {
            return new SimpleDateFormat("EEEE,MMM d,yyyy", Locale.US).format(parseDbDate(dbDate));
        } catch (ParseException e) {
            // On a parse failure the input is returned, so malformed or empty date text still
            // shows as text instead of throwing into the screen.
            return dbDate;
        }
    }

    public static String getDateForNotification(Long millis, Context context, String format) {
        // Neither the context nor the device's 24-hour setting plays a part here. Only the given
        // pattern counts, applied with Locale.US in the device time zone.
        return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
    }

    /**
     * The parts of a database date split on " " ({"yyyy-MM-dd", "HH:mm:ss"}) as
     * "Monday, Jan 5 9:00 AM".
     */
    public static String getTime(String[] dateAndTime, Context context) {
        // Rejoins the two parts with a space, formats them without UTC conversion and then widens
        // each comma: "Monday,Jan 5 9:00 AM" becomes "Monday, Jan 5 9:00 AM". An array with fewer
        // than two parts throws.
        return getTimeWithDate(dateAndTime[0] + " " + dateAndTime[1], context, false).replace(",", ", ");
    }

    /**
     * The time of day of a database date, e.g. "9:00 AM". Text that is not such a date comes back
     * unchanged.
     */
    public static String getTime(String dbDate, Context context) {
        try {
            // The date part is parsed and then dropped: 18:30:00 on any day gives 6:30 PM on a
            // 12-hour device.
            return new SimpleDateFormat(timePattern(context), Locale.US).format(parseDbDate(dbDate));
        } catch (ParseException e) {
            return dbDate;
        }
    }

    /**
     * A database date as "Monday,Jan 5 9:00 AM" (no space after the comma). With fromUtc the text is
     * read as UTC and shown in the device's time zone. Text that is not such a date comes back
     * unchanged.
     */
    public static String getTimeWithDate(String dbDate, Context context, boolean fromUtc) {
        SimpleDateFormat parser = new SimpleDateFormat(DB_DATE_FORMAT, Locale.US);
        if (fromUtc) {
            // Without this, the text is read in the device zone and shown unchanged. With it,
            // 14:00:00 UTC on a device at UTC+2 shows as 4:00 PM.
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            Date date = parser.parse(dbDate);
            return new SimpleDateFormat("EEEE,MMM d " + timePattern(context), Locale.US).format(date);
        } catch (ParseException e) {
            return dbDate;
        }
    }

    /**
     * The day of a database date for a class row, e.g. "Mon, Jan 5".
     */
    public static String getStartDate(String dbDate, Context context) {
        try {
            return new SimpleDateFormat("EEE, MMM d", Locale.US).format(parseDbDate(dbDate));
        } catch (ParseException e) {
            return dbDate;
        }
    }

    /**
     * The day of a database date for a date header, e.g. "Jan 5, 2015".
     */
    public static String getHederStartDate(String dbDate, Context context) {
        try {
            return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(parseDbDate(dbDate));
        } catch (ParseException e) {
            return dbDate;
        }
    }

    /**
     * A news page's publish date as "January 5, 2015".
     */
    public static String formattedDateForNewsDetailPage(String dbDate) {
        try {
            // Uses the full month name, unlike the abbreviated MMM of the other formatters.
            return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(parseDbDate(dbDate));
        } catch (ParseException e) {
            return dbDate;
        }
    }

    /**
     * Minutes from start to end, both times of day as "HH:mm" or "HH:mm:ss".
     */
    public static int getEventDuration(String startTime, String endTime) {
        // Works on times of day only: 09:00 to 10:15 gives 75.
        return minutesOfDay(endTime) - minutesOfDay(startTime);
    }

    private static int minutesOfDay(String time) {
        // Seconds, if present, are ignored. Text without a colon, or with parts that are not
        // digits, throws a runtime exception.
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * True when the class starts after now; false for a class without a readable start.
     */
    public static boolean isFutureDate(Date startingDate) {
        // Compares with the device clock at the moment of the call; a start equal to now does not
        // count as future.
        return startingDate != null && startingDate.after(new Date());
    }

    /**
     * True when a notification sent at the given millis is more than two days old.
     */
    public static boolean isReadyForDeletion(Long messageDate, Context context) {
        // The context is not used. A notification exactly TWO_DAYS old is kept, and one with a
        // future time gives a negative age and is also kept.
        return System.currentTimeMillis() - messageDate > TWO_DAYS;
    }

    // ---- Booking errors ----

    /**
     * The alert {title, message} for a booking service status code.
     */
    public static String[] getMindBodyErrorTitle(String code, Context context) {
        // These defaults cover any code not listed, including null, because each test calls
        // equalsIgnoreCase on the constant with the code as the argument.
        int title = R.string.error_title;
        int message = R.string.server_error;
        // Matching ignores case, so a code in upper or lower case maps to the same strings.
        if (GymConstants.MINDBODY_NOT_FOUND.equalsIgnoreCase(code)) {
            title = R.string.error_class_not_found_title;
            message = R.string.ezfacility_class_no_longer_available_error;
        } else if (GymConstants.MINDBODY_CLASS_FULL.equalsIgnoreCase(code)) {
            title = R.string.error_class_full_title;
            message = R.string.error_class_full_message;
        } else if (GymConstants.MINDBODY_WAITLIST_FULL.equalsIgnoreCase(code)) {
            title = R.string.error_waitlist_full_title;
            message = R.string.error_waitlist_full_message;
        } else if (GymConstants.MINDBODY_ALREADY_BOOKED.equalsIgnoreCase(code)) {
            title = R.string.mindbody_class_details_already_reserve;
            message = R.string.error_already_booked_message;
        } else if (GymConstants.MINDBODY_ALREADY_ON_WAITLIST.equalsIgnoreCase(code)) {
            title = R.string.error_already_on_waitlist_title;
            message = R.string.error_already_on_waitlist_message;
        } else if (GymConstants.MINDBODY_OUTSIDE_SCHEDULE_WINDOW.equalsIgnoreCase(code)) {
            title = R.string.error_outside_schedule_window_title;
            message = R.string.error_outside_schedule_window_message;
        } else if (GymConstants.MINDBODY_PREREQUISITE_NOT_MET.equalsIgnoreCase(code)) {
            title = R.string.error_prerequisite_not_met_title;
            message = R.string.error_prerequisite_not_met_message;
        } else if (GymConstants.INVALID_LOGIN.equalsIgnoreCase(code)
                || GymConstants.USER_NOT_FOUND.equalsIgnoreCase(code)
                || GymConstants.MULTIPLE_USERS_FOUND.equalsIgnoreCase(code)) {
            // Three distinct login codes share one title and one message.
            title = R.string.mem_login_error_invalid_login_header;
            message = R.string.ezfacility_invalid_login;
        } else if (GymConstants.MISSING_INFORMATION.equalsIgnoreCase(code)) {
            title = R.string.error_missing_information_title;
            message = R.string.required_fields_message;
        } else if (GymConstants.CONNECTION_TIMOUT.equalsIgnoreCase(code)) {
            title = R.string.error_connection_timeout_title;
            message = R.string.mindbody_message_connection_timout;
        }
        // Strings are resolved through the given context, so they follow that context's locale.
        return new String[]{context.getString(title), context.getString(message)};
    }

    /**
     * The alert title for a login status code.
     */
    public static String getErrorMessageTitle(String code, Context context) {
        // Reuses the booking table, so a login code and a booking code give their titles from the
        // same mapping; the message is discarded.
        return getMindBodyErrorTitle(code, context)[0];
    }

    // ---- Files ----

    /**
     * Writes the value into the app's private file of that name, replacing what it held.
     */
    public static void saveStringsToFile(String value, String name, Context context) {
        try {
            // MODE_PRIVATE replaces the file rather than appending to it. UTF-8 is fixed, so a
            // reader must decode the same way. A failure is only logged.
            OutputStreamWriter writer = new OutputStreamWriter(
                    context.openFileOutput(name, Context.MODE_PRIVATE), "UTF-8");
            writer.write(value);
            writer.close();
        } catch (IOException e) {
            Crashlytics.log(Log.ERROR, "Utilities saveStringsToFile", e.getMessage());
        }
    }

    /**
     * The app's databases folder, ending with a separator.
     */
    public static String getDataBasePath(Context context) {
        // Derived from where Android would place the notification database, so the chain database
        // and the notification database share one folder. The file does not need to exist for
        // this.
        return context.getDatabasePath(GymConstants.ADMIN_NOTIFICATION_DB).getParent() + File.separator;
    }

    /**
     * The saved map of gym result id to remote user id, or null when none was saved.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getMap(Context context) {
        File file = new File(context.getFilesDir(), USER_MAP_FILE);
        // A missing file is the first-run case and returns null, so callers must handle null
        // rather than an empty map.
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(USER_MAP_FILE));
            // The cast is unchecked; it holds because saveHashmap writes a HashMap of strings.
            Map<String, String> map = (Map<String, String>) in.readObject();
            in.close();
            return map;
        } catch (IOException | ClassNotFoundException e) {
            Crashlytics.log(Log.ERROR, "Utilities getMap", e.getMessage());
            return null;
        }
    }

    public static void saveHashmap(Context context, Map<String, String> map) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(
                    context.openFileOutput(USER_MAP_FILE, Context.MODE_PRIVATE));
            // Copied into a HashMap so that the written object is always a serializable HashMap,
            // whatever Map type the caller passed.
            out.writeObject(new HashMap<String, String>(map));
            out.close();
        } catch (IOException e) {
            Crashlytics.log(Log.ERROR, "Utilities saveHashmap", e.getMessage());
        }
    }

    // ---- Views ----

    /**
     * Outlines the button in the theme text colour, with text of the same colour.
     */
    public static void setButtonBackground(Button button, Activity activity) {
        int color = GymConfig.getInstance().getTheme_text_color();
        // Converts dp to pixels: on a density-2 screen the corners get an 8 px radius and the
        // stroke is 2 px wide.
        float density = activity.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(4 * density);
        shape.setStroke(Math.round(density), color);
        button.setBackgroundDrawable(shape);
        button.setTextColor(color);
    }

    /**
     * Gives the view a white background with a thin border in the theme text colour.
     */
    public static void setCustomBorder(View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        // The stroke is 1 pixel and is not scaled by density, unlike the one in
        // setButtonBackground.
        shape.setStroke(1, GymConfig.getInstance().getTheme_text_color());
        view.setBackgroundDrawable(shape);
    }

    /**
     * Enables or disables the image view; a disabled one shows its icon in grey.
     */
    public static void setImageButtonEnabled(Context context, boolean enabled, ImageView item, int iconResId) {
        item.setEnabled(enabled);
        // mutate gives this view its own drawable state, so the grey filter does not spread to
        // other views using the same resource. An enabled item gets the icon without a filter,
        // which restores its colour after an earlier disable.
        Drawable icon = context.getResources().getDrawable(iconResId).mutate();
        if (!enabled) {
            ColorMatrix greyscale = new ColorMatrix();
            greyscale.setSaturation(0);
            icon.setColorFilter(new ColorMatrixColorFilter(greyscale));
        }
        item.setImageDrawable(icon);
    }

    /**
     * Hides the soft keyboard if it is shown for the view's window.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The settings spinner position of a default-screen label: Home 0, Schedule 1, MemberCard 2,
     * -1 for anything else.
     */
    public static int getDefautlScreenPos(String screen) {
        if ("Home".equals(screen)) {
            return 0;
        } else if ("Schedule".equals(screen)) {
            return 1;
        } else if ("MemberCard".equals(screen)) {
            return 2;
        }
        return -1;
    }

    // ---- Actions ----

    public static boolean internetOn(Context context) {
        return new CheckConnectivity().checkNow(context);
    }

    public static void goToWebsite(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhoneNumber(Context context, String number) {
        // ACTION_DIAL only fills in the dialer, and the user still places the call. Trimming
        // removes spaces around the number.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())));
    }

    /**
     * Opens the notifications screen when a pushed admin notification waits and a location is
     * selected (that screen lists the selected location's notifications).
     */
    public static void redirectToNotificationsPageIfAny(GymManager gymManager, Activity activity) {
        // The instanceof test keeps the notifications screen from starting itself again when it is
        // already in front.
        if (GymConstants.adminNotification != null && gymManager.getSelectedGym() != null
                && !(activity instanceof AdminNotificationActivity)) {
            activity.startActivity(new Intent(activity, AdminNotificationActivity.class));
        }
    }

    /**
     * The cloud directory of the chain in use: the pushed or searched chain when one was set,
     * otherwise the config's.
     */
    private static String currentChain() {
        // TextUtils.isEmpty treats null and empty text alike, so an unset chain name falls back to
        // the config's directory.
        if (!TextUtils.isEmpty(GymConstants.chainName)) {
            return GymConstants.chainName;
        }
        return GymConfig.getInstance().getCloud_db_directory();
    }

    /**
     * Downloads the chain database at the start (see startDownload); DataBaseReceiver then reads
     * the gyms again and refreshes the screen in front.
     */
    public static void startDatabaseDownloadService(Activity activity) {
        startDownload(activity, false);
    }

    /**
     * Downloads the chain database of a push or a chosen gym (see startDownload); DataBaseReceiver
     * then reads the gyms and the config again and opens the gym in GymConstants.gymId.
     */
    public static void startAggregatorDatabaseDownloadServiceForPush(Activity activity) {
        startDownload(activity, true);
    }

    /**
     * Downloads the chain's zipped database off the UI thread, unzips it into the databases folder
     * as DATABASE_NAME (replacing the one there at once), then sends DOWNLOAD_REQUEST to a
     * DataBaseReceiver on the main thread. SQLITE_DOWNLOAD_SERVICE is true until the receiver has
     * run (which sets initialDownloadFinished); a failed download is logged, clears it and sends
     * nothing.
     */
    private static void startDownload(final Activity activity, final boolean isPush) {
        // The URL is a plain concatenation of base, chain directory and zip file name, so those
        // parts must carry their own separators.
        final String url = GymConstants.cloudURL + currentChain() + GymConstants.zipFileName;
        final File target = new File(getDataBasePath(activity), DATABASE_NAME);
        // The flags are set on the calling thread before the worker starts, so a screen checking
        // them right after this call already sees a download in progress.
        SQLITE_DOWNLOAD_SERVICE = true;
        initialDownloadFinished = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadAndUnzip(url, target);
                } catch (IOException e) {
                    Crashlytics.log(Log.ERROR, "Utilities database download " + url, e.getMessage());
                    // On failure the worker returns without posting, so initialDownloadFinished
                    // stays false and no receiver runs.
                    SQLITE_DOWNLOAD_SERVICE = false;
                    return;
                }
                // The receiver is run on the main looper rather than the worker because it
                // refreshes screens.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DataBaseReceiver receiver = new DataBaseReceiver(null);
                        // The receiver is given the activity that started the download.
                        receiver.setParentContext(activity);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("refresh", true);
                        bundle.putBoolean("isPush", isPush);
                        receiver.send(GymConstants.DOWNLOAD_REQUEST, bundle);
                        SQLITE_DOWNLOAD_SERVICE = false;
                    }
                });
            }
        }).start();
    }

    private static void downloadAndUnzip(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A non-200 status is turned into an IOException, so the caller's single catch handles
            // it like a network failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ZipInputStream zip = new ZipInputStream(connection.getInputStream());
            ZipEntry entry = zip.getNextEntry();
            // Directory entries are skipped. Only the first file entry is extracted, and any later
            // entries are ignored.
            while (entry != null && entry.isDirectory()) {
                entry = zip.getNextEntry();
            }
            if (entry == null) {
                throw new IOException("empty archive");
            }
            // Written beside the database and renamed over it, so screens reading it meanwhile
            // read a whole file.
            File part = new File(target.getPath() + ".part");
            // Creates the databases folder on a first run, before the part file is opened.
            target.getParentFile().mkdirs();
            copy(zip, new FileOutputStream(part));
            zip.close();
            // A failed rename leaves the old database in place and is reported as an IOException.
            if (!part.renameTo(target)) {
                throw new IOException("cannot replace " + target);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks. On a ZipInputStream, read returns -1 at the end of the current
        // entry, so only that entry's bytes are written.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // Only the output is closed here; the zip stream is closed by the caller.
        out.close();
    }

    // ---- Push channels ----

    private static String locationChannel(String gymId) {
        // Channel names join the chain directory and the location id with an underscore, so
        // subscribe and unsubscribe must run under the same currentChain to address the same
        // channel.
        return currentChain() + "_" + gymId;
    }

    /**
     * Subscribes to the push channel of the location in GymConstants.GYM_ID.
     */
    public static void addSelectedLocationToParse() {
        // Runs in the background; nothing here waits for the result or checks it.
        ParsePush.subscribeInBackground(locationChannel(GymConstants.GYM_ID));
    }

    /**
     * Unsubscribes from the push channel of the location saved as selected until now (the app
     * keeps no other subscriptions, such as a personal schedule's).
     */
    public static void removePreviousLocationFromParseIfNotSubscribedMySchedule(Context context, Gson gson) {
        // Reads the gym stored in preferences, so this must run before the newly selected gym is
        // saved there; otherwise the new location's channel is the one dropped.
        Gym previous = Preferences.getSelectedGymFromPreference(context);
        if (previous != null) {
            ParsePush.unsubscribeInBackground(locationChannel(previous.getGymId()));
        }
    }
}
