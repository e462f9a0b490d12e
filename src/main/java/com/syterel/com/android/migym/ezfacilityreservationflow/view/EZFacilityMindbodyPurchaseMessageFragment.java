/*
 * First page of the paid-class path. It shows the given header with a payment-required message and
 * two buttons. Purchase stacks the confirmation over this page through its show method, and cancel
 * goes to the schedule. The header is kept in the arguments so the page can be rebuilt. The page
 * records itself in GymConstants as the current fragment whenever its view is made.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.reservationflow.view.MindbodyPageViews;
import com.syterel.com.migym.memberme.R;

/**
 * Tells that the class must be paid for before it is booked. Purchase leads to the purchase
 * confirmation; cancel and the back key lead to the schedule.
 */
public class EZFacilityMindbodyPurchaseMessageFragment extends EZFacilityMindbodyParentFragment {

    private String header;

    /**
     * Needed so Android can recreate the fragment. The header then comes from the saved arguments.
     */
    public EZFacilityMindbodyPurchaseMessageFragment() {
        super();
    }

    public EZFacilityMindbodyPurchaseMessageFragment(String header) {
        super();
        this.header = header;
        // The header is also stored in the arguments, because a recreated fragment is built with
        // the empty constructor and only its arguments survive.
        Bundle arguments = new Bundle();
        arguments.putString("header", header);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            header = getArguments().getString("header");
        }
        // Keeps this instance, with its header field, across configuration changes instead of
        // rebuilding it.
        setRetainInstance(true);
        super.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No container means no view and no registration as the current fragment.
        if (container == null) {
            return null;
        }
        // This is shared static state, set each time the view is built.
        GymConstants.currentFragment = this;
        GymConstants.currentFragmentName = "EZFacilityMindbodyPurchaseMessageFragment";
        return MindbodyPageViews.inflatePurchaseMessage(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setReservationPageTitle(getString(R.string.reservation_payment_required_title));

        MindbodyPageViews.bindPurchaseMessage(view, header,
                getString(R.string.reservation_payment_required_message), appTextColor, getActivity(),
                getString(R.string.reservation_purchase), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses this fragment's manager, so the confirmation lands in the same
                        // mindbody_frame.
                        EZFacilityMindbodyConfirmPurchaseFragment.show(getFragmentManager());
                    }
                }, getString(R.string.reservation_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toScheduleScreen();
                    }
                });
    }
}
