/*
 * Hosts the three schedule fragments in R.id.schedule_content along with the filter toolbar they
 * share. activityInitialzation wires the tab and filter buttons, starts the booking-state fetch
 * for EZFacility gyms and shows the by-date tab. showTab builds each fragment with the gym, its
 * name and its category as arguments. Each fragment then calls enableToolbar or
 * disableToolbarItems once it knows whether there are classes, and the filter buttons act on
 * whichever fragment is shown. The booking fetch answers through BookedClassesHandler, which hands
 * the response to the UI thread for showBookedClasses.
 */
package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.ezfacilityreservationflow.dao.EZFacilityMindbodyResultListDAO;
import com.syterel.com.android.migym.reservationflow.info.MindbodyReservationList;
import com.syterel.com.migym.memberme.R;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selected gym's schedule by date, by instructor or by activity (one fragment at a time,
 * chosen with the buttons on top), with a toolbar that filters the schedule shown. With the
 * EZFacility booking type the classes' booking states are fetched into
 * GymConstants.listOfBookedClasses for the rows to show.
 */
public class SchedulesActivity extends BaseSherlockActivity {

    /**
     * The tab numbers are also the indexes into tabButtons, which showTab uses to mark the
     * selected button.
     */
    private static final int TAB_BY_DATE = 0;
    private static final int TAB_BY_INSTRUCTOR = 1;
    private static final int TAB_BY_ACTIVITY = 2;

