/*
 * Selects a gym before its events are read, then opens the schedule screen. onPreExecute runs on
 * the UI thread before the background read, so the gym is already the selected one everywhere
 * while its events load. The superclass calls come first, so the loading flag covers the whole
 * switch.
 */
package com.syterel.com.android.migym.async;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;

/**
 * Switches the app to a location: makes the gym the selected one (GymManager, the GYM_ constants,
 * the saved preference) and subscribes its push channel, reads its classes off the UI thread, then
 * opens its schedule.
 */
public class SynchronizationTask extends ReadSchedulesAsyncTask {

    public SynchronizationTask(Gym gym, Context context) {
        super(gym, context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Every place that tracks the current gym is updated together: the manager, the static
        // constants, the saved preference and the push subscription.
        GymManager.getInstance(context).setSelectedGym(gym);
        GymConstants.GYM_ID = gym.getGymId();
        GymConstants.GYM_NAME = gym.getName();
        GymConstants.GYM_RESULT_ID = gym.getGymResultId();
        Preferences.saveSelectedGymToPreference(context, gym);
        Utilities.addSelectedLocationToParse();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Intent intent = new Intent(context, SchedulesActivity.class);
        // Android requires a new task when an activity is started from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
