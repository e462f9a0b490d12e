package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.migym.memberme.R;

/**
 * Asks before the booking system's purchase page is opened. Continue opens the page; back returns
 * to the payment message.
 */
public class EZFacilityMindbodyConfirmPurchaseFragment extends EZFacilityMindbodyParentFragment {

    /**
     * The screen the back key was routed to before this one, routed to again when this closes.
     */
    private SherlockFragment previousFragment;
    private String previousFragmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        super.init();
        previousFragment = GymConstants.currentFragment;
        previousFragmentName = GymConstants.currentFragmentName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        GymConstants.currentFragment = this;
        GymConstants.currentFragmentName = "EZFacilityMindbodyConfirmPurchaseFragment";
        View view = inflater.inflate(R.layout.fragment_mindbody_purchase_message, container, false);
        view.findViewById(R.id.purchase_message_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setReservationPageTitle(getString(R.string.reservation_confirm_purchase_title));

        TextView headerText = (TextView) view.findViewById(R.id.text_purchase_message_header);
        TextView messageText = (TextView) view.findViewById(R.id.text_purchase_message);
        headerText.setText(getString(R.string.reservation_confirm_purchase_title));
        messageText.setText(getString(R.string.reservation_confirm_purchase_message));
        headerText.setTextColor(appTextColor);
        messageText.setTextColor(appTextColor);

        Button confirm = (Button) view.findViewById(R.id.btn_purchase_message_confirm);
        Button goBack = (Button) view.findViewById(R.id.btn_purchase_message_cancel);
        confirm.setText(getString(R.string.reservation_continue));
        goBack.setText(getString(R.string.reservation_go_back));
        Utilities.setButtonBackground(confirm, getActivity());
        Utilities.setButtonBackground(goBack, getActivity());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPurchasePage();
            }
        });
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    private void goToPurchasePage() {
        EZFacilityMindbodyPurchaseRequiredFragment purchaseRequiredFragment = new EZFacilityMindbodyPurchaseRequiredFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        transaction.add(R.id.mindbody_frame, purchaseRequiredFragment, "EZFacilityMindbodyPurchaseRequiredFragment");
        transaction.addToBackStack("EZFacilityMindbodyPurchaseRequiredFragment").commit();
    }

    /**
     * Closes the confirmation and routes the back key to the payment message again.
     */
    public void onBack() {
        onCancelButtonPressed(this);
        GymConstants.currentFragment = previousFragment;
        GymConstants.currentFragmentName = previousFragmentName;
    }
}
