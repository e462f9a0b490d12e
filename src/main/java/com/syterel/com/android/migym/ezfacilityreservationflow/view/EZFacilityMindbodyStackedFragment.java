/*
 * Saves the back-key routing found in GymConstants at creation and puts it back on close.
 * takeBackKey must run after super.onCreate, or the screen would save itself as the screen before
 * it.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.syterel.com.android.migym.Config.GymConstants;

/**
 * A screen opened over another one: while shown it takes the back key (GymConstants.currentFragment
 * and currentFragmentName), and when it closes the screen before it gets the back key again.
 */
public class EZFacilityMindbodyStackedFragment extends EZFacilityMindbodyParentFragment {

    /**
     * The screen the back key was routed to before this one, routed to again when this closes.
     */
    private SherlockFragment previousFragment;
    private String previousFragmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance runs onCreate only once, so the routing saved below is not
        // overwritten on a configuration change.
        setRetainInstance(true);
        super.init();
        // This is read before any takeBackKey call of this instance, so it names the screen
        // underneath.
        previousFragment = GymConstants.currentFragment;
        previousFragmentName = GymConstants.currentFragmentName;
    }

    /**
     * Routes the back key to this screen under the name MindbodyBaseActivity.onKeyDown matches.
     */
    protected void takeBackKey(String fragmentName) {
        GymConstants.currentFragment = this;
        GymConstants.currentFragmentName = fragmentName;
    }

    /**
     * Closes this screen and routes the back key to the screen before it again.
     */
    protected void close() {
        onCancelButtonPressed(this);
        GymConstants.currentFragment = previousFragment;
        GymConstants.currentFragmentName = previousFragmentName;
    }
}
