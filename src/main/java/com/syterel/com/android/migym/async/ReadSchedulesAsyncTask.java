/*
 * Runs GymManager's event read for one gym on a background thread, with a static flag marking the
 * read as in progress. The flag is set and cleared in callbacks that run on the UI thread before
 * and after the background work.
 */
package com.syterel.com.android.migym.async;

import android.content.Context;
import android.os.AsyncTask;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.Info.Gym;

/**
 * Reads a gym's classes off the UI thread. IS_READ_SCHEDULES_ASYNC_RUNNING is true from the start
 * of the read until its end, so schedule screens can show "loading" meanwhile.
 */
public class ReadSchedulesAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * The flag is shared by every instance. If two reads overlap, the first one to finish clears
     * it while the other is still running.
     */
    public static boolean IS_READ_SCHEDULES_ASYNC_RUNNING = false;

    protected final Gym gym;
    protected final Context context;

    public ReadSchedulesAsyncTask(Gym gym, Context context) {
        this.gym = gym;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        IS_READ_SCHEDULES_ASYNC_RUNNING = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        GymManager.getInstance(context).readEventsForGym(gym);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The flag is cleared only here, and AsyncTask calls this method only after a run that was
        // not cancelled.
        IS_READ_SCHEDULES_ASYNC_RUNNING = false;
    }
}
