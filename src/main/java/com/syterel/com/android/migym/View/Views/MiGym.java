/*
 * Runs the app's start sequence. onCreate reads the config into static constants, then either
 * starts the chain database download or stops at a no-network alert, and finally starts the splash
 * timer. When the timer ends, openFirstScreen runs if the download was reported read or a database
 * was already on the device. Otherwise the timer restarts while the download service is still
 * flagged, and a failure alert shows once it is not. openFirstScreen restores the saved gym and
 * either runs SynchronizationTask toward the schedule or opens the locations list.
 * readStartWhenNotRun repeats the config and gym steps for entry points reached when this activity
 * never ran.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.Utility.StartUpManager;
import com.syterel.com.android.migym.async.SynchronizationTask;
import com.syterel.com.migym.memberme.R;

/**
 * The launcher (splash): reads the app's config, names the databases, fetches the chain database
 * (waiting for it only when the device has none), reads the gyms, then opens the selected
 * location's default screen, or the screen to choose a location (home, or the gym search in the
 * aggregate app).
 */
public class MiGym extends Activity {

    /**
     * Kept so that onDestroy can cancel it, which stops onFinish from opening a screen after the
     * splash is gone.
     */
    private CountDownTimer splashTimer;
    /**
     * Captured once in onCreate, before the download can write a database. When it is true, the
     * timer opens the first screen without waiting for the download.
     */
    private boolean databaseOnDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Utilities.currentActivity = this;

        readConfig(this);

