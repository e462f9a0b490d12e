/*
 * Routes a tapped push notification. onCreate reads the push JSON from the "push_json" extra,
 * copies its chain, gym name, gym ID and either its page or an AdminNotification into shared
 * GymConstants fields, and then picks one of three paths. A push for the current chain with the
 * same location, or with no location, opens notifications. A push for the current chain with
 * another location looks that gym up by name in stored preferences and starts a
 * SynchronizationTask. Any other push starts the database download for push behind a progress
 * dialog.
 */
package com.syterel.com.android.migym.parse;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.Views.MiGym;
import com.syterel.com.android.migym.async.SynchronizationTask;
import com.syterel.com.migym.memberme.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNewsInfoActivity extends SherlockFragmentActivity {

    private CheckConnectivity checkConnectivity = new CheckConnectivity();
    private DialogUtils dialogUtils;
    private JSONObject jsonObject = null;

    boolean isPushReceivedForSameChain =false;
    boolean isPushReceivedForSameLocation = false;
    ProgressDialog pDialog;
    GymManager gymManager;
    Gym selectedGym;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiGym.readStartWhenNotRun(this);
        // Must run before the chain check below, which reads GymConstants.SELECT_APP.
        selectApp();
        Utilities.currentActivity = this;
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(true);
        dialogUtils = new DialogUtils(this);

        Bundle bundle = getIntent().getExtras();
        gymManager = GymManager.getInstance(this);
        selectedGym = gymManager.getSelectedGym();
        String jsonString = bundle.getString("push_json");

        try {

            jsonObject = new JSONObject(jsonString);
            // A push without chainId stops here, after parsing, with no GymConstants field
            // changed.
            if (!jsonObject.has("chainId"))
                return;

            String currentDBName;
            // The aggregate app keeps the current chain in preferences, while other builds take it
            // from GymConfig's cloud database directory.
            if(GymConstants.SELECT_APP.equals(GymConstants.AggregateApp))
                currentDBName = Preferences.getPreviousChainIDFromPreference(this);
            else
                currentDBName = GymConfig.getInstance().getCloud_db_directory();

            if(jsonObject.getString("chainId").equals(currentDBName))
                isPushReceivedForSameChain = true;

            // getString throws when gymName is absent, which ends routing in the catch below.
            GymConstants.GYM_NAME=jsonObject.getString("gymName");
			GymConstants.chainName = jsonObject.getString("chainId");

            if(jsonObject.has("gymId")) {

                // A blank gymId leaves GYM_ID as it was and the location flag false, while a
                // missing gymId clears GYM_ID to null.
                if(!jsonObject.getString("gymId").trim().equals("")) {
                    // Compared before GYM_ID is overwritten, so the push gym is checked against
                    // the previously selected gym.
                    if(jsonObject.getString("gymId").equals(GymConstants.GYM_ID))
                        isPushReceivedForSameLocation = true;
                    GymConstants.gymId = jsonObject.getString("gymId");
                    GymConstants.GYM_ID = jsonObject.getString("gymId");
                }

            } else {
                GymConstants.GYM_ID = null;
            }

            // A push with a page only records the page id. Otherwise the whole push is parsed as
            // an AdminNotification.
            if (jsonObject.has("page")) {

                GymConstants.pageId = jsonObject.getString("page");

            } else {

                AdminNotification adminNotification = new Gson().fromJson(jsonString, AdminNotification.class);
                if (adminNotification.getMessageDate() == null) {
                    // Missing dates default to the current time in epoch milliseconds.
                    adminNotification.setMessageDate(System.currentTimeMillis());
                }
                if (!jsonObject.optString("gymId").trim().equals("")) {
                    // GYM_ID was set from this same non-blank gymId a few lines above.
                    adminNotification.setGymId(GymConstants.GYM_ID);
                } else {
                    adminNotification.setGymId("");
                }
                GymConstants.adminNotification = adminNotification;

            }

            // Same chain with the same or no specific location (no or a blank gymId in the push)
            // shows notifications. Same chain with another location syncs that location. Any
            // other chain downloads its database.
            if((isPushReceivedForSameLocation && isPushReceivedForSameChain) ||
                    (isPushReceivedForSameChain && GymConstants.GYM_ID == null) ||
                    (isPushReceivedForSameChain && jsonObject.optString("gymId").trim().equals("")))
                                Utilities.redirectToNotificationsPageIfAny(gymManager, this);
             else if(isPushReceivedForSameChain && !isPushReceivedForSameLocation)
                startSynchronizationTask();
            else
                sqliteDownload();

        } catch (JSONException exp) {
            // Any JSON error, including a missing chainId value or gymName, is only printed, and
            // the screen then does nothing more.
            exp.printStackTrace();
        }

    }

    private void startSynchronizationTask(){
        Utilities.removePreviousLocationFromParseIfNotSubscribedMySchedule(this, gson);

        //Getting selected gym  from preferences
        selectedGym = getSelectedGymFromPrefs(GymConstants.GYM_NAME);

        // With no stored gym of that name, no location is added and no sync starts.
        if(selectedGym != null) {
            Utilities.addSelectedLocationToParse();
            new SynchronizationTask(selectedGym, this).execute();
        }
    }

    /**
     * Parses the stored gym list JSON and returns the first gym whose name exactly equals gymName.
     * It returns null when the list is missing, empty or has no match.
     */
    private Gym getSelectedGymFromPrefs(String gymName){

        String gymLocationsList = Preferences.getGymLocationsList(this);
        Type type = new TypeToken<List<Gym>>() {}.getType();
        List<Gym> gymLocationsListFromPrefs = gson.fromJson(gymLocationsList, type);

        if(gymLocationsListFromPrefs == null || gymLocationsListFromPrefs.size() <=0)
            return null;

        for(int i=0;i<gymLocationsListFromPrefs.size();i++){
            if(gymLocationsListFromPrefs.get(i).getName().equals(gymName)) {
                return gymLocationsListFromPrefs.get(i);

            }
        }
        return null;
    }

    private void showProgressDialog() {
        pDialog.show();
    }

    public void hideProgressDialog() {

        if (pDialog.isShowing()) {
            pDialog.hide();
        }

    }

    public void sqliteDownload() {
        // The flag is set before the connectivity check, so it is true even when the no-network
        // alert is shown instead.
        GymConstants.SQLITE_DOWNLOAD_READY=true;
        if(checkConnectivity.checkNow(this)) {

            showProgressDialog();
            Utilities.startAggregatorDatabaseDownloadServiceForPush(this);
        }
        else{
            dialogUtils.createOkAlert(getResources().getString(R.string.no_network),"");
        }
    }

    private void  selectApp()
    {
        GymConfig miGymConfig = GymConfig.getInstance();
        // When GymConfig has no instance, SELECT_APP keeps whatever value it already held.
        if (miGymConfig != null)
        {
            GymConstants.SELECT_APP =  miGymConfig.getSelectApp();

        }

    }

    @Override
    protected void onStop() {
        // Finishing on stop keeps this routing screen out of the back stack; its progress dialog
        // goes with it.
        pDialog.dismiss();
        finish();
        super.onStop();
    }
}
