/*
 * Shows the selected gym's schedule as an expandable list grouped by instructor, with an
 * empty-state message when the gym has no events. Each load or filter request first rebuilds the
 * shared mInstructors and mEventMap from the gym, then calls updateCategoryAdapter, which sorts
 * the names and binds a new adapter to them. The build must run before the update, because the
 * update only reads those two fields. Filtering by a query can show an alert and fall back to the
 * unfiltered list when no instructor matches.
 */
package com.syterel.com.android.migym.View.Views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.adapters.ScheduleExpandableListAdapter;
import com.syterel.com.android.migym.async.ReadSchedulesAsyncTask;
import com.syterel.com.migym.memberme.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleByInstructorFragment extends BaseScheduleFragment {

    private ExpandableListView elistview;
    private ScheduleExpandableListAdapter instructorAdapter;
    private LayoutInflater minflater;
    /**
     * Maps each instructor name to the events that passed the current filter; it is rebuilt from
     * scratch on every build call.
     */
    private Map<String, List<Event>> mEventMap;
    /**
     * Group names handed to the adapter; after a successful build it holds only instructors with
     * at least one kept event.
     */
    private List<String> mInstructors;
    TextView textviewComingSoon;
    private GymConfig gymConfig;
    private Gym selectedGym;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        minflater = inflater;
        v = minflater.inflate(R.layout.schedule_expandablelistview, container, false);
        gymConfig = GymConfig.getInstance();
        int appTextColor = gymConfig.getTheme_text_color();
        textviewComingSoon = (TextView) v.findViewById(R.id.textview_schedule_coming_soon);
        textviewComingSoon.setTextColor(appTextColor);
        elistview = (ExpandableListView) v.findViewById(R.id.List);
        elistview.setBackgroundColor(Utilities.getBackgroundColor());

        elistview.setChildDivider(new ColorDrawable(
                Color.TRANSPARENT));
        elistview.setDivider(new ColorDrawable(appTextColor));
        elistview.setDividerHeight(5);
        v.findViewById(R.id.content_frame).setBackgroundColor(Utilities.getBackgroundColor());
        // The argument keys come from the base class; getArguments() must be non-null here or
        // these reads throw a NullPointerException.
        selectedGym = (Gym) getArguments().getSerializable(getGym);
        gymName = getArguments().getString(getNameOfGym);
        category = (GymConstants.ScheduleCategory) getArguments().getSerializable(getCategory);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This local category shadows the field of the same name and is re-read from the same
        // argument.
        GymConstants.ScheduleCategory category = (GymConstants.ScheduleCategory) getArguments().getSerializable(getCategory);
        Preferences.setselectedCategoryInPreference(getActivity(), category);
        loadAdapterWithData(category);
        Log.d("TEST>>>>>>", "TEST>>>>>>>ONVIEWCR SCHDATEFRGMNT");
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> params = new HashMap<String, String>();
        if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp) && GymConstants.GYM_NAME != null)
            params.put("location", GymConstants.GYM_NAME);

        FlurryAgent.logEvent("View schedule screen by instructor", params);
    }

    @Override
    public void updatePageIndicator(int currentPage, int totalPages) {
    }

    @Override
    protected void loadAdapterWithData(GymConstants.ScheduleCategory category) {
        // The category argument is not used; the map is always rebuilt with an empty query.
        buildEventMap();
        updateCategoryAdapter();
    }

    protected void updateCategoryAdapter() {
        GymManager gymManager = GymManager.getInstance(getActivity());
        Gym gym = gymManager.getSelectedGym();
        // The emptiness check uses GymManager's selected gym, while the list itself is built from
        // selectedGym taken from the arguments.
        List<Event> eventList = gym.getAllEvents();
        if (eventList == null || eventList.size() == 0) {
            // Utilities.currentActivity must be a SchedulesActivity at this point, or the cast
            // throws ClassCastException.
            SchedulesActivity schedulesActivity = (SchedulesActivity) Utilities
                    .currentActivity;
            schedulesActivity.disableToolbarItems();
            textviewComingSoon.setVisibility(View.VISIBLE);
            // The placeholder reads as loading while the schedule read task's static flag is set,
            // and as coming soon otherwise.
            if (ReadSchedulesAsyncTask.IS_READ_SCHEDULES_ASYNC_RUNNING) {
                textviewComingSoon.setText(R.string.placeholder_loading_text);
            } else {
                textviewComingSoon.setText(R.string.placeholder_text_coming_soon);
            }
            elistview.setVisibility(View.GONE);
        } else {
            // Events exist but no instructor survived the filter: the list is hidden and the
            // placeholder text is left as it was.
            if (mInstructors != null && mInstructors.size() > 0) {
                SchedulesActivity schedulesActivity = (SchedulesActivity) Utilities
                        .currentActivity;
                schedulesActivity.enableToolbar(false);
                elistview.setVisibility(View.VISIBLE);
                // Sorts in place by natural String order, which is case-sensitive, so "bob" sorts
                // after "Zoe".
                Collections.sort(mInstructors);
                instructorAdapter = new ScheduleExpandableListAdapter(this,
                        mInstructors, mEventMap, selectedGym.getName());
                instructorAdapter.setInflater(minflater, getActivity());
                elistview.setAdapter(instructorAdapter);
                // Restores the list's saved state from a static map keyed by this class's name, so
                // expansion survives the adapter being replaced.
                if (GymConstants.EXPANDABLE_LISTVIEW_STATE_MAP != null) {
                    String key = this.getClass().getName();
                    if (GymConstants.EXPANDABLE_LISTVIEW_STATE_MAP.get(key) != null)
                        elistview.onRestoreInstanceState(GymConstants.EXPANDABLE_LISTVIEW_STATE_MAP.get(key));
                }
            } else {
                elistview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds streamed events to eventadapter and tracks the last instructor seen, which starts as
     * null so the first event always counts as a change. When an event's instructor differs,
     * ignoring case, the event and a separator built from it are added before the final add;
     * otherwise only the final add runs. Events from one instructor get a single separator only
     * when they arrive next to each other.
     */
    class AsynEventLoadInstructor extends AsynEventLoad {

        String instructor;

        public AsynEventLoadInstructor(ArrayList<Event> scheduleDatas) {
            super(scheduleDatas);
        }


        @Override
        protected void onProgressUpdate(Event... items) {
            if ((instructor != null)
                    && (items[0].getInstructorName()
                    .equalsIgnoreCase(instructor)))
                ;
            else {
                instructor = items[0].getInstructorName();
                eventadapter.add(items[0]);
                eventadapter.addSeparatorItem(items[0]);
            }
            eventadapter.add(items[0]);
        }
    }

    /**
     * Keeps, for each instructor, the events for which eventContainsSearchQuery is true, and drops
     * instructors with none. Any exception is logged and leaves the two fields as far as they were
     * built.
     */
    protected void buildEventMapForQuery(String classQuery) {
        try {
            mInstructors = new ArrayList<>();
            mInstructors = selectedGym.getEventsByInstructor();
            mEventMap = new LinkedHashMap<>();

            // A null list means the gym's events were not read yet; they are read once and the
            // list is fetched again.
            if (mInstructors == null) {
                GymManager.getInstance(getActivity()).readEventsForGym(selectedGym);
                mInstructors = selectedGym.getEventsByInstructor();
            }

            List<String> filteredInstructorsList = new ArrayList<>();

            if (mInstructors != null && mInstructors.size() > 0) {
                for (String instructor : mInstructors) {
                    List<Event> eventsForInstructor = GymManager.getInstance(getActivity()).getEventsByInstructor(selectedGym, instructor);
                    List<Event> filteredEventsForInstructor = new ArrayList<>();

                    for (Event event : eventsForInstructor) {
                        if (eventContainsSearchQuery(event, classQuery)) {
                            filteredEventsForInstructor.add(event);
                        }
                    }
                    if (filteredEventsForInstructor.size() > 0) {
                        mEventMap.put(instructor, filteredEventsForInstructor);
                        filteredInstructorsList.add(instructor);
                    }

                }
                // Replaced only when the gym had instructors, so a null list stays null and the
                // list view is hidden later.
                mInstructors = filteredInstructorsList;
            }

        } catch (Exception ex) {
            Crashlytics.log(Log.ERROR, "loadAdapterWithData ScheduleByActivityFragment loadAdapterWithData", ex.getMessage());
        }
    }

    /**
     * Keeps events whose class name does not contain the query, using case-sensitive
     * String.contains. With "Yoga", "Power Yoga" is dropped but "yoga flow" is kept. An empty
     * query drops every event, since every string contains "".
     */
    protected void buildEventMapExcludingClassQuery(String classQuery) {
        try {
            mInstructors = new ArrayList<>();
            mInstructors = selectedGym.getEventsByInstructor();
            mEventMap = new LinkedHashMap<>();

            if (mInstructors == null) {
                GymManager.getInstance(getActivity()).readEventsForGym(selectedGym);
                mInstructors = selectedGym.getEventsByInstructor();
            }

            List<String> filteredInstructorsList = new ArrayList<>();

            if (mInstructors != null && mInstructors.size() > 0) {
                for (String instructor : mInstructors) {
                    List<Event> eventsForInstructor = GymManager.getInstance(getActivity()).getEventsByInstructor(selectedGym, instructor);
                    List<Event> filteredEventsForInstructor = new ArrayList<>();

                    for (Event event : eventsForInstructor) {
                        if (!event.getClassName().contains(classQuery)) {
                            filteredEventsForInstructor.add(event);
                        }
                    }
                    if (filteredEventsForInstructor.size() > 0) {
                        mEventMap.put(instructor, filteredEventsForInstructor);
                        filteredInstructorsList.add(instructor);
                    }

                }
                mInstructors = filteredInstructorsList;
            }

        } catch (Exception ex) {
            Crashlytics.log(Log.ERROR, "loadAdapterWithData ScheduleByActivityFragment loadAdapterWithData", ex.getMessage());
        }
    }

    /**
     * The unfiltered view depends on how eventContainsSearchQuery treats an empty query.
     */
    protected void buildEventMap(){
        buildEventMapForQuery("");
    }

    @Override
    public void filterEventsForQuery(String classQuery) {
        // The flag is set before building so checkForResults can clear it through unfilterEvents.
        isFiltered = true;
        buildEventMapForQuery(classQuery);
        updateCategoryAdapter();
        checkForResults(classQuery);
    }

    @Override
    public void filterEventsExcludingQuery(String classQuery) {
        // Unlike the inclusive filter, this leaves isFiltered alone and shows no alert when
        // nothing remains.
        buildEventMapExcludingClassQuery(classQuery);
        updateCategoryAdapter();
    }

    @Override
    public void unfilterEvents() {
        clearFilterText();
        isFiltered = false;
        buildEventMap();
        updateCategoryAdapter();
    }
    /**
     * Runs only after an inclusive filter. An empty but non-null instructor list shows an alert
     * titled with the query and resets to the full schedule. A null list shows nothing.
     * getActivity() must be a BaseSherlockActivity.
     */
    private void checkForResults(String searchQuery) {
        if (mInstructors != null && mInstructors.size() < 1) {
            String alertMessage = getString(R.string.schedule_filter_none_message);
            ((BaseSherlockActivity) getActivity()).showAlertDialog(searchQuery, alertMessage, null, null);
            unfilterEvents();
        }
    }
}
