/*
 * Shows the payment-required page for a class before it can be booked. The page is inflated and
 * bound through MindbodyPageViews, and cancel always returns to the schedule. The purchase button
 * is wired only for the EZFacility booking type, where it opens the purchase confirmation; for any
 * other type, or a null one, it is hidden. The class header is kept in the fragment arguments as
 * well as the field, so onCreate can read it back after Android recreates the fragment.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindbodyConfirmPurchaseFragment;
import com.syterel.com.migym.memberme.R;

/**
 * Tells that the class must be paid for before it is booked. With the EZFacility booking type,
 * whose purchase page the app knows (GymConstants.EZFACILITY_WEBSITE), purchase leads to the
 * purchase confirmation; cancel leads to the schedule.
 */
public class MindbodyPurchaseMessageFragment extends MindbodyParentFragment {

    private String classHeader;

    /**
     * The system recreates the fragment through this constructor, so classHeader then comes only
     * from the saved arguments.
     */
    public MindbodyPurchaseMessageFragment() {

    }

    public MindbodyPurchaseMessageFragment(String classHeader) {
        this.classHeader = classHeader;
        // The field alone would be lost on recreation; the "classHeader" key must match the one
        // onCreate reads.
        Bundle arguments = new Bundle();
        arguments.putString("classHeader", classHeader);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the no-argument constructor was called directly, and classHeader
        // then stays null.
        if (getArguments() != null) {
            classHeader = getArguments().getString("classHeader");
        }
        setRetainInstance(true);
        super.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return MindbodyPageViews.inflatePurchaseMessage(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setReservationPageTitle(getString(R.string.reservation_payment_required_title));

        // No purchase listener is given here because the one used depends on the booking type,
        // checked below; the returned button is the purchase button.
        Button purchase = MindbodyPageViews.bindPurchaseMessage(view, classHeader,
                getString(R.string.reservation_payment_required_message), appTextColor, getActivity(),
                getString(R.string.reservation_purchase), null, getString(R.string.reservation_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toScheduleScreen();
                    }
                });
        // The null check comes first because bookingType can be unset.
        if (bookingType != null && bookingType.equals(GymConstants.EZFacility)) {
            purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EZFacilityMindbodyConfirmPurchaseFragment.show(getFragmentManager());
                }
            });
        } else {
            // GONE also frees the button's space, so only cancel shows.
            purchase.setVisibility(View.GONE);
        }
    }
}
