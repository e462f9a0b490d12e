/*
 * Settings screen for choosing the start screen, logging in or out of the EZFacility booking
 * account, and opening the privacy policy. activityInitialzation inflates the layout and wires the
 * listeners, taking labels and choices from gymConfig and Preferences. The login state is read
 * from the stored username and password and then from the logout label's text. On resume, a static
 * flag triggers a booking-details request whose JSON reply reaches parseResponse through the
 * observer class. That reply updates the label, clears the credentials or reports an error.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.adapters.SettingsSpinnerAdapter;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyReservationListService;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.migym.memberme.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseSherlockActivity {

    private TextView tvLogout, tvBookings;
    private TextView tvPrivacyPolicy;
    private String privacyPolicyUrl;
    private Spinner defaultScreenSpinner;
    private TextView settingsInfoText;
    private TextView defaultScreenText;
    private SettingsSpinnerAdapter settingsSpinnerAdapter;
    private RelativeLayout logoutLayout;
    /**
     * Observer for the booking-details reply; a new one is created for each request.
     */
    private MinbodyDescriptionHandler descriptionHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);
        // Records this screen's class name in a static field on GymManager.
        GymManager.CURRENT_OPEN_ACTIVITY = this.getClass().getName();

        setLocationTitle(R.string.slider_settings_title);
        gymManager.setRunningActivity(this);
        Utilities.redirectToNotificationsPageIfAny(gymManager, this);
    }

    @Override
    public void activityInitialzation() {
        View v = getLayoutInflater().inflate(R.layout.activity_settings, mDrawerLayout, false);
        // Inserted at index 0, so the settings layout comes before the views already in
        // mDrawerLayout.
        mDrawerLayout.addView(v, 0);
        v.findViewById(R.id.settings_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        settingsInfoText = (TextView) findViewById(R.id.text_settings_info);
        defaultScreenSpinner = (Spinner) findViewById(R.id.spinner_default_screen);
        defaultScreenText = (TextView) findViewById(R.id.text_screen_name);
        logoutLayout = (RelativeLayout) findViewById(R.id.layout_logout);
        // The logout row stays visible only when the booking type is exactly EZFacility; a null
        // type hides it too.
        if (gymConfig.getBooking_type() == null || !gymConfig.getBooking_type().equals(GymConstants.EZFacility)) {
            logoutLayout.setVisibility(View.GONE);
        }

        settingsInfoText.setTextColor(appTextColor);
        defaultScreenText.setTextColor(appTextColor);
        ((TextView) findViewById(R.id.text_defaultscren)).setTextColor(appTextColor);

        tvLogout = (TextView) findViewById(R.id.tvLogout);
        tvBookings = (TextView) findViewById(R.id.tvBookingSystem);
        tvBookings.setTextColor(appTextColor);
        tvLogout.setTextColor(gymConfig.getBrandColor());

        tvPrivacyPolicy = (TextView) findViewById(R.id.privacy_policy_text);
        tvPrivacyPolicy.setTextColor(appTextColor);

        privacyPolicyUrl = getResources().getString(R.string.privacy_policy_url);
        // GymConstants.GYM_NAME must be non-null here. Underscores become spaces, so "City_Gym"
        // gives the label "City Gym" followed by the booking-system string. A blank name falls
        // back to the chain name from config.
        String chainName = GymConstants.GYM_NAME.replace("_"," ");
        if(chainName.trim().equals("")){
            chainName = gymConfig.getChain_name().replace("_"," ");
        }
        tvBookings.setText(chainName + " " + getResources().getString(R.string.booking_system));

        findViewById(R.id.spinner_default_layout).setBackgroundColor(Utilities.getSecondaryColor());

        // Spinner positions are Home at 0 and Schedule at 1, plus "MemberCard" at 2 only when
        // barcodes are enabled.
        final List<String> defaultScreenList = new ArrayList<>();
        defaultScreenList.add(getResources().getString(R.string.slider_home_title));
        defaultScreenList.add(getResources().getString(R.string.slider_schedule_title));
        if (gymConfig.isBarcode_enabled()) {
            defaultScreenList.add("MemberCard");
        }

        settingsSpinnerAdapter = new SettingsSpinnerAdapter(getCurrentContext(), R.layout.list_item_settings, defaultScreenList);
        settingsSpinnerAdapter.setInflater(getLayoutInflater());
        defaultScreenSpinner.setAdapter(settingsSpinnerAdapter);
        String defaultScreen = Preferences.getDefaultScreenFromPreference(getCurrentContext());

        // A stored choice wins. Otherwise the config default is capitalised, for example
        // "schedule" becomes "Schedule", and a negative position falls back to 0. substring
        // requires the config default to be non-empty.
        if (!TextUtils.isEmpty(defaultScreen)) {
            int spinnerPos = Utilities.getDefautlScreenPos(defaultScreen);
            defaultScreenSpinner.setSelection(spinnerPos);
        } else {
            defaultScreen = gymConfig.getDefault_screen();
            defaultScreen = defaultScreen.substring(0, 1).toUpperCase() + defaultScreen.substring(1);
            int spinnerPos = Utilities.getDefautlScreenPos(defaultScreen);
            if (spinnerPos >= 0) {
                spinnerPos = Utilities.getDefautlScreenPos(defaultScreen);
                defaultScreenSpinner.setSelection(spinnerPos);
            } else {
                defaultScreenSpinner.setSelection(0);
            }
        }

        // The user counts as logged out only when both the stored username and password are empty.
        if (Preferences.getEZFacilityUserName(this).equals("") && Preferences.getEZFacilityUserPassword(this).equals("")) {
            tvLogout.setText(getResources().getString(R.string.login));
        } else {
            tvLogout.setText(getResources().getString(R.string.logout) + " (" + Preferences.getEZFacilityUserName(this) + ")");
        }

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch depends on the label text: the login text opens the login activity,
                // and anything else clears the stored credentials and returns home.
                if (tvLogout.getText().toString().equals(getResources().getString(R.string.login))) {
                    Intent loginIntent = new Intent(SettingsActivity.this, MindbodyBaseActivity.class);
                    loginIntent.putExtra("isSettings", true);
                    startActivity(loginIntent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                } else {
                    Preferences.savEZFacilityUserToPreference(SettingsActivity.this, "", "");
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.success_logout) + " " + tvBookings.getText().toString(), Toast.LENGTH_LONG).show();
                    startHomeActivity();
                }
            }
        });

        defaultScreenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Stores the item's display text, which is the form read back from preferences
                // when the screen opens.
                Preferences.saveDefaultScreenToPreference(getCurrentContext(), defaultScreenList.get(pos));
                defaultScreenText.setText(defaultScreenList.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The whole row opens the spinner's dropdown, not just the spinner itself.
        findViewById(R.id.spinner_default_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultScreenSpinner.performClick();
            }
        });

        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utilities.internetOn(getCurrentContext())) {
                    try {
                        if (!"".equalsIgnoreCase(privacyPolicyUrl.trim())) {
                            if (!privacyPolicyUrl.contains("http")) {
                                privacyPolicyUrl = "http://"
                                        + privacyPolicyUrl;
                            }
                            Utilities.goToWebsite(privacyPolicyUrl,
                                    getCurrentContext());
                        }
                    } catch (Exception ex) {
                        Crashlytics.log(Log.ERROR, "privacyPolicyUrl Settings Screen " +
                                "privacyPolicyUrl ", ex.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void refreshScreen() {

    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        // Back from settings goes to the home screen.
        return true;
    }

    @Override
    protected void onResume() {
        // The flag is cleared before the request so that later resumes don't send it again.
        if (GymConstants.isSettingsLogin) {
            GymConstants.isSettingsLogin = false;
            getBookingDetails();
        }
        super.onResume();
    }

    private void getBookingDetails() {
        descriptionHandler = new MinbodyDescriptionHandler();
        GymConstants.key = "reservationlist";
        EZFacilityMindbodyReservationListService connectorService = new EZFacilityMindbodyReservationListService(this);
        // Removes any observers the new service already holds, so descriptionHandler is the only
        // one notified.
        if (connectorService.countObservers() > 0) {
            connectorService.deleteObservers();
        }
        connectorService.addObserver(descriptionHandler);
        // The credentials are URL-encoded where the request is built.
        connectorService.getBookingDetails(Preferences.getEZFacilityUserName(this),
                Preferences.getEZFacilityUserPassword(this));
    }

    /**
     * Valid JSON is passed on to parseResponse.
     */
    class MinbodyDescriptionHandler implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // Null results are ignored. A response that is not JSON gets the server error dialog.
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    parseResponse(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    new DialogUtils(SettingsActivity.this).createOkAlert(getResources().getString(R.string.server_error), "");
                }
            }
        }
    }

    /**
     * Keys are checked in a fixed order, so a reply with "sessions" counts as a successful login
     * even if it also carries "Message". An invalid-login message under "Message" or
     * "status_message" clears the stored credentials. A timeout status_code gets its own toast,
     * and any other reply shows the server error dialog. A JSONException from getString is printed
     * and swallowed.
     */
    private void parseResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("sessions")) {
                Toast.makeText(this, getResources().getString(R.string.success_login) + " " + tvBookings.getText().toString(), Toast.LENGTH_LONG).show();
                tvLogout.setText(getResources().getString(R.string.logout) + " (" + Preferences.getEZFacilityUserName(this) + ")");
            } else if (jsonObject.has("Message")) {
                if (jsonObject.get("Message").toString().contains(getString(R.string.ezfacility_invalid_login))) {
                    Preferences.savEZFacilityUserToPreference(this, "", "");
                }
                Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
            } else if (jsonObject.has("status_message")) {
                if (jsonObject.get("status_message").toString().contains(getString(R.string.ezfacility_invalid_login))) {
                    Preferences.savEZFacilityUserToPreference(this, "", "");
                }
                Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                // Crashlytics is initialised through Fabric just before the status message is
                // logged.
                Fabric.with(this, new Crashlytics());
                Crashlytics.log(Log.ERROR, "Exception SettingsActivity parseResponse", jsonObject.getString("status_message"));
            } else if (jsonObject.has("status_code") && jsonObject.get("status_code").toString().equalsIgnoreCase(GymConstants.CONNECTION_TIMOUT)) {
                Toast.makeText(this, getString(R.string.mindbody_message_connection_timout), Toast.LENGTH_SHORT).show();
            } else {
                DialogUtils dialog = new DialogUtils(SettingsActivity.this);
                dialog.createOkAlert(getResources().getString(R.string.server_error), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
