package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.migym.memberme.R;

/**
 * Shows the booking system's page for a forgotten password or user name (the URL given by the
 * login screen) over the login screen; back returns to the login screen.
 */
public class EZFacilityMindbodyResetPasswordFragment extends EZFacilityMindbodyParentFragment {

    private String url;
    /**
     * The screen the back key was routed to before this one, routed to again when this closes.
     */
    private SherlockFragment previousFragment;
    private String previousFragmentName;

    public EZFacilityMindbodyResetPasswordFragment() {
        super();
    }

    public EZFacilityMindbodyResetPasswordFragment(String url) {
        super();
        this.url = url;
    }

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
        GymConstants.currentFragmentName = "EZFacilityMindbodyResetPasswordFragment";
        View view = inflater.inflate(R.layout.fragment_mindbody_web_page, container, false);
        view.findViewById(R.id.web_page_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView header = (TextView) view.findViewById(R.id.web_page_header);
        header.setText(getString(R.string.reservation_reset_password_title));
        header.setTextColor(appTextColor);

        Button goBack = (Button) view.findViewById(R.id.btn_web_page_back);
        Utilities.setButtonBackground(goBack, getActivity());
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoBackKeyPressed();
            }
        });

        WebView webView = (WebView) view.findViewById(R.id.web_page_webview);
        // Links of the page open in this view, not in a browser; its forms need JavaScript.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Closes the page and routes the back key to the login screen again.
     */
    public void onGoBackKeyPressed() {
        onCancelButtonPressed(this);
        GymConstants.currentFragment = previousFragment;
        GymConstants.currentFragmentName = previousFragmentName;
    }
}