    /**
     * Remembered so that refreshActivity can rebuild the same tab.
     */
    private int shownTab = TAB_BY_DATE;
    private Button[] tabButtons;
    private EditText filterText;
    private Button showButton, hideButton, clearButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);
        // When there is no gym or no short name, the title is the schedule title alone.
        if (selectedGym != null && selectedGym.getShortName() != null) {
            secondTitle = selectedGym.getShortName() + " " + getResources().getString(R.string.slider_schedule_title);
        } else {
            secondTitle = getResources().getString(R.string.slider_schedule_title);
        }
        setTitle();
        gymManager.setRunningActivity(this);
        Utilities.redirectToNotificationsPageIfAny(gymManager, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the marker names this screen whenever it is in front.
        GymManager.CURRENT_OPEN_ACTIVITY = GymConstants.SCHEDULES_ACTIVITY;
    }

    @Override
    public void activityInitialzation() {
        View v = getLayoutInflater().inflate(R.layout.activity_schedules, mDrawerLayout, false);
        mDrawerLayout.addView(v, 0);
        v.findViewById(R.id.schedules_top_layout).setBackgroundColor(Utilities.getBackgroundColor());

        tabButtons = new Button[]{(Button) v.findViewById(R.id.schedule_tab_by_date),
                (Button) v.findViewById(R.id.schedule_tab_by_instructor),
                (Button) v.findViewById(R.id.schedule_tab_by_activity)};
        for (int i = 0; i < tabButtons.length; i++) {
            // A final copy of i for the listener; the index is the tab passed to showTab.
            final int tab = i;
            tabButtons[i].setTextColor(appTextColor);
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(tab);
                }
            });
        }

        filterText = (EditText) v.findViewById(R.id.schedule_filter_text);
        filterText.setTextColor(appTextColor);
        showButton = (Button) v.findViewById(R.id.schedule_filter_show);
        hideButton = (Button) v.findViewById(R.id.schedule_filter_hide);
        clearButton = (Button) v.findViewById(R.id.schedule_filter_clear);
        // An empty text would match every class: the filters act on a text only.
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = filterText.getText().toString().trim();
                if (query.length() > 0) {
                    getShownSchedule().filterEventsForQuery(query);
                }
            }
        });
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = filterText.getText().toString().trim();
                if (query.length() > 0) {
                    getShownSchedule().filterEventsExcludingQuery(query);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShownSchedule().unfilterEvents();
            }
        });

        // The fetch starts before the first tab is shown. Its answer redraws whichever schedule is
        // shown when it arrives.
        if (GymConstants.EZFacility.equals(gymConfig.getBooking_type())) {
            getBookedClasses();
        }
        showTab(TAB_BY_DATE);
    }

    /**
     * Shows the schedule of the tab (by date, by instructor, by activity) for the selected gym,
     * unfiltered.
     */
    private void showTab(int tab) {
        shownTab = tab;
        BaseScheduleFragment fragment;
        GymConstants.ScheduleCategory category;
        // Any value other than the instructor or activity tab shows the by-date schedule.
        if (tab == TAB_BY_INSTRUCTOR) {
            fragment = new ScheduleByInstructorFragment();
            category = GymConstants.ScheduleCategory.BY_INSTRUCTOR;
        } else if (tab == TAB_BY_ACTIVITY) {
            fragment = new ScheduleByActivityFragment();
            category = GymConstants.ScheduleCategory.BY_ACTIVITY;
        } else {
            fragment = new ScheduleByDateFragment();
            category = GymConstants.ScheduleCategory.BY_DATE;
        }
        Gym gym = gymManager.getSelectedGym();
        Bundle args = new Bundle();
        args.putSerializable(BaseScheduleFragment.getGym, gym);
        args.putString(BaseScheduleFragment.getNameOfGym, gym.getName());
        args.putSerializable(BaseScheduleFragment.getCategory, category);
        fragment.setArguments(args);
        // Only the button at the chosen index is marked as selected.
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == tab);
        }
        // The toolbar is enabled with an empty text before the new fragment loads. The fragment
        // disables it again if the gym has no classes.
        enableToolbar(true);
        // replace removes the fragment shown before, so schedule_content holds at most one
        // schedule. getShownSchedule relies on that. commit runs the change later, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.schedule_content, fragment).commit();
    }

    private BaseScheduleFragment getShownSchedule() {
        // findFragmentById sees only transactions that have already run, so right after showTab
        // this can still return the earlier fragment, or null before the first one.
        return (BaseScheduleFragment) getSupportFragmentManager().findFragmentById(R.id.schedule_content);
    }

    /**
     * Enables the filter toolbar; clearFilter also empties its text (a new, unfiltered schedule).
     */
    public void enableToolbar(boolean clearFilter) {
        if (clearFilter) {
            filterText.setText("");
        }
        setToolbarEnabled(true);
    }

    /**
     * Disables the filter toolbar: the gym has no classes. When a database download is running,
     * DataBaseReceiver is told to reload this screen once it ends.
     */
    public void disableToolbarItems() {
        filterText.setText("");
        setToolbarEnabled(false);
        // The flag is raised only while the database download service runs, and refreshActivity
        // lowers it.
        if (Utilities.SQLITE_DOWNLOAD_SERVICE) {
            GymConstants.SCHEDULES_EMPTY_AND_DB_DOWNLOADING_STARTED = true;
        }
    }

    private void setToolbarEnabled(boolean enabled) {
        filterText.setEnabled(enabled);
        showButton.setEnabled(enabled);
        hideButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
    }

    /**
     * Called by DataBaseReceiver, on a new instance, after a download that began while the
     * schedule was empty: the SchedulesActivity in front shows its tab again from the new data.
     */
    public void refreshActivity() {
        // This runs on a new instance, so all the work goes through the SchedulesActivity in
        // front, and its shownTab is the tab rebuilt.
        SchedulesActivity schedulesActivity = (SchedulesActivity) Utilities.currentActivity;
        GymConstants.SCHEDULES_EMPTY_AND_DB_DOWNLOADING_STARTED = false;
        // For EZFacility gyms the booking states are fetched again, as on the first start.
        if (GymConstants.EZFacility.equals(GymConfig.getInstance().getBooking_type())) {
            schedulesActivity.getBookedClasses();
        }
        schedulesActivity.showTab(schedulesActivity.shownTab);
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        return true;
    }

    /**
     * Fetches the gym's classes with their slots and the saved user's booking states.
     */
    private void getBookedClasses() {
        // The handler is registered before the request is sent.
        EZFacilityMindbodyResultListDAO resultListDAO = new EZFacilityMindbodyResultListDAO(this);
        resultListDAO.addObserver(new BookedClassesHandler());
        // The credentials are URL-encoded where the request is built.
        resultListDAO.getBookingDetailsWithoutFilter(Preferences.getEZFacilityUserName(this),
                Preferences.getEZFacilityUserPassword(this));
    }

    class BookedClassesHandler implements Observer {
        @Override
        public void update(Observable observable, final Object data) {
            // update may arrive off the UI thread, and showBookedClasses touches views, so the
            // call is posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBookedClasses(data.toString());
                }
            });
        }
    }

    /**
     * Puts the response's sessions in GymConstants.listOfBookedClasses by event id and redraws
     * the rows shown. Other responses (errors, invalid login) leave the list as it was.
     */
    private void showBookedClasses(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A response without sessions, such as an error or an invalid login, returns here
            // before the redraw.
            if (!jsonObject.has("sessions")) {
                return;
            }
            JSONArray sessions = jsonObject.getJSONArray("sessions");
            // The new map replaces the old one whole, so classes missing from this response lose
            // their state. Sessions with the same CMS event id keep the last one: ids a, b, a give
            // two entries, with a holding the third session.
            HashMap<String, MindbodyReservationList> bookedClasses = new HashMap<String, MindbodyReservationList>();
            Gson gson = new Gson();
            for (int i = 0; i < sessions.length(); i++) {
                MindbodyReservationList session = gson.fromJson(sessions.getJSONObject(i).toString(),
                        MindbodyReservationList.class);
                bookedClasses.put(session.getCmsEventId(), session);
            }
            GymConstants.listOfBookedClasses = bookedClasses;
        } catch (JSONException e) {
            // A malformed response is logged, and the earlier list and rows stay as they were.
            Crashlytics.log(Log.ERROR, "SchedulesActivity showBookedClasses", e.getMessage());
            return;
        }
        BaseScheduleFragment shown = getShownSchedule();
        // The answer can arrive after the user has left the screen or while a new tab is still
        // building; then there are no rows to redraw.
        if (shown == null || shown.getView() == null) {
            return;
        }
        // The by-date fragment keeps its rows in eventadapter. Otherwise the rows are in an
        // ExpandableListView with the id List, and its adapter is redrawn only if one is set.
        if (shown.eventadapter != null) {
            shown.eventadapter.notifyDataSetChanged();
        } else {
            View list = shown.getView().findViewById(R.id.List);
            if (list instanceof ExpandableListView && ((ExpandableListView) list).getExpandableListAdapter() != null) {
                ((BaseExpandableListAdapter) ((ExpandableListView) list).getExpandableListAdapter()).notifyDataSetChanged();
            }
        }
    }
}
