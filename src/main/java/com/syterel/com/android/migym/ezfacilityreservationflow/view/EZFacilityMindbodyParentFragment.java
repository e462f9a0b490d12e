/*
 * Base fragment for the reservation flow screens, holding gym, event, config and text color state
 * that subclasses load by calling init from onCreate. Its navigation helpers add the purchase
 * message or purchase complete screen onto mindbody_frame with a back stack entry, remove the
 * current screen, or return to the schedules screen. addToCalendar saves the selected event to the
 * device calendar and logs an analytics event through Flurry.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CalenderEvents;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.migym.memberme.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The class is for displaying modal mindbody widget
 */

public class EZFacilityMindbodyParentFragment extends SherlockFragment {

    /**
     * These fields are filled only by init and stay null until a subclass calls it.
     */
    protected GymManager gymManager;
    protected Gym selectedGym;
    protected Event selectedEvent;
    protected GymConfig gymConfig;
    /**
     * Theme text color from GymConfig, which subclasses apply to headings and labels.
     */
    protected int appTextColor;


    protected void init() {
        gymManager = GymManager.getInstance(getActivity());
        gymConfig = GymConfig.getInstance();
        selectedGym = gymManager.getSelectedGym();
        selectedEvent = gymManager.getSelectedEvent();
        appTextColor = gymConfig.getTheme_text_color();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Default layout for subclasses that do not override onCreateView.
        return inflater.inflate(R.layout.activity_mindbody_parent_activity, container, false);
    }

    /**
     * On cancel button pressed.
     *
     * @param currentFragment the current fragment
     */
    public void onCancelButtonPressed(Fragment currentFragment) {
        // A null fragment does nothing; otherwise the fragment is removed and the back stack
        // popped through the activity's support fragment manager, not the fragment's own.
        if (currentFragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            transaction.remove(currentFragment).commit();
            fm.popBackStack();
        }
    }


    /**
     * Create alert.
     *
     * @param title   the title
     * @param message the message
     */
    protected void createAlert(String title, String message) {
        DialogUtils dialogUtils = new DialogUtils(getActivity());
        // createOkAlert takes the message first and the title second, the reverse of this method's
        // parameters.
        dialogUtils.createOkAlert(message, title);
    }


    /**
     * Mindbody purchase message view.
     */
    protected void goToPurchaseMessageView(String header) {
        // Added over the current screen in mindbody_frame rather than replacing it, so Back
        // returns to the caller.
        EZFacilityMindbodyPurchaseMessageFragment mindbodyPurchaseMessageFragment = new EZFacilityMindbodyPurchaseMessageFragment(header);


        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        transaction.add(R.id.mindbody_frame, mindbodyPurchaseMessageFragment, "MindbodyPurchaseMessageFragment");
        transaction.addToBackStack("MindbodyPurchaseMessageFragment").commit();
    }

    /**
     * Mindbody purchase complete view.
     *
     * @param classHeader the header text
     */
    protected void goToSuccessView(String classHeader) {
        // Same stacking as the purchase message screen, with the header passed to the new
        // fragment's constructor.
        EZFacilityMindbodyPurchaseCompleteFragment purchaseCompleteFragment = new EZFacilityMindbodyPurchaseCompleteFragment(classHeader);


        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        transaction.add(R.id.mindbody_frame, purchaseCompleteFragment, "MindbodyPurchaseCompleteFragment");
        transaction.addToBackStack("MindbodyPurchaseCompleteFragment").commit();
    }


    /**
     * To go to schedules screen
     */
    public void toScheduleScreen() {
        Intent i = new Intent(getActivity(), SchedulesActivity.class);
        startActivity(i);
        getActivity().finish();
        // Applied after finish so the closing activity slides right.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Add to calendar.
     */
    protected void addToCalendar() {
        CalenderEvents calenderEvents = new CalenderEvents(getActivity());
        calenderEvents.addToCalender(selectedEvent);
        // selectedEvent must have been loaded by init and be non-null, because its class name is
        // read for the analytics event.
        calendarFlurryData(selectedEvent.getClassName());
    }

    protected void calendarFlurryData(String eventName) {
        Map<String, String> calendarsEvents = new HashMap<String, String>();
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("ClassName", eventName);
        articleParams.put("from", "Schedule Screen");

        // Location is added only for the aggregate app and only when GYM_NAME is set; otherwise
        // the event carries just the class name and source.
        if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)) {
            if (GymConstants.GYM_NAME != null) {
                articleParams.put("location", GymConstants.GYM_NAME);
            }
        }

        FlurryAgent.logEvent("Add to calendar", articleParams);
    }

    /**
     * set Reservation Page Title
     */
    protected void setReservationPageTitle(String heading) {
        ActionBar actionBar = ((BaseSherlockActivity) getActivity()).getSupportActionBar();
        // Requires the action bar's custom view to contain both title ids; the second title is
        // cleared so only the heading shows.
        View customView = actionBar.getCustomView();
        final TextView mainTitle = (TextView) customView.findViewById(R.id.action_bar_title1);
        mainTitle.setText(heading);
        final TextView subTitle = (TextView) customView.findViewById(R.id.action_bar_title2);
        subTitle.setText("");
    }

}
