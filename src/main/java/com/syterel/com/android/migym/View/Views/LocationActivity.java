/*
 * Lists the chain's locations by name in the app's text colour, with an empty-state text when
 * there are none. gyms holds the Gym objects in the same order as the adapter's names, so a tapped
 * position picks the gym handed to SynchronizationTask. refreshScreen copies the manager's current
 * gym list each time, so locations read after a download appear when the screen is refreshed.
 */
package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.async.SynchronizationTask;
import com.syterel.com.migym.memberme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the chain's locations. A tap makes that location the selected one and opens
 * its schedule (SynchronizationTask).
 */
public class LocationActivity extends BaseSherlockActivity {

    private ListView locationList;
    private TextView emptyText;
    /**
     * Replaced rather than cleared on each refresh. The click listener reads the field at tap
     * time, so it always indexes the latest list.
     */
    private List<Gym> gyms = new ArrayList<Gym>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);
        secondTitle = getResources().getString(R.string.slider_home_title);
        setTitle();
        gymManager.setRunningActivity(this);
        Utilities.redirectToNotificationsPageIfAny(gymManager, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, not just at creation, so the open-screen name is right again after
        // returning from another screen.
        GymManager.CURRENT_OPEN_ACTIVITY = getClass().getName();
    }

    @Override
    public void activityInitialzation() {
        View v = getLayoutInflater().inflate(R.layout.activity_location, mDrawerLayout, false);
        mDrawerLayout.addView(v, 0);
        v.findViewById(R.id.location_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        ((TextView) v.findViewById(R.id.location_header)).setTextColor(appTextColor);
        emptyText = (TextView) v.findViewById(R.id.location_empty);
        emptyText.setTextColor(appTextColor);
        locationList = (ListView) v.findViewById(R.id.location_list);
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position equals the index in gyms, because the adapter's names were built from
                // gyms in one pass and in the same order.
                new SynchronizationTask(gyms.get(position), LocationActivity.this).execute();
            }
        });
        refreshScreen();
    }

    /**
     * Lists the gyms as GymManager holds them now (read again after a download).
     */
    @Override
    public void refreshScreen() {
        gyms = new ArrayList<Gym>();
        // A null gym list counts as empty, so the empty text is shown.
        if (gymManager.getAllGyms() != null) {
            gyms.addAll(gymManager.getAllGyms());
        }
        List<String> names = new ArrayList<String>();
        for (Gym gym : gyms) {
            names.add(gym.getName());
        }
        // An anonymous subclass so that every row, including recycled ones, takes appTextColor.
        locationList.setAdapter(new ArrayAdapter<String>(this, R.layout.location_list_item,
                R.id.location_name, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // The colour is applied on every bind because convertView may be a recycled row.
                row.setTextColor(appTextColor);
                return row;
            }
        });
        // Exactly one of the two views is visible: the empty text when there are no gyms, the list
        // otherwise.
        emptyText.setVisibility(gyms.isEmpty() ? View.VISIBLE : View.GONE);
        locationList.setVisibility(gyms.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        // Back follows the normal back stack here instead of reopening the home screen.
        return false;
    }
}
