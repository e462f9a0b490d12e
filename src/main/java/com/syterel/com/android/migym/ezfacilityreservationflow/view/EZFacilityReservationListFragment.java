/*
 * Shows the member's coming bookings. onCreateView claims the back key in GymConstants.
 * onViewCreated wires the back button and the list, then asks
 * EZFacilityMindbodyReservationListService for the bookings with the saved user name and password.
 * ReservationListHandler reads the answer as JSON, and showReservations either refills the
 * reservations list or shows an alert; that list backs both the adapter and the tap handler. A
 * tapped row opens EZFacilityMindBodyClassDetailsFragment over the list and puts it on the back
 * stack.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyReservationListService;
import com.syterel.com.android.migym.reservationflow.info.MindbodyReservationList;
import com.syterel.com.android.migym.reservationflow.view.MindbodyParentFragment;
import com.syterel.com.migym.memberme.R;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the saved user's coming bookings at the selected location. A tap opens the booking's
 * class details (where it can be cancelled); back leads to the schedule.
 */
public class EZFacilityReservationListFragment extends MindbodyParentFragment {

    private ListView reservationListView;
    private TextView emptyView;
    /**
     * ReservationAdapter and the tap handler share this list, so a row's position is also its
     * index here; showReservations refills it in place.
     */
    private List<MindbodyReservationList> reservations = new ArrayList<MindbodyReservationList>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        super.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to. A null view also means onViewCreated is
        // not called, so no request is sent.
        if (container == null) {
            return null;
        }
        // MindbodyBaseActivity.onKeyDown routes the back key by this name.
        GymConstants.currentFragment = this;
        GymConstants.currentFragmentName = "EZFacilityReservationListFragment";
        View view = inflater.inflate(R.layout.fragment_ezfacility_reservation_list, container, false);
        view.findViewById(R.id.reservation_list_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setReservationPageTitle(getString(R.string.reservation_my_reservations));

        Button goBack = (Button) view.findViewById(R.id.btn_reservation_list_back);
        Utilities.setButtonBackground(goBack, getActivity());
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToSchedulepage();
            }
        });

        emptyView = (TextView) view.findViewById(R.id.reservation_list_empty);
        emptyView.setTextColor(appTextColor);
        reservationListView = (ListView) view.findViewById(R.id.reservation_list);
        reservationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                showReservationDetails(reservations.get(position));
            }
        });
        // The request is sent after the list is wired, so even an answer that comes back at once
        // finds reservationListView and emptyView already set.
        getReservations();
    }

    private void getReservations() {
        EZFacilityMindbodyReservationListService reservationListService = new EZFacilityMindbodyReservationListService(getActivity());
        reservationListService.addObserver(new ReservationListHandler());
        // The credentials are URL-encoded where the request is built.
        reservationListService.getBookingDetails(Preferences.getEZFacilityUserName(getActivity()),
                Preferences.getEZFacilityUserPassword(getActivity()));
    }

    /**
     * Opens the details of a booking over this list; its back leads to the list again.
     */
    private void showReservationDetails(MindbodyReservationList reservation) {
        EZFacilityMindBodyClassDetailsFragment detailsFragment =
                new EZFacilityMindBodyClassDetailsFragment(reservation.getCmsEventId(), reservation, true);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        // The details screen is added, not swapped in, so the list and its view stay underneath.
        // Popping the back-stack entry, which has the same name as the tag, shows them again
        // without a new request.
        ft.add(R.id.mindbody_frame, detailsFragment, "MindBodyClassDetailsFragment");
        ft.addToBackStack("MindBodyClassDetailsFragment").commit();
    }

    public void backToSchedulepage() {
        toScheduleScreen();
    }

    /**
     * Shows the "sessions" of the answer, or an alert with the error the answer holds; a refused
     * login clears the saved member, so the next open asks to log in.
     */
    private void showReservations(JSONObject answer) throws JSONException {
        // Any answer with "sessions" counts as success. An empty array leaves the list empty, so
        // the empty view is shown.
        if (answer.has("sessions")) {
            JSONArray sessions = answer.getJSONArray("sessions");
            Gson gson = new Gson();
            // The list is cleared first so that a second answer replaces the rows instead of
            // adding to them.
            reservations.clear();
            for (int i = 0; i < sessions.length(); i++) {
                // Gson fills the MindbodyReservationList fields whose names match the session's
                // keys exactly. Keys without a field are ignored, and fields without a key keep
                // their defaults.
                reservations.add(gson.fromJson(sessions.getJSONObject(i).toString(), MindbodyReservationList.class));
            }
            // A new adapter over the same list makes the view draw the refilled rows.
            reservationListView.setAdapter(new ReservationAdapter());
            reservationListView.setEmptyView(emptyView);
        } else {
            if (GymConstants.INVALID_LOGIN.equals(answer.optString("status_code"))) {
                Preferences.savEZFacilityUserToPreference(getActivity(), "", "");
            }
            // error[0] becomes the alert title, and error[1] becomes the message when the answer
            // carries none of its own.
            String[] error = Utilities.getMindBodyErrorTitle(answer.optString("status_code"), getActivity());
            // Prefers "status_message", then "Message", else an empty string. For
            // {"status_code":"X","Message":"Full"} the alert text is "Full".
            String message = answer.optString("status_message", answer.optString("Message"));
            createAlert(error[0], message.equals("") ? error[1] : message);
        }
    }

    class ReservationListHandler implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // A body that is not JSON is only logged: the list keeps its rows and no alert is
            // shown.
            try {
                showReservations(new JSONObject(data.toString()));
            } catch (JSONException e) {
                Crashlytics.log(Log.ERROR, "EZFacilityReservationListFragment showReservations", e.getMessage());
            }
        }
    }

    /**
     * A row of a booking: class, day and time, instructor.
     */
    class ReservationAdapter extends ArrayAdapter<MindbodyReservationList> {

        ReservationAdapter() {
            super(getActivity(), R.layout.ezfacility_reservation_list_item, reservations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled row is reused when the list offers one, so only the rows first on screen
            // are inflated.
            if (row == null) {
                row = getActivity().getLayoutInflater().inflate(R.layout.ezfacility_reservation_list_item, parent, false);
            }
            // getItem reads from reservations, the list handed to the super constructor.
            MindbodyReservationList reservation = getItem(position);
            TextView title = (TextView) row.findViewById(R.id.reservation_item_title);
            TextView time = (TextView) row.findViewById(R.id.reservation_item_time);
            TextView instructor = (TextView) row.findViewById(R.id.reservation_item_instructor);
            title.setText(reservation.getTitle());
            // The replace adds a space after every comma of the formatted time, so "Mon,10:00"
            // shows as "Mon, 10:00".
            time.setText(Utilities.getTimeWithDate(reservation.getStartTimeUTC(), getActivity(), false).replace(",", ", "));
            instructor.setText(reservation.getResourceName());
            title.setTextColor(appTextColor);
            time.setTextColor(appTextColor);
            instructor.setTextColor(appTextColor);
            return row;
        }
    }
}
