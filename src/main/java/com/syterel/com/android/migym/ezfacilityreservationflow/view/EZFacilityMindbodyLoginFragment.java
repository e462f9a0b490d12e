/*
 * Shows a login form for the reservation flow and sends the member onward once credentials are
 * entered. onCreate restores flags from the arguments bundle and loads shared gym data through the
 * parent's init. It then sets the title and starts one background lookup, whose Observer handler
 * rewrites the static forgot-password URLs in GymConstants. onViewCreated wires the views only
 * when the network is reachable. The login button validates input, saves the credentials to
 * preferences, then adds a reservation list or class details screen, or finishes the activity in
 * settings mode; the forgot links read the static URLs at click time.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyForgetPasswordService;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyReservationListService;
import com.syterel.com.migym.constants.Constants;
import com.syterel.com.migym.memberme.R;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is for displaying modal mindbody widget
 */

public class EZFacilityMindbodyLoginFragment extends EZFacilityMindbodyParentFragment {
    private Button btnMindBodyLogin;
    private Button btnMindBodyCancel;
    private TextView textChangepassword;
    private TextView textChangeUsername;
    private EditText edtPassword;
    private EditText edtUserName;
    private TextView textLoginPageHeading;
    private String classHeader, className, spotsRemaining;
    /**
     * Set only through the four-argument constructor or the arguments bundle, and passed on to the
     * class details screen after login.
     */
    private boolean isBookitButtonClicked = false;
    /**
     * Together these choose where login leads: the reservation list takes precedence over
     * settings, and with neither set the class details screen opens; isSettings also makes cancel
     * simply finish the activity.
     */
    private boolean isReservationList = false, isSettings = false;
    /**
     * LOGIN and RESERVATION_LIST are the values this class writes into the shared GymConstants.key
     * to mark the current step.
     */
    private static String LOGIN = "login", BOOK_CLASS = "bookClass", RESERVATION_LIST = "reservationlist";
    private MinbodyDescriptionHandler descriptionHandler;
    private MinbodyForgetPasswordHandler forgetPasswordHandler;
    /**
     * Stays empty unless setLoginPageTitle finds a selected gym with a short name; it is appended
     * after the header text.
     */
    String loginPageTitle = "";
    /**
     * Filled by parseResponse from the first session carrying a siteId, or by
     * parseForgetPasswordResponse with the returned URL; once it is non-empty, parseResponse stops
     * at its first session.
     */
    private String facilityId = "";

    /**
     * Instantiates a new Minbody login fragment.
     */
    public EZFacilityMindbodyLoginFragment() {
        super();
    }

    /**
     * Instantiates a new Minbody login fragment.
     *
     * @param classHeader the class header
     */
    public EZFacilityMindbodyLoginFragment(String classHeader) {
        super();
        this.classHeader = classHeader;
    }

    /**
     * Instantiates a new Minbody login fragment.
     *
     * @param classHeader   the class header
     * @param eventNameText the event name text
     * @param spotsRemaining the spots remaining
     */
    public EZFacilityMindbodyLoginFragment(String classHeader, String eventNameText, String spotsRemaining) {
        super();
        this.classHeader = classHeader;
        this.className = eventNameText;
        this.spotsRemaining = spotsRemaining;
    }

    /**
     * Instantiates a new Minbody login fragment.
     *
     * @param classHeader       the class header
     * @param isReservationList the is reservation list
     */
    public EZFacilityMindbodyLoginFragment(String classHeader, boolean isReservationList) {
        super();
        this.classHeader = classHeader;
        this.isReservationList = isReservationList;
    }

