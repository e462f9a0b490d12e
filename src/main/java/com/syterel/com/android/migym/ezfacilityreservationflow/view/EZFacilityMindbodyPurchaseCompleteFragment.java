/*
 * Shows the confirmation screen after a booking, naming the booked class and offering to add it to
 * the calendar or return to the schedules screen. The header given to the constructor is saved in
 * the arguments bundle and read back in onCreate. onCreate also loads shared state through init
 * before onViewCreated applies the theme color. Add to calendar uses the parent's selected event,
 * and done starts SchedulesActivity and finishes the current activity.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.migym.memberme.R;

/**
 * The class is for displaying modal mindbody widget
 */

public class EZFacilityMindbodyPurchaseCompleteFragment extends EZFacilityMindbodyParentFragment {
    private Button done;
    private String className;
    private Button addToCalendar;
    private TextView textClassBooked;

    /**
     * Instantiates a new Minbody purchase complete fragment.
     */
    public EZFacilityMindbodyPurchaseCompleteFragment() {
        super();
    }

    /**
     * Instantiates a new Minbody purchase complete fragment.
     *
     * @param header the header
     */
    public EZFacilityMindbodyPurchaseCompleteFragment(String header) {
        super();
        // Also saved in the arguments so the fragment keeps the class name when it is recreated.
        this.className = header;
        Bundle arguments = new Bundle();
        arguments.putString("className", header);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            className = getArguments().getString("className");
        }
        // init must run here because onViewCreated reads appTextColor and addToCalendar reads
        // selectedEvent.
        setRetainInstance(true);
        super.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered as the current fragment in shared state; unlike the login screen, it does not
        // check for a null container.
        GymConstants.currentFragment = this;
        GymConstants.currentFragmentName = "EZFacilityMindbodyPurchaseCompleteFragment";
        View viewParent = inflater.inflate(R.layout.activity_mindbody_purchase_complete_activity, container, false);


        viewParent.findViewById(R.id.mindbody_purchase_complete_top_layout).setBackgroundColor(Utilities.getBackgroundColor());


        return viewParent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        done = (Button) view.findViewById(R.id.btn_purchase_complete_done);
        textClassBooked = (TextView) view.findViewById(R.id.mindbody_book_success_class_name);
        // The class name is appended directly after the success text with no separator, so any
        // spacing must come from the string resource.
        textClassBooked.setText(getResources().getString(R.string.mindbody_book_successfully_booked) + className);
        textClassBooked.setTextColor(appTextColor);
        addToCalendar = (Button) view.findViewById(R.id.btn_purchase_complete_add_calendar);
        Utilities.setButtonBackground(done, getActivity());
        setOnClickListener();
    }


    private void setOnClickListener() {
        addToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCalendar();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the whole flow; the stacked screens go away with the finished activity.
                backScheduleScreen();
            }
        });
    }

    /**
     * Back schedule screen.
     */
    public void backScheduleScreen() {
        Intent i = new Intent(getActivity(), SchedulesActivity.class);
        startActivity(i);
        getActivity().finish();
        // Applied after finish so the closing activity slides right, matching the parent's
        // toScheduleScreen.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);


    }
}
