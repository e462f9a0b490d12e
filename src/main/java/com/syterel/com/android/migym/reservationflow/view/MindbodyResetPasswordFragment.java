/*
 * Shows the selected location's password reset page inside a WebView. When the view is built, an
 * EZFacilityMindbodyForgetPasswordService is asked for the reset details, and its answer reaches
 * ResetPageHandler through java.util.Observer. A forgotPasswordUrl in the answer is loaded into
 * the WebView. Any other answer becomes an alert whose title and message come from the answer's
 * status_code. A JSON answer that cannot be parsed is only logged.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyForgetPasswordService;
import com.syterel.com.migym.memberme.R;
import com.crashlytics.android.Crashlytics;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the selected location's password reset page over the login screen. The page's address
 * (forgotPasswordUrl) comes from the booking API; back returns to the login screen.
 */
public class MindbodyResetPasswordFragment extends MindbodyParentFragment {

    /**
     * Set in onViewCreated, before the request is made, so the handler always has a page to load
     * into.
     */
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        super.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return MindbodyPageViews.inflateWebPage(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same call builds the page with its title and back button and returns the WebView the
        // answer is loaded into.
        webView = MindbodyPageViews.bindWebPage(view, getString(R.string.reservation_reset_password_title),
                appTextColor, getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelButtonPressed(MindbodyResetPasswordFragment.this);
                    }
                });

        EZFacilityMindbodyForgetPasswordService forgetPasswordService = new EZFacilityMindbodyForgetPasswordService(getActivity());
        // The observer is added before the request starts, so an answer that comes back at once is
        // not missed.
        forgetPasswordService.addObserver(new ResetPageHandler());
        forgetPasswordService.getForgetPasswordDetails();
    }

    /**
     * Loads the reset page the answer names, or shows the answer's error.
     */
    class ResetPageHandler implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            try {
                // The answer arrives as an Object and is parsed from its string form.
                JSONObject answer = new JSONObject(data.toString());
                if (answer.has("forgotPasswordUrl")) {
                    webView.loadUrl(answer.getString("forgotPasswordUrl"));
                } else {
                    // error[0] is the alert title and error[1] its message; unknown codes get the
                    // generic server error, as UtilitiesRulesTest shows.
                    String[] error = Utilities.getMindBodyErrorTitle(answer.optString("status_code"), getActivity());
                    createAlert(error[0], error[1]);
                }
            } catch (JSONException e) {
                // A malformed answer shows no alert and loads nothing, so the page stays blank.
                Crashlytics.log(Log.ERROR, "MindbodyResetPasswordFragment ResetPageHandler", e.getMessage());
            }
        }
    }
}
