/*
 * Lists the saved favourite gyms with the search screen's adapter and starts a chain download when
 * one is tapped. The dialog returned by SearchScreenActivity.downloadGym is kept in a static field
 * so that the static hideProgressDialog can reach it without an instance. refreshScreen rebuilds
 * the list from SearchScreenActivity.readFavourites each time it runs.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.migym.memberme.R;

/**
 * The aggregate app's favourite gyms: the gyms opened from the search before. Choosing one
 * downloads its chain's database and opens it, as the search does.
 */
public class FavouriteActivity extends BaseSherlockActivity {

    /** Shown while a chosen gym's chain database downloads; DataBaseReceiver closes it. */
    private static ProgressDialog downloadDialog;

    /**
     * Created in activityInitialzation. refreshScreen uses it, so the refresh can only run after
     * that.
     */
    private SearchScreenActivity.GymListAdapter favouriteAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);
        // No location prefix here: the second line is just the favourites heading, replacing the
        // empty value init set.
        secondTitle = getResources().getString(R.string.favourites_title);
        setTitle();
    }

    @Override
    public void activityInitialzation() {
        View v = getLayoutInflater().inflate(R.layout.activity_favourite, mDrawerLayout, false);
        mDrawerLayout.addView(v, 0);
        v.findViewById(R.id.favourite_top_layout).setBackgroundColor(Utilities.getBackgroundColor());

        ListView favouriteList = (ListView) v.findViewById(R.id.favourite_list);
        TextView emptyText = (TextView) v.findViewById(R.id.favourite_empty);
        emptyText.setTextColor(appTextColor);
        // The empty text shows on its own whenever the adapter has no items.
        favouriteList.setEmptyView(emptyText);
        favouriteAdapter = new SearchScreenActivity.GymListAdapter(this, appTextColor);
        favouriteList.setAdapter(favouriteAdapter);
        favouriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tells DataBaseReceiver to close this screen's dialog, not the search's.
                GymConstants.SQLITE_DOWNLOAD_FAVOURITE = true;
                // The adapter item at the tapped position is the gym handed to the download. A
                // later tap replaces the stored dialog reference.
                downloadDialog = SearchScreenActivity.downloadGym(FavouriteActivity.this,
                        favouriteAdapter.getItem(position));
            }
        });
        // Fills the list once the adapter exists.
        refreshScreen();
    }

    /**
     * Lists the favourites as saved now.
     */
    @Override
    public void refreshScreen() {
        // Cleared first so that a reload never doubles the rows. The whole saved list is then
        // added in one step.
        favouriteAdapter.clear();
        favouriteAdapter.addAll(SearchScreenActivity.readFavourites(this));
    }

    /**
     * Closes the download dialog of this screen (called by DataBaseReceiver).
     */
    public static void hideProgressDialog() {
        // With no dialog, or one already closed, only the field is reset. The field is always
        // nulled, so a later call has nothing to close.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog = null;
    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        // Back returns to the previous screen instead of the home screen.
        return false;
    }
}
