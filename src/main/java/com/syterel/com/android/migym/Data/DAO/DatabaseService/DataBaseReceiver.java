/*
 * Reacts to the database download service's result by reloading gym data and refreshing whichever
 * screen is current. onReceiveResult handles only the download request code, sets needRefresh and
 * isPush from the bundle, then hands off to publishResults (reload gyms, then refresh the screen
 * through refreshSchedule) or publishPushResults (reload push data, reread configuration, then
 * sync the gym or open MiGym). Both paths then set Utilities.initialDownloadFinished and, in the
 * aggregate app, hide a progress dialog. Gym loading, StartUpManager and the MiGym intents all use
 * the context given to setParentContext, so it needs to be set before a result arrives.
 */
package com.syterel.com.android.migym.Data.DAO.DatabaseService;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Utility.StartUpManager;
import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.android.migym.View.Views.ContactUsActivity;
import com.syterel.com.android.migym.View.Views.FavouriteActivity;
import com.syterel.com.android.migym.View.Views.LocationActivity;
import com.syterel.com.android.migym.View.Views.MiGym;
import com.syterel.com.android.migym.View.Views.ScheduleByDateFragment;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.View.Views.SearchScreenActivity;
import com.syterel.com.android.migym.async.SynchronizationTask;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class DataBaseReceiver extends ResultReceiver {
    /**
     * The screen that started this receiver's download; each receiver keeps its own.
     */
    private Context activityContext = null;
    /**
     * Only overwritten when the bundle carries "isPush", so once true it stays true for later
     * results on the same receiver that lack the key.
     */
    private boolean isPush = false;
    /**
     * Unboxed in publishResults, so it must be assigned before publishing; each download result
     * assigns it first.
     */
    private Boolean needRefresh;
    public DataBaseReceiver(Handler handler) {
        super(handler);
    }

    public void setParentContext(Context context){
        activityContext = context;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Other result codes get only the superclass handling.
        if (resultCode == GymConstants.DOWNLOAD_REQUEST) {
            // The aggregate app always reloads and clears the SQLite download flag; other apps
            // read "refresh", which is false when the key is absent.
            if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)) {
                Utilities.SQLITE_DOWNLOAD_SERVICE = false;
                needRefresh = true;
            } else
                needRefresh = resultData.getBoolean("refresh");
            if (resultData.containsKey("isPush")) {
                isPush = resultData.getBoolean("isPush");
            }

            if (isPush) {
                publishPushResults(isPush);
            } else {
                publishResults();
            }
        }
    }

    private void publishResults() {

        try {
            if (needRefresh) {
                Log.d("DownloadandUnzipManager", "Need to read the SQL data again.");

                // Reloading is skipped while the schedules screen is open, unless its schedules
                // were empty and the download had already started.
                boolean refreshScheduleReading = true;

                if (GymManager.CURRENT_OPEN_ACTIVITY.equals(GymConstants.SCHEDULES_ACTIVITY)) {
                    refreshScheduleReading = false;

                    if (GymConstants.SCHEDULES_EMPTY_AND_DB_DOWNLOADING_STARTED) {
                        refreshScheduleReading = true;
                    }
                }

                if (refreshScheduleReading) {

                    Log.d("DataBaseReceiver", "updateAllGyms() invoked");
                    GymManager gymManager = GymManager.getInstance(activityContext);

                    gymManager.updateAllGyms();
                }
                // For LocationActivity, refreshSchedule reaches its own LocationActivity branch as
                // well, so refreshScreen runs twice here.
                if (LocationActivity.class.equals(Utilities.currentActivity.getClass())) {
                    LocationActivity locationActivity = (LocationActivity) Utilities.currentActivity;
                    locationActivity.refreshScreen();

                    refreshSchedule();
                } else {

                    refreshSchedule();
                }
            } else {
                refreshSchedule();
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, " updateAllGyms DataBaseReceiver", e.getMessage());
        }
        Utilities.initialDownloadFinished = true;
        // In the aggregate app the favourites dialog is hidden if the favourites download flag is
        // set, otherwise the home search dialog.
        if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)) {
            if (GymConstants.SQLITE_DOWNLOAD_FAVOURITE) {

                FavouriteActivity.hideProgressDialog();
            } else
                SearchScreenActivity.hideProgressDialogHome();

        }


    }

    /**
     * Chooses by exact runtime class, so a subclass of a listed screen falls through to the last
     * branch.
     */
    private void refreshSchedule() {
        // These are new instances, not the fragment and activity on screen, and the schedules
        // branch calls its refresh methods on them.
        ScheduleByDateFragment byDateFragment = new ScheduleByDateFragment();
        SchedulesActivity activity = new SchedulesActivity();
        if (MiGym.class.equals(Utilities.currentActivity.getClass()) ||
                ContactUsActivity.class.equals(Utilities.currentActivity.getClass())) {
            // These screens are not refreshed after a download.
        } else if (SchedulesActivity.class.equals(Utilities.currentActivity.getClass())) {
            byDateFragment.refreshSchedules();
            boolean refreshScheduleActivity = true;

            // Same rule as in publishResults: the open schedules screen is refreshed only when it
            // was empty and the download had started.
            if (GymManager.CURRENT_OPEN_ACTIVITY.equals(GymConstants.SCHEDULES_ACTIVITY)) {
                refreshScheduleActivity = false;

                if (GymConstants.SCHEDULES_EMPTY_AND_DB_DOWNLOADING_STARTED) {
                    refreshScheduleActivity = true;
                }
            }
            if (refreshScheduleActivity) {
                Log.d("DataBaseReceiver", "refreshActivity schedules invoked now");
                activity.refreshActivity();
            }
        } else if (LocationActivity.class.equals(Utilities.currentActivity.getClass())) {
            LocationActivity locationScreenActivity = (LocationActivity) Utilities.currentActivity;
            locationScreenActivity.refreshScreen();

        } else {
            // Any screen not listed above is cast to BaseSherlockActivity; another type throws
            // ClassCastException, which publishResults catches.
            BaseSherlockActivity base = (BaseSherlockActivity) Utilities.currentActivity;
            base.refreshScreen();

        }
    }

    /**
     * Runs for push-triggered downloads: reload data for push, reread configuration, then open the
     * stored gym.
     */
    private void publishPushResults(boolean isPush) {

        try {
            Log.d("DownloadandUnzipManager", "Need to read the SQL data again.");
            GymManager gymManager = GymManager.getInstance(activityContext);

            gymManager.updateAllGymsForPush();

            StartUpManager startUpManager = new StartUpManager(activityContext);
            startUpManager.readGymConfigurationsFromPlist();


            // When the gym for the stored id exists, it is synchronised and its result id stored;
            // otherwise the user lands on MiGym.
            Gym gym = gymManager.getGymFromGymId(GymConstants.gymId);

            if (gym != null) {
                selectedGym(gym);
                GymConstants.GYM_RESULT_ID = gym.getGymResultId();
            }
            else
            {
                Intent intent = new Intent(activityContext, MiGym.class);
                activityContext.startActivity(intent);
            }


        } catch (Exception e) {

            Intent intent = new Intent(activityContext, MiGym.class);
            activityContext.startActivity(intent);

            Fabric.with(activityContext, new Crashlytics());
            Crashlytics.log(Log.ERROR, " updateAllGyms DataBaseReceiver", e.getMessage());
        }
        Utilities.initialDownloadFinished = true;
        if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)) {
            if (GymConstants.SQLITE_DOWNLOAD_FAVOURITE) {
                FavouriteActivity.hideProgressDialog();

            } else
                SearchScreenActivity.hideProgressDialogHome();

        }

    }




    /**
     * Starts a SynchronizationTask for the given gym using the receiver's stored context.
     */
    public void selectedGym(Gym selectedGym)
    {
        SynchronizationTask task = new SynchronizationTask(selectedGym,activityContext);

        task.execute();
    }
}
