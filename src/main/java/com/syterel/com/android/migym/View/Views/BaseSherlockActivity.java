/*
 * Gives every screen a common frame. init records the activity in Utilities.currentActivity and
 * reads the shared GymManager and GymConfig. It then fills the drawer from the manager's menu
 * status array and installs a custom two-line action bar title before calling the subclass's
 * activityInitialzation. Drawer taps close the drawer and go through openMenuRow, which falls back
 * to the home screen when no gym is selected. The back key closes an open drawer first and only
 * then asks shouldGoHomeOnBackPress. The protected fields, setTitle and the drawer are usable only
 * after init has run.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.migym.memberme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: the drawer with the config's menu rows, the action bar's two-line title,
 * and the shared state (gym manager, config, selected gym, text colour). A screen calls init(this)
 * in onCreate, then adds its own view to mDrawerLayout at index 0 in activityInitialzation().
 */
public abstract class BaseSherlockActivity extends SherlockFragmentActivity {

    /**
     * Null until init runs, which is why onOptionsItemSelected and onBackPressed check it.
     */
    protected DrawerLayout mDrawerLayout;
    protected GymManager gymManager;
    protected GymConfig gymConfig;
    protected Gym selectedGym;
    /**
     * Copied from the config in init and again in makeDrawerRowsAfterDownload, so it follows a
     * config that a download has read again.
     */
    protected int appTextColor;
    /** First title line (the chain's name unless the screen sets another). */
    protected String mTitle;
    /** Second title line: the screen's own title. */
    protected String secondTitle;

    private ListView drawerList;
    /**
     * Menu keys in drawer order. Position n here matches position n of the list adapter's titles,
     * and the click listener relies on that to map a tapped row back to its key.
     */
    private final List<String> drawerRows = new ArrayList<String>();