    /**
     * Instantiates a new Minbody login fragment.
     *
     * @param classHeader          the class header
     * @param isReservationList    the is reservation list
     * @param isSettings           the is settings
     * @param isBookitButtonClicked the BookitButton clicked
     */
    public EZFacilityMindbodyLoginFragment(String classHeader, boolean isReservationList, boolean isSettings, boolean isBookitButtonClicked) {
        super();
        this.classHeader = classHeader;
        this.isReservationList = isReservationList;
        this.isSettings = isSettings;
        this.isBookitButtonClicked = isBookitButtonClicked;
        // Only the three flags go into the arguments bundle, which onCreate reads back;
        // classHeader is kept in a field only.
        Bundle arguments = new Bundle();
        arguments.putBoolean("isReservationList", isReservationList);
        arguments.putBoolean("isSettings", isSettings);
        arguments.putBoolean("isBookitButtonClicked", isBookitButtonClicked);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the four-argument constructor ran; otherwise the flag values
        // set by the other constructors are kept.
        if (getArguments() != null) {
            isReservationList = getArguments().getBoolean("isReservationList");
            isSettings = getArguments().getBoolean("isSettings");
            isBookitButtonClicked = getArguments().getBoolean("isBookitButtonClicked");
        }
        // Keeps this instance, with its fields and handlers, across configuration changes of the
        // host activity.
        setRetainInstance(true);
        // Must run before setLoginPageTitle, which reads the selectedGym that init loads.
        super.init();
        setLoginPageTitle();
        // Both branches first reset both static URLs to Constants.forgetPasswordUrl. When the app
        // name resource equals one fixed value, a ready URL is fetched from the forget-password
        // service; every other app looks up booking details to supply a site id.
        if (getString(R.string.app_name).equals("MembrAssist")) {
            GymConstants.FORGET_PASSWORD_URL = Constants.forgetPasswordUrl;
            GymConstants.RESET_PASSWORD_SITE_URL = Constants.forgetPasswordUrl;
            getForgetPasswordDetails();
        } else {
            GymConstants.FORGET_PASSWORD_URL = Constants.forgetPasswordUrl;
            GymConstants.RESET_PASSWORD_SITE_URL = Constants.forgetPasswordUrl;
            getBookingDetails();
        }
    }

    private void setLoginPageTitle() {
        // Assumes the host activity is a BaseSherlockActivity; the action bar stays hidden for the
        // whole login screen.
        ActionBar actionBar = ((BaseSherlockActivity) getActivity()).getSupportActionBar();
        actionBar.hide();
        if (selectedGym != null && selectedGym.getShortName() != null) {
            // An aggregate app set up as a chain with a single gym shows the global GYM_NAME;
            // otherwise the selected gym's full name is shown, although the null check is on the
            // short name.
            if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)
                    && GymConstants.CHAIN_WITH_SINGLE_GYM) {
                loginPageTitle = GymConstants.GYM_NAME;
            } else {
                loginPageTitle = selectedGym.getName();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is no view to host, so Android skips onViewCreated and the form
        // is never wired.
        if (container == null) {
            return null;
        } else {
            // Registers this fragment in shared static state so other code can reach the current
            // and login fragments by reference and by name.
            GymConstants.currentFragment = this;
            GymConstants.loginFragment = this;
            GymConstants.currentFragmentName = "EZFacilityMindbodyLoginFragment";

            View viewParent = inflater.inflate(R.layout.activity_mindbody_ezfacility_login_activity, container, false);

            viewParent.findViewById(R.id.mindbody_login_top_layout).setBackgroundColor(Utilities.getBackgroundColor());

            return viewParent;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        CheckConnectivity check = new CheckConnectivity();
        Boolean connected = check.checkNow(getActivity());
        // Views are wired only when online; offline, the layout still shows but the buttons have
        // no listeners and only the alert appears.
        if (connected) {
            initializeViews(view);
        } else {
            DialogUtils dialogUtils = new DialogUtils(getActivity());
            dialogUtils.createOkAlert(getActivity().getResources().getString(R.string.no_network), "");
        }
    }

    private void initializeViews(View viewParent) {


        viewParent.findViewById(R.id.mindbody_login_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        textLoginPageHeading = (TextView) viewParent.findViewById(R.id.loginpage_header);
        textLoginPageHeading.setVisibility(View.VISIBLE);
        //set the page title - gym name or store name
        textLoginPageHeading.setText(getResources().getString(R.string.login_page_header) + " " + loginPageTitle);
        btnMindBodyLogin = (Button) viewParent.findViewById(R.id.btn_mindbody_login_login);
        btnMindBodyCancel = (Button) viewParent.findViewById(R.id.btn_mindbody_login_cancel);
        textChangepassword = (TextView) viewParent.findViewById(R.id.text_mindbody_login_change_password);
        textChangeUsername = (TextView) viewParent.findViewById(R.id.text_mindbody_login_change_UserName);

        edtPassword = (EditText) viewParent.findViewById(R.id.edt_mindbody_login_password);

        edtUserName = (EditText) viewParent.findViewById(R.id.edt_mindbody_login_username);

        // The change-username link is hidden but keeps its layout space, for the same app name
        // value that onCreate tests.
        if (getString(R.string.app_name).equals("MembrAssist")) {
            textChangeUsername.setVisibility(View.INVISIBLE);
        } else {
            textChangeUsername.setVisibility(View.VISIBLE);
        }
        // Only the cancel button gets the themed background here.
        Utilities.setButtonBackground(btnMindBodyCancel, getActivity());

        textLoginPageHeading.setTextColor(appTextColor);
        textChangepassword.setTextColor(appTextColor);
        textChangeUsername.setTextColor(appTextColor);
        TextView mindBodyHeader = (TextView) viewParent.findViewById(R.id.text_mindbody_login_header);
        mindBodyHeader.setTextColor(appTextColor);

        // Login header changes for myvolo account
        if(GymConstants.EZFacility.equalsIgnoreCase("myvolo"))
        {
            mindBodyHeader.setText(getResources().getString(R.string.myvolo_login_header));
        }
        else
        {
            mindBodyHeader.setText(getResources().getString(R.string.ezfacility_login_header));
        }

        Utilities.setCustomBorder(edtPassword);
        Utilities.setCustomBorder(edtUserName);
        // Must run after the findViewById calls above, because the listeners use these fields.
        setOnClickListener();


    }

    private void setOnClickListener() {
        btnMindBodyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyboard(getActivity(), v);

                login();
            }
        });

        textChangepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.hideKeyboard(getActivity(), view);

                // Reads the static URL at click time, so it reflects any rewrite the observer
                // handlers made after onCreate.
                gotoResetPasswordView(GymConstants.RESET_PASSWORD_SITE_URL);
            }
        });

        textChangeUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.hideKeyboard(getActivity(), view);

                // FORGET_USERNAME_URL is not set in this class and is used as GymConstants holds
                // it.
                gotoResetPasswordView(GymConstants.FORGET_USERNAME_URL);
            }
        });

        btnMindBodyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyboard(getActivity(), v);
                onGoBackKeyPressed();
            }
        });
    }


    /**
     * On go back key pressed.
     */
    public void onGoBackKeyPressed() {
        // In settings mode the activity closes back to its caller; otherwise a new
        // SchedulesActivity starts before this one finishes.
        if (isSettings) {
            getActivity().finish();
        } else {
            backScheduleScreen();
        }
        // Runs after finish or startActivity so the close uses the slide-to-bottom animation.
        getActivity().overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
    }

    private void backScheduleScreen() {
        startActivity(new Intent(getActivity(), SchedulesActivity.class));
        getActivity().finish();
    }

    private void login() {
        // The login step is marked before validation, so it stays set even when validation fails.
        GymConstants.key = LOGIN;
        // Both fields are trimmed, so input of only spaces counts as empty and fails validation.
        String userName = edtUserName.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        if (validateInput(userName, password)) {
            // Credentials are saved before navigating and are not checked against a server here,
            // so any non-empty pair proceeds.
            Preferences.savEZFacilityUserToPreference(getActivity(), userName, password);

            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // add rather than replace stacks the next screen over this one in mindbody_frame, and
            // addToBackStack lets Back show the login form again.
            if (isReservationList) {
                EZFacilityReservationListFragment ezFacilityReservationListFragment = new EZFacilityReservationListFragment();

                ft.setCustomAnimations(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                ft.add(R.id.mindbody_frame, ezFacilityReservationListFragment, "ReservationList");
                ft.addToBackStack("ReservationList").commit();


            } else if (isSettings) {
                // No screen is pushed in this case; the flag is left in shared state for code that
                // runs after the activity closes.
                GymConstants.isSettingsLogin = true;
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
            } else {
                // All three flags are forwarded so the details screen knows how it was reached.
                EZFacilityMindBodyClassDetailsFragment minbodyClassDetails = new EZFacilityMindBodyClassDetailsFragment(isBookitButtonClicked, isReservationList, isSettings);
                ft.setCustomAnimations(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                ft.add(R.id.mindbody_frame, minbodyClassDetails, "MindBodyClassDetailsFragment");
                ft.addToBackStack("MindBodyClassDetailsFragment").commit();
            }
        }
    }

    private boolean validateInput(String userName, String password) {
        boolean isValidDetails = true;
        DialogUtils dialogUtils = new DialogUtils(getActivity());
        // Either field empty shows the same alert and blocks login.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(userName)) {
            isValidDetails = false;
            dialogUtils.createOkAlert(getResources().getString(R.string.required_fields_message), getResources().getString(R.string.mem_login_error_invalid_login_header));
        }
        return isValidDetails;
    }

    private void gotoResetPasswordView(String url) {
        // Opens the reset screen with the given URL over the login form, sliding left, with a back
        // stack entry so Back returns here.
        EZFacilityMindbodyResetPasswordFragment mindbodyResetPasswordFragment = new EZFacilityMindbodyResetPasswordFragment(url);


        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        transaction.add(R.id.mindbody_frame, mindbodyResetPasswordFragment, "EZFacilityMindbodyResetPasswordFragment");
        transaction.addToBackStack("EZFacilityMindbodyResetPasswordFragment").commit();

    }


    private void parseResponse(JSONObject jsonObject) {
        try {

            // Walks the sessions until one has a siteId, then formats both URLs with it once. For
            // example, with sessions [{}, {siteId:'42'}], index 0 has no siteId and is not last,
            // and index 1 sets facilityId to '42' and formats each URL with it. If no session has
            // a siteId, the last index formats with the unchanged facilityId.
            if (jsonObject.has("sessions")) {
                JSONArray listArray = jsonObject.getJSONArray("sessions");
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject sessionObject = listArray.getJSONObject(i);
                    // Stops at once when facilityId is already set, by an earlier run or by
                    // parseForgetPasswordResponse, so the URLs are not formatted a second time.
                    if (!facilityId.equals("")) {
                        break;
                    }
                    if (sessionObject.has("siteId")) {
                        facilityId = sessionObject.getString("siteId");
                        // String.format fills any format specifier in the current URL value with
                        // the site id.
                        GymConstants.FORGET_PASSWORD_URL = String.format(GymConstants.FORGET_PASSWORD_URL, facilityId);
                        GymConstants.RESET_PASSWORD_SITE_URL = String.format(GymConstants.RESET_PASSWORD_SITE_URL, facilityId);
                        break;
                    } else if (i == listArray.length() - 1) {
                        GymConstants.FORGET_PASSWORD_URL = String.format(GymConstants.FORGET_PASSWORD_URL, facilityId);
                        GymConstants.RESET_PASSWORD_SITE_URL = String.format(GymConstants.RESET_PASSWORD_SITE_URL, facilityId);

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void parseForgetPasswordResponse(JSONObject jsonObject) {
        try {

            // The returned URL replaces both static URLs unformatted and is also stored in
            // facilityId.
            if (jsonObject.has("forgotPasswordUrl")) {
                facilityId = jsonObject.getString("forgotPasswordUrl");
                GymConstants.FORGET_PASSWORD_URL = jsonObject.getString("forgotPasswordUrl");
                GymConstants.RESET_PASSWORD_SITE_URL = jsonObject.getString("forgotPasswordUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getBookingDetails() {
        // Builds a new handler and service on each call; observers already on the service are
        // removed before this handler is attached, so only it receives the result.
        descriptionHandler = new MinbodyDescriptionHandler();
        // Marks the shared step as the reservation list while the lookup runs.
        GymConstants.key = RESERVATION_LIST;
        EZFacilityMindbodyReservationListService ezFacilityMindbodyReservationListService = new EZFacilityMindbodyReservationListService(getActivity());
        if (ezFacilityMindbodyReservationListService.countObservers() > 0) {
            ezFacilityMindbodyReservationListService.deleteObservers();
        }
        ezFacilityMindbodyReservationListService.addObserver(descriptionHandler);
        // The result arrives later through descriptionHandler.update, which hands it to
        // parseResponse.
        ezFacilityMindbodyReservationListService.getBookingDetails("", "");
    }

    private void getForgetPasswordDetails() {
        forgetPasswordHandler = new MinbodyForgetPasswordHandler();
        // Uses the same step value as the booking lookup.
        GymConstants.key = RESERVATION_LIST;
        EZFacilityMindbodyForgetPasswordService forgetPasswordService = new EZFacilityMindbodyForgetPasswordService(getActivity());
        if (forgetPasswordService.countObservers() > 0) {
            forgetPasswordService.deleteObservers();
        }
        forgetPasswordService.addObserver(forgetPasswordHandler);
        forgetPasswordService.getForgetPasswordDetails();
    }


    /**
     * Converts the service's notification data to JSON through toString and passes it to
     * parseResponse; null data is ignored and unparsable text is only logged.
     */
    class MinbodyDescriptionHandler implements Observer {

        MinbodyDescriptionHandler() {
        }

        @Override
        public void update(Observable observable, Object data) {

            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    parseResponse(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as MinbodyDescriptionHandler, but the parsed JSON goes to
     * parseForgetPasswordResponse.
     */
    class MinbodyForgetPasswordHandler implements Observer {

        MinbodyForgetPasswordHandler() {
        }

        @Override
        public void update(Observable observable, Object data) {
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    parseForgetPasswordResponse(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
