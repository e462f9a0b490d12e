/*
 * Shows a web page stacked over an earlier screen, with a title bar whose back button closes it.
 * The view setup calls three hooks in order: fragmentName for back-key routing in onCreateView,
 * then titleId and pageUrl in onViewCreated. A subclass changes the page by overriding these
 * hooks. The URL is kept in the arguments so that a recreated page loads the same address.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.com.android.migym.reservationflow.view.MindbodyPageViews;
import com.syterel.com.migym.memberme.R;

/**
 * Shows the booking system's page for a forgotten password or user name (the URL given by the
 * login screen) over the login screen; back returns to the login screen. Subclasses show another
 * page under another title and name.
 */
public class EZFacilityMindbodyResetPasswordFragment extends EZFacilityMindbodyStackedFragment {

    private String url;

    public EZFacilityMindbodyResetPasswordFragment() {
        super();
    }

    public EZFacilityMindbodyResetPasswordFragment(String url) {
        super();
        this.url = url;
        Bundle arguments = new Bundle();
        // The URL is kept in the arguments because a recreated fragment comes from the empty
        // constructor.
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // Read again each time the view is created. A page built with the empty constructor and no
        // arguments keeps a null url unless pageUrl is overridden.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        takeBackKey(fragmentName());
        return MindbodyPageViews.inflateWebPage(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindWebPage returns the view whose loadUrl then opens pageUrl's address. The title bar's
        // back button takes the same route as the back key.
        MindbodyPageViews.bindWebPage(view, getString(titleId()), appTextColor, getActivity(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGoBackKeyPressed();
                    }
                }).loadUrl(pageUrl());
    }

    /**
     * The name MindbodyBaseActivity.onKeyDown routes the back key by.
     */
    protected String fragmentName() {
        return "EZFacilityMindbodyResetPasswordFragment";
    }

    protected int titleId() {
        return R.string.reservation_reset_password_title;
    }

    protected String pageUrl() {
        return url;
    }

    /**
     * Closes the page and routes the back key to the screen before it again.
     */
    public void onGoBackKeyPressed() {
        close();
    }
}
