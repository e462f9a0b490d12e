/*
 * Polls a static flag on the main thread with a Handler. The first check runs right after
 * onCreate, and each miss posts the same Runnable again. onDestroy cancels the pending Runnable,
 * so a closed screen never opens the schedule.
 */
package com.syterel.com.android.migym.parse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.migym.memberme.R;

/**
 * Shown while a chain database downloads. It looks at Utilities.initialDownloadFinished every
 * GymConstants.INTERVAL_SPLASH ms and, once DataBaseReceiver has set it, goes on to the schedule.
 */
public class SqliteRefreshActivity extends SherlockFragmentActivity {

    private final Handler handler = new Handler();

    private final Runnable waitForDownload = new Runnable() {
        @Override
        public void run() {
            if (Utilities.initialDownloadFinished) {
                startActivity(new Intent(SqliteRefreshActivity.this, SchedulesActivity.class));
                // Finishing drops the waiting screen, so back from the schedule does not return to
                // it.
                finish();
            } else {
                handler.postDelayed(this, GymConstants.INTERVAL_SPLASH);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqlite_refresh);
        handler.post(waitForDownload);
    }

    @Override
    protected void onDestroy() {
        // Without this the loop would keep running and could start the schedule after the screen
        // is gone.
        handler.removeCallbacks(waitForDownload);
        super.onDestroy();
    }
}
