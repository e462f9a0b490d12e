/*
 * Shows the admin notifications for the selected gym. onCreate asks NotificationListService for
 * messages sent during the last month. NotificationDescriptionHandler, the service's observer,
 * parses the JSON reply into NotificationData objects and builds one row per non-empty message on
 * the UI thread. A row is unread when its id is above the last seen id, which is kept in the
 * default SharedPreferences under "opened_date" plus the gym id and raised while the rows are
 * built. When no notifications come back, a placeholder message replaces the list.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.Utility.StartUpManager;
import com.syterel.com.android.migym.notification.NotificationData;
import com.syterel.com.android.migym.notification.service.NotificationListService;
import com.syterel.com.migym.memberme.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminNotificationActivity extends BaseSherlockActivity {

    /**
     * Rebuilt by parseResponse on each service reply and read only by loadNotificationsFromApi.
     */
    private List<NotificationData> notificationLists;
    /**
     * Rows from the local notification database, filled by deleteOneMonthBeforeNotification and
     * again by loadNotifications.
     */
    private ArrayList<AdminNotification> adminNotifications;
    private LinearLayout notificationLayout;
    /**
     * Reassigned for each inflated row, so after a load they refer to the last row's views.
     */
    private TextView notificationTextOne, date;
    private ProgressDialog notificationLoadingDialog;
    private PubNubBroadcastReceiver pubNubBroadcastReceiver;
    private NotificationDescriptionHandler descriptionHandler;
    private DialogUtils dialogUtils;
    /**
     * Counts rows newer than the last seen id during one load; each delayed marker task sets it
     * back to zero and writes that into the title.
     */
    private int unreadMessageCount = 0;
    private SharedPreferences sharedPreferences;
    /**
     * Highest notification id already shown for this gym, 0 when none is stored; read once in
     * onCreate, so ids written during a load do not change how that same load marks rows.
     */
    private int lastSeenNotificationIdFromPrefs;

    /**
     * Written into GymConstants.key before the list request is made.
     */
    private static String NOTIFICATION_LIST = "notificationlist";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);
        GymManager.CURRENT_OPEN_ACTIVITY = (getClass().getName());
        descriptionHandler = new NotificationDescriptionHandler();
        Log.d("oncreate", "oncreate Adminnotification Activity");
        // Auto redirection check for notifications
        Utilities.redirectToNotificationsPageIfAny(gymManager, this);

        // Reset the pending admin notification
        GymConstants.adminNotification = null;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The key joins "opened_date" with the gym id so each gym keeps its own last seen id; the
        // default 0 marks a first visit.
        lastSeenNotificationIdFromPrefs = sharedPreferences.getInt("opened_date" + GymConstants.GYM_ID, 0);
        // Only starts the request; rows are built later, when the service notifies
        // descriptionHandler.
        getNotificationDetails();
    }

    /**
     * Clears the first action bar title and puts the notification title plus the given suffix in
     * the second, e.g. " (2 unread)"; the action bar's custom view must hold both title ids.
     */
    private void setNotificationsPageTitle(String titleMessage) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        View actionbarView = actionBar.getCustomView();
        TextView mainTitle = (TextView) actionbarView.findViewById(R.id.action_bar_title1);
        mainTitle.setText("");
        TextView subTitle = (TextView) actionbarView.findViewById(R.id.action_bar_title2);
        subTitle.setText(getResources().getString(R.string.slider_notification_title) + titleMessage);
    }


    @Override
    public void activityInitialzation() {
        Log.d("activityInitialzation", "activityInitialzation Adminnotification Activity");
        // Inflated without attaching, then added at index 0 so the page content comes before the
        // drawer layout's other children.
        View v = getLayoutInflater().inflate(R.layout.activity_notification, mDrawerLayout, false);
        Log.d("mDrawerLayout -->", "mDrawerLayout -->" + mDrawerLayout + "view -->" + v);
        mDrawerLayout.addView(v, 0);
        v.findViewById(R.id.admin_top_layout).
                setBackgroundColor(Utilities.getBackgroundColor());
        // These saves reset the stored values under the ADMIN, NO_PUSH and adminNotificationNumber
        // keys once the page is open.
        Utilities.saveStringsToFile(GymConstants.FALSE, GymConstants.ADMIN, getApplicationContext());
        gymManager.setRunningActivity(this);
        adminNotifications = new ArrayList<AdminNotification>();
        Utilities.saveStringsToFile(GymConstants.ZERO_STRING, GymConstants.NO_PUSH, getCurrentContext());
        notificationLayout = (LinearLayout) findViewById(R.id.notificationLayout);
        // Copies the admin notification database to the app's database path through gymManager.
        copyNotificationDataBase();
        Utilities.saveStringsToFile("0", "adminNotificationNumber", getCurrentContext());
    }

    private void copyNotificationDataBase() {
        Log.d("mDrawerLayout -->", "copyNotificationDataBase");
        gymManager.copyNotificationDB(Utilities.getDataBasePath(getCurrentContext()), GymConstants.ADMIN_NOTIFICATION_DB);
    }

    @Override
    public void refreshScreen() {

    }

    @Override
    protected void onPause() {
        // The new-notification flag is cleared on every pause, not only when the activity closes.
        Preferences.setNewNotificationExists(getCurrentContext(), false);
        super.onPause();
    }

    private void unRegisterPubNubBroadcastReceiver() {

        unregisterReceiver(pubNubBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is only set when a receiver was created, and unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (pubNubBroadcastReceiver != null) {

            unRegisterPubNubBroadcastReceiver();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes only this activity; the base class back handling is not called here.
        finish();
    }

    /**
     * Creates a loading dialog that is shown only if the activity is not finishing; the key
     * listener keeps it open until dismissDialog runs.
     */
    private void showDialog() {

        notificationLoadingDialog = new ProgressDialog(getCurrentContext());
        notificationLoadingDialog.setMessage(getResources().getString(R.string.loading));

        // This only blocks outside touches; the back key is handled by the listener below.
        notificationLoadingDialog.setCanceledOnTouchOutside(false);

        if (!isFinishing()) {
            notificationLoadingDialog.show();
        }
        notificationLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
                        || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Disable search and back button while loading
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reads every local row and, for each whose date Utilities.isReadyForDeletion accepts, deletes
     * the stored notifications up to that date; an exception for one row is logged to Crashlytics
     * and the loop goes on with the next.
     */
    private void deleteOneMonthBeforeNotification() {


        adminNotifications = gymManager.readNotificationData();

        for (int i = 0; i < adminNotifications.size(); i++) {
            Long dateNotify = adminNotifications.get(i).getMessageDate();
            try {
                if (Utilities.isReadyForDeletion(dateNotify, getApplicationContext())) {

                    gymManager.deleteNotificationsUpTo(dateNotify);
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, "deleteOneMonthBeforeNotification AdminNotificationActivity ", e.getMessage());
            }
        }
    }

    /**
     * Requests the notifications from one month back to today, both formatted yyyy-MM-dd; e.g. on
     * 2024-05-20 it asks for 2024-04-20 to 2024-05-20.
     */
    private void getNotificationDetails(){
        GymConstants.key = NOTIFICATION_LIST;
        NotificationListService notificationListService = new NotificationListService(AdminNotificationActivity.this);
        // Drops observers the service already holds so the reply reaches descriptionHandler only.
        if (notificationListService.countObservers() > 0)
            notificationListService.deleteObservers();
        notificationListService.addObserver(descriptionHandler);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

       String endDate= df.format(calendar.getTime());

        // Start date is the same day one month back, or that month's last day when it is shorter
        // (2024-03-31 gives 2024-02-29). In January it wraps to December of the previous year,
        // e.g. 2024-01-15 gives 2023-12-15.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Request range starts one month back
        if (month != 0) {
            month--;
        } else {
            month = 11;
            year = year - 1;
        }
        // The day is set to 1 before year and month change so the calendar never passes through a
        // day the target month lacks, which would roll into the following month (March 31 moved to
        // February would turn into early March).
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // getActualMaximum is read after the month is set, so it gives the target month's length.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
       String startDate= df.format(calendar.getTime());

        // Spaces become %20 because the chain name goes into the request URL; the aggregate app
        // sends GymConstants.chainName as it is instead.
        String chainName=GymConstants.SELECT_APP.replace(" ","%20");
        if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)){
            chainName=GymConstants.chainName;
        }
        // The gym id from selectedGym gets the same space encoding before the call.
        notificationListService.getNotificationDetails(chainName,startDate,endDate,selectedGym.getGymResultId().replace(" ","%20"));


    }
    /*
    Loading from the local notification database
     */
    private void loadNotifications() {
        // Old rows are pruned first so they are neither read nor drawn.
        deleteOneMonthBeforeNotification();
        Log.d("detailedHistory", "loadNotifications function ");
        adminNotifications = gymManager.readNotificationData();
        // The row views are built on the UI thread, so this method can be called from a background
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {

                LayoutInflater inflater = (LayoutInflater) getCurrentContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (adminNotifications != null && adminNotifications.size() > 0) {

                    for (AdminNotification adminNotification : adminNotifications) {
                        String adminMessage = adminNotification.getAdminMessage();
                        // Rows with an empty or null message get no view.
                        if (!TextUtils.isEmpty(adminMessage)) {
                            View view = inflater.inflate(R.layout.activity_notifications_item, null);

                            notificationTextOne = (TextView) view.findViewById(R.id.notification_text_one);
                            date = (TextView) view.findViewById(R.id.notification_date);

                            Long messageDate = adminNotification.getMessageDate();
                            String notificationDate = Utilities.getDate(messageDate, getCurrentContext());

                            Utilities.getDateForNotification(messageDate, getCurrentContext(), "MM-dd-yyyy HH:mm");

                            // Keeps only the text before the first space of the formatted date, or
                            // the whole string when it has none.
                            String displayDate =notificationDate.split(" ")[0];
                            date.setText(displayDate);
                            notificationTextOne.setText(adminMessage);
                            notificationTextOne.setLinkTextColor(Color.BLUE);
                            // Linkify.ALL makes web addresses, e-mail addresses, phone numbers and
                            // map addresses clickable.
                            Linkify.addLinks(notificationTextOne, Linkify.ALL);
                            notificationLayout.addView(view);
                        }
                    }
                } else {
                    // Runs when the read returned null or an empty list.
                    displayPlaceholderLayout(getResources().getString(R.string.admin_notification_no_message));
                }

            }
        });

        // The rows are built before the dialog closes. On the UI thread, runOnUiThread runs each
        // runnable at once. Off it, both runnables are queued in this order.
        dismissDialog();
    }



    /**
     * Builds rows from the parsed service reply, marks unread ones, writes the highest id seen to
     * the preferences and puts the unread count in the title.
     */
    private void loadNotificationsFromApi(){
        Log.d("detailedHistory", "loadNotifications function ");

        runOnUiThread(new Runnable() {
            public void run() {

                LayoutInflater inflater = (LayoutInflater) getCurrentContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Starts at 0 on each load, so the first positive id is written and then each
                // larger one; ids 12, 15, 9 store 12, then 15.
                int lastSavedNotificationId=0;
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                if (notificationLists != null && notificationLists.size() > 0) {

                    for (int i=0;i< notificationLists.size(); i++) {
                        String adminMessage = notificationLists.get(i).getMessage();
                        int currentNotificationId=notificationLists.get(i).getNotificationId();
                        if (!TextUtils.isEmpty(adminMessage)) {
                            View view = inflater.inflate(R.layout.activity_notifications_item, null);

                            notificationTextOne = (TextView) view.findViewById(R.id.notification_text_one);
                            date = (TextView) view.findViewById(R.id.notification_date);
                            final Button circle= (Button) view.findViewById(R.id.ivCircle);
                            try {
                                // A send_date that does not parse as yyyy-MM-dd HH:mm hides the
                                // row's marker before the unread checks below run.
                                cal.setTime(sdf.parse(notificationLists.get(i).getSend_date()));
                            } catch (ParseException e) {
                                circle.setVisibility(View.INVISIBLE);
                                e.printStackTrace();
                            }
                            // Unread markers are cleared after five seconds
                            if (lastSeenNotificationIdFromPrefs==0){
                                unreadMessageCount++;
                                // Created on the UI thread, so the task runs there; every unread
                                // row posts its own task, and each one resets the count and sets
                                // the title to " (0 unread)".
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        unreadMessageCount=0;
                                        circle.setVisibility(View.INVISIBLE);
                                        setNotificationsPageTitle(" ("+unreadMessageCount+" unread)");
                                    }
                                }, 5*1000);
                            } else {
                                // Only ids strictly above the stored one are unread; with 15
                                // stored, rows 14, 15 and 16 give one unread row, 16.
                                if (currentNotificationId>lastSeenNotificationIdFromPrefs){
                                    unreadMessageCount++;
                                    circle.setVisibility(View.VISIBLE);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            unreadMessageCount=0;
                                            circle.setVisibility(View.INVISIBLE);
                                            setNotificationsPageTitle(" ("+unreadMessageCount+" unread)");
                                        }
                                    }, 5*1000);

                                }else {
                                    circle.setVisibility(View.INVISIBLE);
                                }
                            }

                            // Turns "2024-05-20 10:30" into "May 20, 2024" under an English device
                            // locale, or an empty string if the date does not parse.
                            String displayDate = formatNotificationDate(notificationLists.get(i).getSend_date());
                            date.setText(displayDate);
                            notificationTextOne.setText(adminMessage);
                            notificationTextOne.setLinkTextColor(Color.BLUE);
                            // Only web addresses become links here, unlike the local load, which
                            // links every kind.
                            Linkify.addLinks(notificationTextOne, Linkify.WEB_URLS);
                            notificationLayout.addView(view);
                        }
                        // Runs for every item, including those with an empty message, so their ids
                        // still count toward the stored last seen id.
                        if (currentNotificationId > lastSavedNotificationId) {
                            lastSavedNotificationId = currentNotificationId;
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("opened_date" +GymConstants.GYM_ID, currentNotificationId);
                            // commit writes at once on the UI thread, so the stored id is current
                            // before the next item.
                            editor.commit();
                        }
                    }
                    // Set once after the loop with the count of rows newer than the stored id,
                    // e.g. " (3 unread)".
                    setNotificationsPageTitle(" ("+unreadMessageCount+" unread)");

                } else {
                    // Reached when the reply had no notifications array or an empty one.
                    displayPlaceholderLayout(getResources().getString(R.string.admin_notification_no_message));
                }

            }
        });
        dismissDialog();

    }

    /*
            Formats the notification send date for display
    */
    private static String formatNotificationDate(String sendDate) {
        // Returns an empty string when the input does not parse or any other exception occurs.
        String formattedDate = "";
        // Parsing uses Locale.ENGLISH so the numeric pattern reads the same on any device; the
        // output uses the device locale, so the month name is localized.
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
        try {
            Date date = originalFormat.parse(sendDate);
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return formattedDate;
    }

    /*
            Displays text view with no data message
     */
    private void displayPlaceholderLayout(String message) {
        // Hides the list and shows the placeholder frame and text in the theme's background and
        // text colors.
        findViewById(R.id.notificationLayout).setVisibility(View.GONE);
        FrameLayout placeholderLayout = (FrameLayout) findViewById(R.id.placeholder_frame);
        placeholderLayout.setBackgroundColor(Utilities.getBackgroundColor());
        placeholderLayout.setVisibility(View.VISIBLE);
        TextView placeholderTextview = (TextView) findViewById(R.id.textview_placeholder);
        placeholderTextview.setVisibility(View.VISIBLE);
        placeholderTextview.setTextColor(GymConfig.getInstance().getTheme_text_color());
        placeholderTextview.setText(message);
    }

    /**
     * Posts to the UI thread, so any thread can call it; it dismisses only a dialog that was
     * created and is showing.
     */
    private void dismissDialog() {

        runOnUiThread(new Runnable() {
            public void run() {
                if (notificationLoadingDialog != null
                        && notificationLoadingDialog.isShowing()) {
                    notificationLoadingDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        CheckConnectivity checkConnectivity = new CheckConnectivity();
        Boolean connected = checkConnectivity.checkNow(getCurrentContext());
        // Analytics start only with a network connection; without one the check is only logged.
        if (connected) {
            String flurryKey = null;
            if (gymConfig != null) {
                flurryKey = gymConfig.getFlurry_product_key();

            } else {
                // With no gymConfig the configuration is reloaded and the gyms refreshed, but
                // flurryKey stays null, so no analytics session starts on this start.
                checkForNull();
                try {
                    gymManager.updateAllGyms();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (flurryKey != null && !TextUtils.isEmpty(flurryKey)) {
                // configure Flurry
                FlurryAgent.Builder builder = new FlurryAgent.Builder()
                        .withLogEnabled(true).withLogLevel(Log.INFO);
                builder.build(getCurrentContext(), flurryKey);
                FlurryAgent.onStartSession(getCurrentContext());
                FlurryAgent.onPageView();
                FlurryAgent.logEvent("Viewed notification view.");
            }

        } else {
            Log.d("check", "no network");
        }
    }

    private void checkForNull() {
        // A null menuStatusArray is the sign that the gym configuration has not been loaded, so it
        // is read again from the plist.
        if (gymManager.menuStatusArray == null) {
            Log.d("check", "null checked");
            StartUpManager startUpManager = new StartUpManager(this);

            startUpManager.readGymConfigurationsFromPlist();
            Log.d("check", "read configuration");
        }
    }

    /*
            drawer layout
     */

    public void createDrawerRowsAfterDownload() {
        makeDrawerRowsAfterDownload(GymConfig.getInstance());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session on every stop.
        FlurryAgent.onEndSession(getCurrentContext());
    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        return true;
    }


    private class NotificationDescriptionHandler implements Observer {

        @Override
        public void update(Observable observable, Object data) {
            // A null reply is ignored. Otherwise its string form must be a JSON object, and
            // malformed JSON is printed while no rows are built.
            if (data != null) {
                try {
                    parseResponse(new JSONObject(data.toString()));
                    loadNotificationsFromApi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class PubNubBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }

    }

    /**
     * Replaces notificationLists on each reply; a reply without a "notifications" key leaves it
     * empty, which later shows the placeholder. A JSONException part way through keeps the items
     * added before it.
     */
    private void parseResponse(JSONObject result) {

        notificationLists = new ArrayList<NotificationData>();

        try {
            if (result.has("notifications")) {
                JSONArray listArray = result.getJSONArray("notifications");
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject notificationObject = listArray.getJSONObject(i);
                    NotificationData notificationData = new NotificationData();
                    addNotificationData(notificationObject, notificationData);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies only the keys that are present; a value of the wrong type throws JSONException before
     * the add, so that item is left out of the list.
     */
    private void addNotificationData(JSONObject notificationObject,
                                     NotificationData notificationData) {
        try {
            if (notificationObject.has("notification_id"))
                notificationData.setNotificationId(notificationObject.getInt("notification_id"));
            if (notificationObject.has("chain_id"))
                notificationData.setChainId(notificationObject.getString("chain_id"));
            if (notificationObject.has("message"))
                notificationData.setMessage(notificationObject.getString("message"));
            if (notificationObject.has("send_date"))
                notificationData.setSend_date(notificationObject.getString("send_date"));
            if (notificationObject.has("gym_id"))
                notificationData.setGym_id(notificationObject.getString("gym_id"));
            notificationLists.add(notificationData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
