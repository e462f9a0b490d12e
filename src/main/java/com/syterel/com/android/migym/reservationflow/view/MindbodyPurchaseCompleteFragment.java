/*
 * Shows the booking-success screen. The class name, start date and remaining-places text are kept
 * both in fields and in the arguments bundle, and onCreate reads them back from the arguments so
 * an instance rebuilt by the system shows the same values. onViewCreated fills and colours the
 * text views, styles the four buttons, hides the more-info button when the selected event has no
 * more-info text, and looks up the gym before attaching the click handlers. The more-info and
 * share handlers pass the inherited selectedEvent and the looked-up gym to parent-class methods,
 * while done opens the schedule screen and closes the current activity.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.memberme.R;

/**
 * Confirmation screen shown after a booking. It displays the class name, start date and
 * remaining-posts text passed to the constructor and kept in the arguments, with buttons for more
 * info, share, add to calendar and done.
 */
public class MindbodyPurchaseCompleteFragment extends MindbodyParentFragment {

    /**
     * Created in onCreate from the host activity and passed to the share handler; onCreate runs
     * before the view and its buttons exist, so it is set before any click.
     */
    private SocializeImplementation socializeAlert;

    private Button addToCalendar;

    private TextView textClassBooked;

    private Button done;

    private Button moreInfoButton;

    private Button shareEventButton;

    private String classStartDate = "";

    private String classRemainingPosts = "";

    private boolean isReservationList = false;

    private String className;

    /**
     * Read in onViewCreated from the selected event's gym id and captured by the more-info and
     * share handlers.
     */
    private Gym gym;

    /**
     * Used by the system when it recreates the fragment; the values come back from the arguments.
     */
    public MindbodyPurchaseCompleteFragment() {

    }

    /**
     * Stores each value twice: in the fields for immediate use, and in the arguments bundle under
     * the keys onCreate reads, so the values survive when the system rebuilds the fragment with
     * the no-argument constructor; the key strings here and in onCreate must match.
     */
    public MindbodyPurchaseCompleteFragment(String className, String eventStartDate, String eventRemainingPosts, boolean isReservationList) {
        this.className = className;
        this.classStartDate = eventStartDate;
        this.classRemainingPosts = eventRemainingPosts;
        this.isReservationList = isReservationList;
        Bundle arguments = new Bundle();
        arguments.putString("className", className);
        arguments.putString("classStartDate", eventStartDate);
        arguments.putString("classRemainingPosts", eventRemainingPosts);
        arguments.putBoolean("isReservationList", isReservationList);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their initial values: a null class name, empty date
        // and remaining text, and a false flag.
        if (getArguments() != null) {
            className = getArguments().getString("className");
            classStartDate = getArguments().getString("classStartDate");
            classRemainingPosts = getArguments().getString("classRemainingPosts");
            isReservationList = getArguments().getBoolean("isReservationList");
        }
        socializeAlert = new SocializeImplementation(getActivity(), "");
        // A retained instance survives configuration changes, so onCreate and the setup above are
        // not repeated on rotation, though the view is still rebuilt through onCreateView and
        // onViewCreated.
        setRetainInstance(true);
        super.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_mindbody_purchase_complete_activity, container, false);
        // The background colour comes from the shared app setting rather than from the layout.
        v.findViewById(R.id.mindbody_purchase_complete_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        done = (Button) view.findViewById(R.id.btn_purchase_complete_done);
        textClassBooked = (TextView) view.findViewById(R.id.mindbody_book_success_class_name);
        // The class name is appended straight after the localized prefix, with no separator added
        // here.
        textClassBooked.setText(getResources().getString(R.string.mindbody_book_successfully_booked) + className);
        textClassBooked.setTextColor(appTextColor);
        setReservationPageTitle(getActivity().getResources().getString(R.string.booking_success));

        TextView classHeader = (TextView) view.findViewById(R.id.text_class_deatils_header);
        TextView classDateTime = (TextView) view.findViewById(R.id.text_class_deatils_datetime);
        TextView classRemaining = (TextView) view.findViewById(R.id.text_class_deatils_remain);
        TextView bookingConfirmed = (TextView) view.findViewById(R.id.text_class_booking_confirmed);

        classHeader.setText(className);
        classDateTime.setText(classStartDate);
        classRemaining.setText(classRemainingPosts);

        classHeader.setTextColor(appTextColor);
        classDateTime.setTextColor(appTextColor);
        classRemaining.setTextColor(appTextColor);
        bookingConfirmed.setTextColor(appTextColor);

        addToCalendar = (Button) view.findViewById(R.id.btn_purchase_complete_add_calendar);
        Utilities.setButtonBackground(addToCalendar, getActivity());

        Utilities.setButtonBackground(done, getActivity());

        moreInfoButton = (Button) view.findViewById(R.id.btn_purchase_complete_more_info);
        Utilities.setButtonBackground(moreInfoButton, getActivity());

        shareEventButton = (Button) view.findViewById(R.id.btn_purchase_complete_share);
        Utilities.setButtonBackground(shareEventButton, getActivity());

        // Together with the null check below, this hides the button when the more-info text is
        // null or only whitespace; for example "  " trims to "" and is hidden, while any non-blank
        // text leaves the button visible.
        if (selectedEvent.getMore_Info() != null) {
            if (TextUtils.isEmpty(selectedEvent.getMore_Info().trim())) {
                moreInfoButton.setVisibility(View.GONE);
            }
        }

        if (selectedEvent.getMore_Info() == null) {
            moreInfoButton.setVisibility(View.GONE);
        }

        // Looked up before the listeners are attached because the more-info and share handlers
        // read this field.
        gym = GymManager.getInstance(getActivity()).readSelectedGym(selectedEvent.getGymResultId());

        setOnClickListener();
    }

    private void setOnClickListener() {

        moreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToWebsite(selectedEvent.getMore_Info(), selectedEvent, gym);
            }
        });

        shareEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareEvent(gym, socializeAlert);
            }
        });

        addToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCalendar();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backScheduleScreen();
            }
        });
    }


    /**
     * Opens the schedule screen as a new activity and finishes this one; the transition override
     * comes after finish so the slide animation applies to this exit.
     */
    private void backScheduleScreen() {
        startActivity(new Intent(getActivity(), SchedulesActivity.class));
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

}
