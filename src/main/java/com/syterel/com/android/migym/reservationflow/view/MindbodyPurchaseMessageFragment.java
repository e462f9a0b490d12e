package com.syterel.com.android.migym.reservationflow.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindbodyConfirmPurchaseFragment;
import com.syterel.com.migym.memberme.R;

/**
 * Tells that the class must be paid for before it is booked. With the EZFacility booking type,
 * whose purchase page the app knows (GymConstants.EZFACILITY_WEBSITE), purchase leads to the
 * purchase confirmation; cancel leads to the schedule.
 */
public class MindbodyPurchaseMessageFragment extends MindbodyParentFragment {

    private String classHeader;

    public MindbodyPurchaseMessageFragment() {

    }

    public MindbodyPurchaseMessageFragment(String classHeader) {
        this.classHeader = classHeader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        super.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mindbody_purchase_message, container, false);
        view.findViewById(R.id.purchase_message_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setReservationPageTitle(getString(R.string.reservation_payment_required_title));

        TextView headerText = (TextView) view.findViewById(R.id.text_purchase_message_header);
        TextView messageText = (TextView) view.findViewById(R.id.text_purchase_message);
        headerText.setText(classHeader);
        messageText.setText(getString(R.string.reservation_payment_required_message));
        headerText.setTextColor(appTextColor);
        messageText.setTextColor(appTextColor);

        Button purchase = (Button) view.findViewById(R.id.btn_purchase_message_confirm);
        Button cancel = (Button) view.findViewById(R.id.btn_purchase_message_cancel);
        purchase.setText(getString(R.string.reservation_purchase));
        cancel.setText(getString(R.string.reservation_cancel));
        Utilities.setButtonBackground(purchase, getActivity());
        Utilities.setButtonBackground(cancel, getActivity());
        if (bookingType != null && bookingType.equals(GymConstants.EZFacility)) {
            purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToConfirmPurchaseView();
                }
            });
        } else {
            purchase.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toScheduleScreen();
            }
        });
    }

    private void goToConfirmPurchaseView() {
        EZFacilityMindbodyConfirmPurchaseFragment confirmPurchaseFragment = new EZFacilityMindbodyConfirmPurchaseFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction().setCustomAnimations(
                R.anim.slide_left_in, R.anim.slide_left_out);
        transaction.add(R.id.mindbody_frame, confirmPurchaseFragment, "EZFacilityMindbodyConfirmPurchaseFragment");
        transaction.addToBackStack("EZFacilityMindbodyConfirmPurchaseFragment").commit();
    }
}