    /**
     * Sets the shared state, the drawer and the action bar title view, then lets the screen build
     * its content.
     */
    public void init(Activity activity) {
        // Set here at creation and again in onResume, so the static points at the screen most
        // recently initialised or resumed.
        Utilities.currentActivity = activity;
        gymManager = GymManager.getInstance(activity);
        gymConfig = GymConfig.getInstance();
        selectedGym = gymManager.getSelectedGym();
        appTextColor = gymConfig.getTheme_text_color();
        // Underscores in the config's chain name are shown as spaces, so "Fit_Club" displays as
        // "Fit Club".
        if (gymConfig.getChain_name() != null) {
            mTitle = gymConfig.getChain_name().replace("_", " ");
        } else {
            mTitle = getString(R.string.app_name);
        }
        secondTitle = "";

        // The content view must be set before the findViewById calls, and drawerList must exist
        // before makeDrawerRowsAfterDownload sets its adapter.
        setContentView(R.layout.activity_base_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                openMenuRow(drawerRows.get(position));
            }
        });
        makeDrawerRowsAfterDownload(gymConfig);

        ActionBar actionBar = getSupportActionBar();
        // The built-in title is hidden in favour of the custom layout. setTitle reads that custom
        // view, so it is called only after setCustomView.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.action_bar_title);
        actionBar.setHomeButtonEnabled(true);
        setTitle();

        // Runs last so the subclass finds the fields, drawer and title already in place. The
        // screens shown change secondTitle after init returns and call setTitle again.
        activityInitialzation();
    }

    /** Builds the screen's content (added to mDrawerLayout at index 0). */
    public abstract void activityInitialzation();

    /** Shows data read again after a chain database download. */
    public abstract void refreshScreen();

    /** True when the back key goes to the home screen instead of the previous one. */
    protected abstract boolean shouldGoHomeOnBackPress();

    public Context getCurrentContext() {
        return this;
    }

    /** The screen in front. */
    public static Activity getCurrentActivity() {
        return Utilities.currentActivity;
    }

    /** Shows mTitle and secondTitle on the action bar's two lines. */
    public void setTitle() {
        // Also makes the second line visible again, undoing the GONE set by
        // setTitleOfNewsDetailActivity.
        View titleView = getSupportActionBar().getCustomView();
        ((TextView) titleView.findViewById(R.id.action_bar_title1)).setText(mTitle);
        TextView subTitle = (TextView) titleView.findViewById(R.id.action_bar_title2);
        subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(secondTitle);
    }

    /**
     * Shows the screen's title after the selected location's short name (the gym's name for a
     * single-gym chain in the aggregate app), or alone when there is none.
     */
    protected void setLocationTitle(int screenTitle) {
        // For example, short name "Downtown" and screen title "Contact" give "Downtown Contact".
        // In the aggregate app with a single-gym chain, GymConstants.GYM_NAME replaces the short
        // name.
        if (selectedGym != null && selectedGym.getShortName() != null) {
            // SELECT_APP is checked for null first because equals is called on it.
            if (GymConstants.SELECT_APP != null && GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)
                    && GymConstants.CHAIN_WITH_SINGLE_GYM) {
                secondTitle = GymConstants.GYM_NAME + " " + getResources().getString(screenTitle);
            } else {
                secondTitle = selectedGym.getShortName() + " " + getResources().getString(screenTitle);
            }
        } else {
            secondTitle = getResources().getString(screenTitle);
        }
        setTitle();
    }

    /** Shows mTitle alone: a news page's title takes the whole action bar. */
    public void setTitleOfNewsDetailActivity() {
        View titleView = getSupportActionBar().getCustomView();
        ((TextView) titleView.findViewById(R.id.action_bar_title1)).setText(mTitle);
        titleView.findViewById(R.id.action_bar_title2).setVisibility(View.GONE);
    }

    /** The home screen: the gym search in the aggregate app, the chain's locations otherwise. */
    static Class<?> homeActivity() {
        // The constant is the receiver of equals, so a null SELECT_APP counts as a chain app and
        // gives LocationActivity.
        return GymConstants.AggregateApp.equals(GymConstants.SELECT_APP)
                ? SearchScreenActivity.class : LocationActivity.class;
    }

    /** Opens the home screen (see homeActivity) in place of this one. */
    public void startHomeActivity() {
        Intent intent = new Intent(this, homeActivity());
        // CLEAR_TOP removes screens above an existing home instance, and finish then drops this
        // screen as well. The slide-right animation marks the move back.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /** Opens the selected gym's schedule in place of this one. */
    public void startScheduleActivity() {
        Intent intent = new Intent(this, SchedulesActivity.class);
        // As with the home screen, screens above an existing schedule instance are cleared and
        // this screen finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * An alert with the title and message and one button (buttonText, or OK when null); the
     * listener, when given, runs on that button.
     */
    public void showAlertDialog(String title, String message, String buttonText,
                                DialogInterface.OnClickListener listener) {
        // A null buttonText falls back to the localized OK string. A null listener leaves the
        // button only closing the dialog.
        if (buttonText == null) {
            buttonText = getString(R.string.alert_ok);
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    /**
     * Fills the drawer with the menu rows the config enables (GymManager.menuStatusArray); also
     * called when a download has read the config again.
     */
    public void makeDrawerRowsAfterDownload(GymConfig gymConfig) {
        // Replaces the stored config so that later reads in this screen use the one just
        // downloaded.
        this.gymConfig = gymConfig;
        appTextColor = gymConfig.getTheme_text_color();
        // Cleared before refilling so that repeated calls do not add the rows twice.
        drawerRows.clear();
        // A null array leaves the drawer with no rows.
        if (gymManager.menuStatusArray != null) {
            for (String row : gymManager.menuStatusArray) {
                // Keys without a known title (menuRowTitle returns 0) are left out, so openMenuRow
                // never sees them. Duplicate keys are kept and appear twice.
                if (menuRowTitle(row) != 0) {
                    drawerRows.add(row);
                }
            }
        }
        List<String> titles = new ArrayList<String>();
        for (String row : drawerRows) {
            titles.add(getString(menuRowTitle(row)));
        }
        // A new adapter is built on each call. titles follows drawerRows' order, so a tapped
        // position indexes both lists.
        drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item,
                R.id.drawer_row_text, titles));
    }

    /**
     * Maps a menu key to its title string resource. Android resource ids are never 0, so 0 can
     * mean an unknown key.
     */
    private static int menuRowTitle(String row) {
        if (GymManager.MENU_HOME.equals(row)) {
            return R.string.slider_home_title;
        } else if (GymManager.MENU_SCHEDULE.equals(row)) {
            return R.string.slider_schedule_title;
        } else if (GymManager.MENU_NEWS.equals(row)) {
            return R.string.slider_news_title;
        } else if (GymManager.MENU_NOTIFICATIONS.equals(row)) {
            return R.string.slider_notification_title;
        } else if (GymManager.MENU_RESERVATIONS.equals(row)) {
            return R.string.slider_reservations_title;
        } else if (GymManager.MENU_CONTACT.equals(row)) {
            return R.string.slider_contact_title;
        } else if (GymManager.MENU_SETTINGS.equals(row)) {
            return R.string.slider_settings_title;
        }
        return 0;
    }

    /**
     * Opens a menu row's screen. Every row but home shows the selected location, so with no
     * location chosen yet the home screen opens instead.
     */
    private void openMenuRow(String row) {
        // With no gym selected, any row leads home. If this screen already is the home class,
        // nothing happens, so tapping Home on the home screen does not restart it.
        if (GymManager.MENU_HOME.equals(row) || gymManager.getSelectedGym() == null) {
            if (!homeActivity().isInstance(this)) {
                startHomeActivity();
            }
            return;
        }
        // Only known keys reach this point, so the final else branch stands for the settings key.
        Class<?> screen;
        if (GymManager.MENU_SCHEDULE.equals(row)) {
            screen = SchedulesActivity.class;
        } else if (GymManager.MENU_NEWS.equals(row)) {
            screen = NewsActivity.class;
        } else if (GymManager.MENU_NOTIFICATIONS.equals(row)) {
            screen = AdminNotificationActivity.class;
        } else if (GymManager.MENU_RESERVATIONS.equals(row)) {
            screen = MindbodyBaseActivity.class;
        } else if (GymManager.MENU_CONTACT.equals(row)) {
            screen = ContactUsActivity.class;
        } else {
            screen = SettingsActivity.class;
        }
        // A tap on the screen already shown is ignored. Reservations is the exception and always
        // opens a new instance.
        if (screen.equals(getClass()) && !GymManager.MENU_RESERVATIONS.equals(row)) {
            return;
        }
        Intent intent = new Intent(this, screen);
        if (GymManager.MENU_RESERVATIONS.equals(row)) {
            // This extra is added only on the reservations route, and its key is a plain literal.
            intent.putExtra("isReservationList", true);
        }
        // Unlike startHomeActivity, this screen is not finished, so back returns to it. The
        // slide-left animation marks the forward move.
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The app icon opens and closes the drawer.
        if (item.getItemId() == android.R.id.home && mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores Utilities.currentActivity to this screen when it comes back to the front. init
        // only set it at creation.
        Utilities.currentActivity = this;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back key first. With the drawer closed, the subclass chooses
        // between going home and the normal back behaviour.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (shouldGoHomeOnBackPress()) {
            startHomeActivity();
        } else {
            super.onBackPressed();
        }
    }
}
