/*
 * Shows the selected gym's contact details. After the shared init it titles the screen with the
 * location's name, then activityInitialzation inflates and colours the layout. showContacts adds
 * one tappable row per phone and a website line. Phones come from the Gym object and are read from
 * the manager only when its list is missing or empty.
 */
package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Phone;
import com.syterel.com.migym.memberme.R;

import java.util.List;

/**
 * The selected gym's phones (a tap calls the number) and website (a tap opens it).
 */
public class ContactUsActivity extends BaseSherlockActivity {

    private View contactView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);
        // The class name is stored in GymManager's static so that other code can tell which screen
        // is open.
        GymManager.CURRENT_OPEN_ACTIVITY = getClass().getName();
        setLocationTitle(R.string.slider_contact_title);
        gymManager.setRunningActivity(this);
        Utilities.redirectToNotificationsPageIfAny(gymManager, this);
    }

    @Override
    public void activityInitialzation() {
        // Inflated with the drawer as parent, for its layout params, but not attached. It is then
        // added at index 0, below the drawer list.
        contactView = getLayoutInflater().inflate(R.layout.activity_contact_us, mDrawerLayout, false);
        mDrawerLayout.addView(contactView, 0);
        contactView.findViewById(R.id.contact_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        ((TextView) contactView.findViewById(R.id.contact_phones_header)).setTextColor(appTextColor);
        ((TextView) contactView.findViewById(R.id.contact_website_header)).setTextColor(appTextColor);
        showContacts();
    }

    private void showContacts() {
        LinearLayout phonesLayout = (LinearLayout) contactView.findViewById(R.id.contact_phones_layout);
        TextView websiteText = (TextView) contactView.findViewById(R.id.contact_website);
        // selectedGym comes from init. The drawer opens this screen only when a gym is selected,
        // because openMenuRow falls back home otherwise.
        List<Phone> phones = selectedGym.getPhones();
        // A null or empty list triggers readPhonesForGym. The list is then read from the same gym
        // again, so the phones must land on that Gym object.
        if (phones == null || phones.isEmpty()) {
            gymManager.readPhonesForGym(selectedGym);
            phones = selectedGym.getPhones();
        }
        for (Phone phone : phones) {
            // Declared final so that each row's click listener captures its own number.
            final String number = phone.getPhoneNumber();
            // One row per phone, inflated without attaching and added in list order.
            TextView phoneText = (TextView) getLayoutInflater().inflate(R.layout.contact_phone_row, phonesLayout, false);
            phoneText.setText(number);
            phoneText.setTextColor(gymConfig.getBrandColor());
            phoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utilities.callPhoneNumber(ContactUsActivity.this, number);
                }
            });
            phonesLayout.addView(phoneText);
        }

        final String website = selectedGym.getWebsiteUrl();
        websiteText.setText(website);
        websiteText.setTextColor(gymConfig.getBrandColor());
        // The website text is shown even when it is empty, but only a non-empty address gets a tap
        // handler.
        if (!TextUtils.isEmpty(website)) {
            websiteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utilities.goToWebsite(website, ContactUsActivity.this);
                }
            });
        }
    }

    @Override
    public void refreshScreen() {

    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        // With the drawer closed, back always goes to the home screen on this screen, not to the
        // previous one.
        return true;
    }
}
