/*
 * Lists the selected gym's classes by date and lets SchedulesActivity filter them.
 * loadAdapterWithData shows either a placeholder text or the list. getEvents supplies the gym's
 * events and reads them from the database on first use. showEvents puts a fresh, empty adapter on
 * the list and starts an AsynEventLoadDate that fills it one row at a time. Filtering builds a new
 * event list and goes through showEvents again, and unfiltering goes back through
 * loadAdapterWithData. A running load task is cancelled when a new one starts and when the view is
 * destroyed.
 */
package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.adapters.EventAdapter;
import com.syterel.com.android.migym.adapters.EventByDateAdapter;
import com.syterel.com.android.migym.async.ReadSchedulesAsyncTask;
import com.syterel.com.migym.memberme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected gym's classes in date order through EventByDateAdapter: a header row starts each
 * day. The events are read from the database when the gym's are not yet read.
 */
public class ScheduleByDateFragment extends BaseScheduleFragment {

    private ListView listView;
    private TextView textviewComingSoon;
    private AsynEventLoadDate eventLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.schedule_list_by_date, container, false);
        v.findViewById(R.id.content_frame).setBackgroundColor(Utilities.getBackgroundColor());
        listView = (ListView) v.findViewById(R.id.schedule_list);
        listView.setBackgroundColor(Utilities.getBackgroundColor());
        textviewComingSoon = (TextView) v.findViewById(R.id.textview_schedule_coming_soon);
        textviewComingSoon.setTextColor(GymConfig.getInstance().getTheme_text_color());
        // This relies on the arguments that SchedulesActivity.showTab sets: the gym name and the
        // schedule category.
        gymName = getArguments().getString(getNameOfGym);
        category = (GymConstants.ScheduleCategory) getArguments().getSerializable(getCategory);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The category is saved in preferences before the list is filled.
        Preferences.setselectedCategoryInPreference(getActivity(), category);
        loadAdapterWithData(category);
    }

    @Override
    public void onDestroyView() {
        // cancel(false) marks the task cancelled without interrupting its thread, so AsyncTask
        // stops delivering its published rows to a list that is gone.
        if (eventLoad != null) {
            eventLoad.cancel(false);
        }
        super.onDestroyView();
    }

    @Override
    public void updatePageIndicator(int currentPage, int totalPages) {
    }

    @Override
    protected void loadAdapterWithData(GymConstants.ScheduleCategory category) {
        List<Event> events = getEvents();
        SchedulesActivity schedulesActivity = (SchedulesActivity) getActivity();
        // A null list means the database also had no events for this gym.
        if (events == null || events.size() == 0) {
            schedulesActivity.disableToolbarItems();
            // The static flag separates a schedule read that is still running (loading text) from
            // a gym that has no classes (coming-soon text).
            if (ReadSchedulesAsyncTask.IS_READ_SCHEDULES_ASYNC_RUNNING) {
                textviewComingSoon.setText(R.string.placeholder_loading_text);
            } else {
                textviewComingSoon.setText(R.string.placeholder_text_coming_soon);
            }
            textviewComingSoon.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            // false keeps the filter text, so a filtered list still shows the text it was filtered
            // with.
            schedulesActivity.enableToolbar(false);
            textviewComingSoon.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            showEvents(events);
        }
    }

    private List<Event> getEvents() {
        Gym selectedGym = GymManager.getInstance(getActivity()).getSelectedGym();
        // The database is read only when the gym has no event list yet. The list is then taken
        // from the gym after the read, so the result can still be null.
        if (selectedGym.getAllEvents() == null) {
            GymManager.getInstance(getActivity()).readEventsForGym(selectedGym);
        }
        return selectedGym.getAllEvents();
    }

    /**
     * Fills a new adapter with the events, in their order, on the UI thread.
     */
    private void showEvents(List<Event> events) {
        // The older task is cancelled. It only ever fills the adapter it was made with, and that
        // adapter is replaced next.
        if (eventLoad != null) {
            eventLoad.cancel(false);
        }
        // The adapter starts empty and the task adds the rows. It must be assigned before the task
        // is built, because AsynEventLoadDate copies eventadapter when it is constructed.
        eventadapter = new EventByDateAdapter(getActivity(), R.layout.schedule_list_item_by_date,
                new ArrayList<Event>(), gymName, false);
        listView.setAdapter(eventadapter);
        // The task gets a copy, so it never shares a list with the gym or the caller.
        eventLoad = new AsynEventLoadDate(new ArrayList<Event>(events));
        eventLoad.execute();
    }

    /**
     * Adds a header before the first class of each day; a day is the text the header shows. It
     * fills the adapter it was made with, so a newer list is not touched by an older task.
     */
    class AsynEventLoadDate extends AsynEventLoad {

        /**
         * This is copied from the fragment's field at construction, so a later showEvents that
         * replaces eventadapter leaves this task working on its own adapter.
         */
        private final EventAdapter adapter = eventadapter;
        /**
         * The header text of the last header added. It starts as null, so the first event always
         * gets a header.
         */
        String day;

        public AsynEventLoadDate(ArrayList<Event> scheduleDatas) {
            super(scheduleDatas);
        }

        @Override
        protected void onProgressUpdate(Event... items) {
            // Each published event is compared by its header text. Events at Mon 9:00, Mon 10:00
            // and Tue 8:00 give a Mon header, Mon 9:00, Mon 10:00, a Tue header and Tue 8:00. Only
            // consecutive events are grouped, so the events must arrive in date order.
            String eventDay = Utilities.getHederStartDate(items[0].getStartDate(), adapter.getContext());
            if (!eventDay.equals(day)) {
                day = eventDay;
                // For a new day the event is added once more as the header entry and passed to
                // addSeparatorItem, and the line below then adds it as its own row.
                adapter.add(items[0]);
                adapter.addSeparatorItem(items[0]);
            }
            adapter.add(items[0]);
        }
    }

    @Override
    public void filterEventsForQuery(String query) {
        // isFiltered is set before the search, and unfilterEvents clears it again when nothing
        // matches.
        isFiltered = true;
        List<Event> matching = new ArrayList<Event>();
        for (Event event : getEvents()) {
            if (eventContainsSearchQuery(event, query)) {
                matching.add(event);
            }
        }
        // When nothing matches, the alert uses the query as its title and the full schedule comes
        // back.
        if (matching.size() < 1) {
            String message = getString(R.string.schedule_filter_none_message);
            ((BaseSherlockActivity) getActivity()).showAlertDialog(query, message, null, null);
            unfilterEvents();
        } else {
            showEvents(matching);
        }
    }

    @Override
    public void filterEventsExcludingQuery(String query) {
        // Like the other schedules: the class name is compared case-sensitively and no alert is
        // shown when nothing remains.
        List<Event> remaining = new ArrayList<Event>();
        for (Event event : getEvents()) {
            if (!event.getClassName().contains(query)) {
                remaining.add(event);
            }
        }
        showEvents(remaining);
    }

    @Override
    public void unfilterEvents() {
        // The text is cleared first, so the enableToolbar(false) call in loadAdapterWithData
        // leaves an empty toolbar.
        clearFilterText();
        isFiltered = false;
        loadAdapterWithData(category);
    }

    /**
     * Called by DataBaseReceiver, on a new instance, after a download: re-reads the selected gym's
     * events and reloads, unfiltered, the schedule shown by the SchedulesActivity in front.
     */
    public void refreshSchedules() {
        // This instance is not the one on screen, so the shown fragment is looked up through
        // Utilities.currentActivity, which must be a SchedulesActivity.
        SchedulesActivity schedulesActivity = (SchedulesActivity) Utilities.currentActivity;
        Fragment shown = schedulesActivity.getSupportFragmentManager().findFragmentById(R.id.schedule_content);
        // Without a view there is no list or toolbar to reload, so nothing is done.
        if (shown instanceof BaseScheduleFragment && shown.getView() != null) {
            GymManager gymManager = GymManager.getInstance(schedulesActivity);
            gymManager.readEventsForGym(gymManager.getSelectedGym());
            ((BaseScheduleFragment) shown).unfilterEvents();
        }
    }
}