        // The aggregate app fetches a chain's database when a gym is chosen in the search. A chain
        // app fetches its database at every start; only a start with none on the device waits.
        boolean chainApp = !GymConstants.AggregateApp.equals(GymConstants.SELECT_APP);
        databaseOnDevice = chainDatabaseExists(this);
        // A chain app with a network downloads even when a database is already present.
        if (chainApp && new CheckConnectivity().checkNow(this)) {
            Utilities.startDatabaseDownloadService(this);
        } else if (chainApp && !databaseOnDevice) {
            // No network and no database: the alert stays up, no timer starts, and the splash does
            // not move on.
            new DialogUtils(this).createOkAlert(getResources().getString(R.string.no_network), "");
            return;
        } else {
            // Reached by the aggregate app, and by an offline chain app that has a database. The
            // flag lets the timer open the first screen at its first finish.
            Utilities.initialDownloadFinished = true;
        }
        startSplashTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utilities.currentActivity = this;
    }

    private static boolean chainDatabaseExists(Context context) {
        // A null name counts as no database. Otherwise the file's presence in the app's database
        // directory decides.
        return Utilities.DATABASE_NAME != null && context.getDatabasePath(Utilities.DATABASE_NAME).exists();
    }

    /**
     * Reads the chain's gyms and makes the location chosen before the selected one (GymManager and
     * the GYM_ constants); null when there is none or no chain database on the device.
     */
    private static Gym selectSavedGym(Context context) {
        Gym gym = null;
        if (chainDatabaseExists(context)) {
            GymManager gymManager = GymManager.getInstance(context);
            // The gym list is read from the database before the saved id is looked up in it.
            gymManager.updateAllGyms();
            gym = Preferences.getSelectedGymFromPreference(context);
            if (gym != null) {
                // The saved gym is matched by id against the fresh list, so a location no longer
                // in the database yields null and no selection.
                gym = gymManager.getGymFromGymId(gym.getGymId());
            }
            if (gym != null) {
                gymManager.setSelectedGym(gym);
                // The GYM_ statics mirror the selection for code that reads these constants rather
                // than GymManager.
                GymConstants.GYM_ID = gym.getGymId();
                GymConstants.GYM_NAME = gym.getName();
                GymConstants.GYM_RESULT_ID = gym.getGymResultId();
            }
        }
        return gym;
    }

    /**
     * Reads the config into GymConfig and SELECT_APP, names the databases and applies the QA
     * servers when DevelopmentSetting saved them.
     */
    private static void readConfig(Context context) {
        new StartUpManager(context).readGymConfigurationsFromPlist();
        // SELECT_APP comes from the config, so it can only be read after the plist has been
        // loaded.
        GymConstants.SELECT_APP = GymConfig.getInstance().getSelectApp();
        GymConstants.setDatabaseName(context);
        // The QA preference replaces URL, MIND_BODY_API and cloudURL with their QA values. Without
        // it the constants keep their defaults.
        if (Preferences.isCurrentDevelopmentSettingInQA(context)) {
            GymConstants.URL = GymConstants.BASE_URL_QA;
            GymConstants.MIND_BODY_API = GymConstants.MIND_BODY_API_TEST;
            GymConstants.cloudURL = GymConstants.S3_URL_QA;
            GymConstants.isQA = true;
        }
    }

    /**
     * Reads the config and the location chosen before, as a start does, when no start has run in
     * this process (a push came first).
     */
    public static void readStartWhenNotRun(Context context) {
        // A null GymConfig instance shows that no start has run in this process. When the instance
        // exists, nothing is read again.
        if (GymConfig.getInstance() == null) {
            readConfig(context);
            selectSavedGym(context);
        }
    }

    /**
     * Waits in steps of the splash time until DataBaseReceiver reports the download read, unless a
     * chain database was on the device already.
     */
    private void startSplashTimer() {
        // Ticks are ignored; only onFinish acts, after MILLIS_IN_FUTURE_SPLASH.
        splashTimer = new CountDownTimer(GymConstants.MILLIS_IN_FUTURE_SPLASH, GymConstants.INTERVAL_SPLASH) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Either flag lets the start proceed. With databaseOnDevice, the first screen
                // opens on the database already present.
                if (Utilities.initialDownloadFinished || databaseOnDevice) {
                    openFirstScreen();
                } else if (Utilities.SQLITE_DOWNLOAD_SERVICE) {
                    start();
                } else {
                    // Neither finished nor running: the download counts as failed, and the splash
                    // stays on the alert.
                    new DialogUtils(MiGym.this).createOkAlert(
                            getResources().getString(R.string.download_failed), "");
                }
            }
        };
        splashTimer.start();
    }

    private void openFirstScreen() {
        Gym gym = selectSavedGym(this);
        if (gym == null) {
            // With no saved gym or no database, the screen for choosing a location opens and the
            // splash finishes.
            startActivity(new Intent(this, BaseSherlockActivity.homeActivity()));
            finish();
            return;
        }
        if (GymConstants.AggregateApp.equals(GymConstants.SELECT_APP)) {
            // The database on the device is that of the chain chosen last in the search.
            GymConstants.chainName = Preferences.getPreviousChainIDFromPreference(this);
        }
        // A default screen saved in settings wins over the config's. For example, a config value
        // "schedule" becomes "Schedule" below, and a position of 1 runs the schedule route. An
        // empty value or any other position opens the locations list.
        String defaultScreen = Preferences.getDefaultScreenFromPreference(this);
        if (TextUtils.isEmpty(defaultScreen)) {
            defaultScreen = GymConfig.getInstance().getDefault_screen();
        }
        // Settings saves "Home" or "Schedule"; the config may write them in lower case.
        if (!TextUtils.isEmpty(defaultScreen) && Utilities.getDefautlScreenPos(
                defaultScreen.substring(0, 1).toUpperCase() + defaultScreen.substring(1)) == 1) {
            // Selects the gym, reads its classes, then shows its schedule.
            new SynchronizationTask(gym, this).execute();
        } else {
            // Any default screen other than position 1 opens the locations list, and the splash
            // finishes.
            startActivity(new Intent(this, LocationActivity.class));
            finish();
        }
    }

    @Override
    protected void onStop() {
        // The splash stays out of the back stack once the next screen is in front.
        super.onStop();
        // Whenever the splash leaves the front, including from the no-network alert, it ends,
        // unless finish was already called.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // splashTimer is null when onCreate stopped at the no-network alert.
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        super.onDestroy();
    }
}
