/*
 * Finds gyms for the aggregate app and opens the one chosen. search sends the text and the newest
 * last-known location to SearchService, and its observer call, update, fills GymListAdapter from
 * the JSON result. Choosing a row goes to downloadGym, which sets the chain and gym in
 * GymConstants and saves the gym through saveFavourite. readFavourites and saveFavourite share one
 * key in the default shared preferences. downloadGym then starts the database download behind the
 * static downloadDialog, which DataBaseReceiver later closes through hideProgressDialogHome.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.service.SearchService;
import com.syterel.com.migym.memberme.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The aggregate app's gym search: a text and the device's last known position go to
 * SearchService; the gyms found are listed (a JSON array of gyms with their chain's
 * cloud_db_directory). Choosing one downloads its chain's database and opens it. Leads to the
 * favourites and to DevelopmentSetting, and searches again on return when
 * GymConstants.isNeedToRefreshSearch is set.
 */
public class SearchScreenActivity extends BaseSherlockActivity implements Observer {
    private static final String TAG = "SearchScreenActivity";
    /** Preference key of the favourite gyms: a JSON array of gyms as the search gives them. */
    private static final String FAVOURITE_GYMS = "favourite_gyms";

    /** Shown while a chosen gym's chain database downloads; DataBaseReceiver closes it. */
    private static ProgressDialog downloadDialog;

