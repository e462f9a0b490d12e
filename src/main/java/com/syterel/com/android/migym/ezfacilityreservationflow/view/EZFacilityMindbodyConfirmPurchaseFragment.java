/*
 * Confirmation page stacked over the payment message inside the booking screen's frame. show adds
 * it on top of the frame and pushes it onto the back stack. Continue stacks the purchase page over
 * it in the same way, while the back button and the back key close it. Each page is added rather
 * than replacing the one below, so the pages underneath keep their views and state and reappear as
 * the stack unwinds.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.com.android.migym.reservationflow.view.MindbodyPageViews;
import com.syterel.com.migym.memberme.R;

/**
 * Asks before the booking system's purchase page is opened. Continue opens the page; back returns
 * to the payment message.
 */
public class EZFacilityMindbodyConfirmPurchaseFragment extends EZFacilityMindbodyStackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment has nowhere to show, so no view is built and the back
        // key is not taken.
        if (container == null) {
            return null;
        }
        // The same name is used as the fragment tag and as the back-stack entry in show.
        takeBackKey("EZFacilityMindbodyConfirmPurchaseFragment");
        return MindbodyPageViews.inflatePurchaseMessage(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setReservationPageTitle(getString(R.string.reservation_confirm_purchase_title));

        // The page reuses the purchase-message layout with its own title, message and two buttons.
        MindbodyPageViews.bindPurchaseMessage(view, getString(R.string.reservation_confirm_purchase_title),
                getString(R.string.reservation_confirm_purchase_message), appTextColor, getActivity(),
                getString(R.string.reservation_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToPurchasePage();
                    }
                }, getString(R.string.reservation_go_back), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBack();
                    }
                });
    }

    /**
     * Opens the confirmation over the payment message in the booking screen's frame.
     */
    public static void show(FragmentManager fm) {
        EZFacilityMindbodyConfirmPurchaseFragment confirmPurchaseFragment = new EZFacilityMindbodyConfirmPurchaseFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        // Adding instead of replacing keeps the payment message's view alive underneath.
        transaction.add(R.id.mindbody_frame, confirmPurchaseFragment, "EZFacilityMindbodyConfirmPurchaseFragment");
        // Because the add is on the back stack, popping it undoes the add and shows the payment
        // message again.
        transaction.addToBackStack("EZFacilityMindbodyConfirmPurchaseFragment").commit();
    }

    private void goToPurchasePage() {
        EZFacilityMindbodyPurchaseRequiredFragment purchaseRequiredFragment = new EZFacilityMindbodyPurchaseRequiredFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        // The purchase page goes over this confirmation in the same frame, so closing it shows the
        // confirmation again.
        transaction.add(R.id.mindbody_frame, purchaseRequiredFragment, "EZFacilityMindbodyPurchaseRequiredFragment");
        transaction.addToBackStack("EZFacilityMindbodyPurchaseRequiredFragment").commit();
    }

    /**
     * Closes the confirmation and routes the back key to the payment message again.
     */
    public void onBack() {
        close();
    }
}
