/*
 * Backs every schedule fragment with shared state (gym name, category, filter flag and event
 * adapter) and with the paging and filtering hooks the host's toolbar calls. It also provides a
 * case-insensitive match on an event's class name and a task that hands a list of events to the UI
 * thread one at a time. A subclass chooses how to load its category's events and what to do with
 * each published event.
 */
package com.syterel.com.android.migym.View.Views;

import android.os.AsyncTask;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.adapters.EventAdapter;
import com.syterel.com.migym.memberme.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base of the three schedule fragments hosted by SchedulesActivity. The host passes the gym, its
 * name and the category in the arguments under the static keys below, and its toolbar calls the
 * filter methods on the fragment shown.
 */
public abstract class BaseScheduleFragment extends SherlockFragment {

    /**
     * Bundle keys the host uses to store the fragment's arguments. Only the key strings are fixed
     * here, so host and fragment must both use these constants.
     */
    public static final String getGym = "gym";
    public static final String getNameOfGym = "gymName";
    public static final String getCategory = "category";

    protected String gymName;
    protected GymConstants.ScheduleCategory category;
    protected boolean isFiltered = false;
    protected EventAdapter eventadapter;

    public abstract void updatePageIndicator(int currentPage, int totalPages);

    protected abstract void loadAdapterWithData(GymConstants.ScheduleCategory category);

    public abstract void filterEventsForQuery(String query);

    public abstract void filterEventsExcludingQuery(String query);

    public abstract void unfilterEvents();

    /**
     * Empties the filter text of the host's toolbar.
     */
    protected void clearFilterText() {
        // getActivity() is null while the fragment is detached, so the lookup is skipped then. The
        // view is searched in the host's whole layout, not in this fragment's own view.
        if (getActivity() != null) {
            EditText filterText = (EditText) getActivity().findViewById(R.id.schedule_filter_text);
            if (filterText != null) {
                filterText.setText("");
            }
        }
    }

    /**
     * True when the event's class name contains the query, ignoring case. An empty query matches
     * every event.
     */
    protected boolean eventContainsSearchQuery(Event event, String query) {
        // Both sides are lowered with the same default locale so that the case folding agrees. For
        // example, class name "Spin Class" and query "SPIN" become "spin class" and "spin", which
        // match.
        return event.getClassName().toLowerCase(Locale.getDefault())
                .contains(query.toLowerCase(Locale.getDefault()));
    }

    /**
     * Publishes the given events one by one on the UI thread, in their order. Subclasses add them
     * to eventadapter in onProgressUpdate.
     */
    class AsynEventLoad extends AsyncTask<Void, Event, Void> {

        /**
         * The constructor keeps the caller's list by reference without copying it, so changes the
         * caller makes before the task runs show up in what it publishes.
         */
        protected final ArrayList<Event> scheduleDatas;

        public AsynEventLoad(ArrayList<Event> scheduleDatas) {
            this.scheduleDatas = scheduleDatas;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each publishProgress call queues the event for onProgressUpdate on the UI thread, in
            // list order. The list must not change while this loop iterates it.
            for (Event event : scheduleDatas) {
                publishProgress(event);
            }
            return null;
        }
    }
}