    private EditText searchText;
    private SearchService searchService;
    private GymListAdapter resultAdapter;
    private DialogUtils dialogUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);
        secondTitle = getResources().getString(R.string.search_button);
        setTitle();
    }

    @Override
    public void activityInitialzation() {
        View v = getLayoutInflater().inflate(R.layout.activity_search_screen, mDrawerLayout, false);
        mDrawerLayout.addView(v, 0);
        v.findViewById(R.id.search_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        dialogUtils = new DialogUtils(this);
        // The activity observes its own SearchService, so each search answer arrives in update.
        searchService = new SearchService(this);
        searchService.addObserver(this);

        searchText = (EditText) v.findViewById(R.id.search_text);
        searchText.setTextColor(appTextColor);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a search. Returning false leaves other
                // actions to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        v.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        ListView resultList = (ListView) v.findViewById(R.id.search_results);
        TextView emptyText = (TextView) v.findViewById(R.id.search_empty);
        emptyText.setTextColor(appTextColor);
        // The empty view shows whenever the adapter has no gyms: at start, after an error and for
        // an empty result.
        resultList.setEmptyView(emptyText);
        resultAdapter = new GymListAdapter(this, appTextColor);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is lowered for downloads started from this list.
                GymConstants.SQLITE_DOWNLOAD_FAVOURITE = false;
                // Offline, downloadGym returns null and that is stored here, dropping the
                // reference to any earlier dialog.
                downloadDialog = downloadGym(SearchScreenActivity.this, resultAdapter.getItem(position));
            }
        });

        v.findViewById(R.id.search_favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SearchScreenActivity.this, FavouriteActivity.class));
            }
        });
        v.findViewById(R.id.search_development_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SearchScreenActivity.this, DevelopmentSetting.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True at the start and after DevelopmentSetting switched the servers.
        if (GymConstants.isNeedToRefreshSearch) {
            // The flag is lowered before the search, so one request never causes two searches.
            GymConstants.isNeedToRefreshSearch = false;
            search();
        }
    }

    /**
     * Searches for the text near the device's last known position (0,0 when there is none).
     */
    private void search() {
        String latitude = "0";
        String longitude = "0";
        Location location = lastKnownLocation();
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        // The trimmed text may be empty; the search is sent anyway.
        searchService.getSearchGym(searchText.getText().toString().trim(), latitude, longitude);
    }

    private Location lastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and the newest fix wins: a network fix at time 1000
        // and a GPS fix at time 2000 give the GPS one. Providers without a fix are skipped, and
        // the result is null when none has one.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * SearchService's result: the gyms found, or null after an error (SearchService has shown
     * its alert).
     */
    @Override
    public void update(Observable observable, Object data) {
        // The list is cleared first, so after an error it is empty rather than showing the earlier
        // results.
        resultAdapter.clear();
        String result = searchService.getResult();
        if (result == null) {
            return;
        }
        try {
            // A result that is not a JSON array of objects shows the server-error alert. Gyms
            // added before the bad entry stay in the list.
            JSONArray gyms = new JSONArray(result);
            for (int i = 0; i < gyms.length(); i++) {
                resultAdapter.add(gyms.getJSONObject(i));
            }
        } catch (JSONException e) {
            dialogUtils.createOkAlert(getString(R.string.server_error), "");
        }
    }

    /**
     * Makes the chosen gym's chain the one in use (GymConstants.chainName and gymId, which the
     * download and DataBaseReceiver read), keeps the gym among the favourites and downloads the
     * chain's database behind a progress dialog. DataBaseReceiver then opens the gym and closes
     * the dialog. Offline it shows the no-network alert and returns null.
     */
    static ProgressDialog downloadGym(Activity activity, JSONObject gym) {
        // The network is checked first, so nothing in GymConstants or the favourites changes when
        // there is no connection.
        if (!new CheckConnectivity().checkNow(activity)) {
            new DialogUtils(activity).createOkAlert(activity.getString(R.string.no_network), "");
            return null;
        }
        // optString gives an empty string for a missing key, so these values are never null.
        GymConstants.chainName = gym.optString("cloud_db_directory");
        GymConstants.gymId = gym.optString("gym_id");
        saveFavourite(activity, gym);

        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.gym_download_message));
        dialog.show();
        // The dialog is shown before the download starts. The caller keeps it so that
        // DataBaseReceiver can close it.
        Utilities.startAggregatorDatabaseDownloadServiceForPush(activity);
        return dialog;
    }

    /**
     * Keeps the gym first among the favourites (the gyms opened from the search), without the
     * distance, which only held where the search was made.
     */
    private static void saveFavourite(Context context, JSONObject gym) {
        JSONArray favourites = new JSONArray();
        try {
            // A copy is made through its text, so removing the distance leaves the object in the
            // result list untouched.
            JSONObject saved = new JSONObject(gym.toString());
            saved.remove("distance");
            favourites.put(saved);
            // The older favourites follow, minus any entry for the same gym, matched on both chain
            // directory and gym id. Opening B when the list is A, B, C saves B, A, C.
            for (JSONObject favourite : readFavourites(context)) {
                if (!(favourite.optString("cloud_db_directory").equals(saved.optString("cloud_db_directory"))
                        && favourite.optString("gym_id").equals(saved.optString("gym_id")))) {
                    favourites.put(favourite);
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
        // commit writes synchronously, so the favourite is stored before the download starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(FAVOURITE_GYMS, favourites.toString()).commit();
    }

    /**
     * The favourite gyms, the last opened first.
     */
    static List<JSONObject> readFavourites(Context context) {
        List<JSONObject> favourites = new ArrayList<JSONObject>();
        // With nothing saved, the default is an empty array and the list is empty. A malformed
        // entry ends the reading and keeps the entries before it.
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(FAVOURITE_GYMS, "[]");
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                favourites.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
        return favourites;
    }

    /**
     * Closes the download dialog of this screen (called by DataBaseReceiver).
     */
    public static void hideProgressDialogHome() {
        // Nothing is dismissed when no dialog was made or it is already closed; the field is
        // cleared either way.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog = null;
    }

    @Override
    public void refreshScreen() {

    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        return false;
    }

    /**
     * Lists gyms given as the search's JSON objects: name, address and, when known, distance.
     */
    static class GymListAdapter extends ArrayAdapter<JSONObject> {
        private final int textColor;

        GymListAdapter(Context context, int textColor) {
            super(context, R.layout.search_result_item, new ArrayList<JSONObject>());
            this.textColor = textColor;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A row is reused when the list passes one back, and inflated only when it does not.
            if (row == null) {
                row = View.inflate(getContext(), R.layout.search_result_item, null);
            }
            JSONObject gym = getItem(position);
            TextView name = (TextView) row.findViewById(R.id.search_result_name);
            TextView address = (TextView) row.findViewById(R.id.search_result_address);
            TextView distance = (TextView) row.findViewById(R.id.search_result_distance);
            name.setText(gym.optString("name"));
            address.setText(gym.optString("address"));
            // Gyms without a distance hide its view, so a reused row never keeps an earlier gym's
            // distance.
            if (gym.has("distance")) {
                // optDouble reads the value as a number for the kilometre format in
                // search_distance_km.
                distance.setText(getContext().getString(R.string.search_distance_km, gym.optDouble("distance")));
                distance.setVisibility(View.VISIBLE);
            } else {
                distance.setVisibility(View.GONE);
            }
            name.setTextColor(textColor);
            address.setTextColor(textColor);
            distance.setTextColor(textColor);
            return row;
        }
    }
}
