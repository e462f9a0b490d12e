/*
 * Lists the selected gym's events grouped by activity category in an ExpandableListView where only
 * one group stays open. A build step fills mCategories with category names and mEventMap with each
 * category's events, dropping categories left with none. updateCategoryAdapter then sorts the
 * names and shows the list, hides it or shows a coming-soon message, attaching a new adapter when
 * there is data. The filter methods rebuild through the same path: they keep events matching a
 * query, drop events whose class name contains one, or restore everything.
 */
package com.syterel.com.android.migym.View.Views;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.adapters.ScheduleExpandableListAdapter;
import com.syterel.com.migym.memberme.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleByActivityFragment extends BaseScheduleFragment implements ExpandableListView.OnGroupExpandListener {

    /**
     * Maps each category name to its events for the current build; the LinkedHashMap keeps
     * categories in the order they were added.
     */
    private Map<String,List<Event>> mEventMap;
    private List <String> mCategories;
    /**
     * Kept so the delayed runnable in updateCategoryAdapter can hand it to the adapter.
     */
    private LayoutInflater minflater;
    FrameLayout comingSoonLayout;
    private Gym selectedGym;
    private GymConfig gymConfig;

    /**
     * Static, so one handler serves every instance; the no-argument constructor binds it to the
     * looper of the thread that loads this class.
     */
    static Handler handler = new Handler();
    private ExpandableListView elistview;
    private ScheduleExpandableListAdapter activityAdapter;
    private TextView textviewComingSoon;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Gym must be in the arguments under the getGym key, because the build methods read
        // its categories and events.
        selectedGym = (Gym) getArguments().getSerializable(getGym);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }
    
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        minflater = inflater;
        View v=minflater.inflate( R.layout.schedule_expandablelistview, container, false);
        gymConfig = GymConfig.getInstance();
        elistview=(ExpandableListView)v.findViewById(R.id.List);
        elistview.setOnGroupExpandListener(this);
        elistview.setBackgroundColor(Utilities.getBackgroundColor());
        int appTextColor = gymConfig.getTheme_text_color();
        comingSoonLayout=(FrameLayout)v.findViewById(R.id.coming_soon_layout_frame);
        comingSoonLayout.setBackgroundColor(Utilities.getBackgroundColor());
        textviewComingSoon=(TextView)v.findViewById(R.id.textview_schedule_coming_soon);
        elistview.setChildDivider(new ColorDrawable(android.R.color.transparent));
        // Groups are separated by 4-pixel lines in the theme text color.
        elistview.setDivider(new ColorDrawable(appTextColor));
        elistview.setDividerHeight(4);
        v.findViewById(R.id.content_frame).setBackgroundColor(Utilities.getBackgroundColor());
        gymName = getArguments().getString(getNameOfGym);
        category = (GymConstants.ScheduleCategory)getArguments().getSerializable(getCategory);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The category from the arguments is saved to preferences before the list is built.
        Preferences.setselectedCategoryInPreference(getActivity(),category);
        loadAdapterWithData(category);
    }
    
    @Override
    public void onStart() {
        
        super.onStart();
        Map<String, String> params = new HashMap<>();
        // The location parameter is added only for the aggregate app with a gym name set;
        // otherwise the event is logged with no parameters.
        if ( GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)&& GymConstants.GYM_NAME != null ) {
            params.put( "location", GymConstants.GYM_NAME ); 
            }
        FlurryAgent.logEvent( "View schedule screen by activity" , params);
    }
    
    @Override
    public void updatePageIndicator(int currentPage, int totalPages) {
        
    }
    
    @Override
    protected void loadAdapterWithData(GymConstants.ScheduleCategory category) {
        buildEventMap();
        updateCategoryAdapter();
    }

    protected void updateCategoryAdapter(){
        // The empty check uses the gym held by GymManager, while categories and events come from
        // this fragment's selectedGym. With no events, the coming-soon text shows and toolbar
        // items are disabled; with events but no categories left, as after a filter with no match,
        // the list is only hidden.
        List<Event> eventsForGym = GymManager.getInstance(getActivity()).getSelectedGym().getAllEvents();
        if(eventsForGym!=null && eventsForGym.size() !=0){
        if(mCategories !=null && mCategories.size()>0){
        // Utilities.currentActivity must be a SchedulesActivity here, or the cast throws.
        SchedulesActivity schedulesActivity=(SchedulesActivity)Utilities.currentActivity;
        schedulesActivity.enableToolbar(false);
        elistview.setVisibility(View.VISIBLE);
        // Names are sorted in place in String's natural order, which is case-sensitive, so
        // uppercase letters come before lowercase.
        Collections.sort(mCategories);
        activityAdapter = new ScheduleExpandableListAdapter( this,mCategories, mEventMap, selectedGym.getName() );
         // The saved-state map is keyed by class name, so every instance of this fragment restores
         // the same stored list state.
         final String  key=getClass().getName();
           // The adapter is attached 50 ms later on the handler's thread; the stored state is
           // restored only after the new adapter is set, so it applies to the new groups.
           handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                   activityAdapter.setInflater( minflater,getActivity());
                   elistview.setAdapter(activityAdapter);
           if(GymConstants.EXPANDABLE_LISTVIEW_STATE_MAP != null && GymConstants.EXPANDABLE_LISTVIEW_STATE_MAP.get(key)!=null)
           {
               Parcelable listViewState = GymConstants.EXPANDABLE_LISTVIEW_STATE_MAP.get(key);
               elistview.onRestoreInstanceState(listViewState);
           }
               }
           }, 50);
        }
        else{
            elistview.setVisibility(View.GONE);
        }
        }
        else{
            SchedulesActivity schedulesActivity=(SchedulesActivity)Utilities.currentActivity;
            schedulesActivity.disableToolbarItems();
            comingSoonLayout.setBackgroundColor(Utilities.getBackgroundColor());
            comingSoonLayout.setVisibility(View.VISIBLE);
            textviewComingSoon.setVisibility(View.VISIBLE);
            textviewComingSoon.setTextColor(GymConfig.getInstance().getTheme_text_color());
            elistview.setVisibility(View.GONE);
        }
    }

    protected void buildEventMapForQuery(String query) {
        try {
            mCategories = new ArrayList<String>();
            mCategories = selectedGym.getEventsByActivity();
            mEventMap = new LinkedHashMap<String, List<Event>>();
            // If the gym has no activity categories yet, its events are read first and the list is
            // then taken from getEventsByActivity.
            if ( mCategories == null) {
                GymManager.getInstance(getActivity()).readEventsForGym(selectedGym);
            mCategories = selectedGym.getEventsByActivity();
        }
            List<String> newCategoryList;

            if (mCategories != null && mCategories.size() > 0) {

            newCategoryList = new ArrayList<String>();

            // Example: with categories [Yoga, Spin], where the query matches two Yoga events and
            // no Spin event, mCategories ends as [Yoga] and mEventMap as {Yoga: those two events}.
            for (String category : mCategories) {

                 List<Event> eventsForCategory = GymManager
                        .getInstance(getActivity())
                        .getEventsByCategory(selectedGym,category);


                    List<Event> filteredEventsForCategory = new ArrayList<Event>();

                    for (Event e : eventsForCategory){
                        if (eventContainsSearchQuery(e, query)) {

                            filteredEventsForCategory.add(e);
                        }
                    }

                    if (filteredEventsForCategory.size() > 0) {

                        mEventMap.put(category, filteredEventsForCategory);
                        newCategoryList.add(category);
                }
            }
            // The fresh list replaces the one from getEventsByActivity, so the later in-place sort
            // reorders only this new list.
            mCategories = newCategoryList;
        }
        }catch (Exception e){
            // The fields are left as far as they were built.
            Crashlytics.log( Log.ERROR, "loadAdapterWithData ScheduleByActivityFragment loadAdapterWithData",e.getMessage() );
        }
    }

    /**
     * Same build as buildEventMapForQuery, but it keeps events whose class name does not contain
     * the query, using a case-sensitive String.contains test. An empty query is contained in every
     * name, so every event and category is dropped; a null class name throws and is only logged.
     */
    protected void buildEventMapExcludingClassQuery(String query) {
        try {
            mCategories = new ArrayList<String>();
            mCategories = selectedGym.getEventsByActivity();
            mEventMap = new LinkedHashMap<String, List<Event>>();
            if ( mCategories == null) {
                GymManager.getInstance(getActivity()).readEventsForGym(selectedGym);
                mCategories = selectedGym.getEventsByActivity();
            }
            List<String> newCategoryList;

            if (mCategories != null && mCategories.size() > 0) {

                newCategoryList = new ArrayList<String>();

                for (String category : mCategories) {

                    List<Event> eventsForCategory = GymManager
                            .getInstance(getActivity())
                            .getEventsByCategory(selectedGym,category);


                    List<Event> filteredEventsForCategory = new ArrayList<Event>();

                    for (Event e : eventsForCategory){
                        if (!(e.getClassName().contains(query))) {
                            filteredEventsForCategory.add(e);
                        }
                    }

                    if (filteredEventsForCategory.size() > 0) {

                        mEventMap.put(category, filteredEventsForCategory);
                        newCategoryList.add(category);
                    }
                }
                mCategories = newCategoryList;
            }
        }catch (Exception e){
            Crashlytics.log( Log.ERROR, "loadAdapterWithData ScheduleByActivityFragment loadAdapterWithData",e.getMessage() );
        }
    }

    protected void buildEventMap(){
        // Runs the matching build with an empty query for the unfiltered view;
        // eventContainsSearchQuery decides what that empty query keeps.
        buildEventMapForQuery("");
    }
    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapsing every other group keeps at most one open; the loop uses the adapter's group
        // count, so activityAdapter must already exist.
        int len = activityAdapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                elistview.collapseGroup(i);
            }
        }
    }

    @Override
    public void filterEventsForQuery(String query) {
        // isFiltered is set before the rebuild, and the result check runs after the adapter is
        // updated.
        isFiltered = true;
        buildEventMapForQuery(query);
        updateCategoryAdapter();
        checkForResults(query);
    }

    @Override
    public void filterEventsExcludingQuery(String query) {
        // Unlike filterEventsForQuery, this leaves isFiltered unchanged and shows no alert when
        // nothing is left.
        buildEventMapExcludingClassQuery(query);
        updateCategoryAdapter();
    }

    @Override
    public void unfilterEvents(){
        clearFilterText();
        isFiltered = false;
        buildEventMap();
        updateCategoryAdapter();
    }

    private void checkForResults(String query) {
        // Only an empty, non-null category list counts as no results. In that case an alert is
        // built from the query and the schedule_filter_none_message string, then unfilterEvents
        // brings back the full list; the host activity must be a BaseSherlockActivity.
        if (mCategories != null && mCategories.size() < 1) {

            BaseSherlockActivity currentActivity= (BaseSherlockActivity)getActivity();
            String message = getString(R.string.schedule_filter_none_message);
            currentActivity.showAlertDialog(query, message,null,null);
            unfilterEvents();
        }
    }
}
