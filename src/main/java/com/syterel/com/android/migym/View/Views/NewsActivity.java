/*
 * Shows the selected gym's news pages as a list that starts at the top level.
 * activityInitialzation adds the layout under the drawer. loadNews then reads the pages through
 * gymManager, picks the top ones and gives both lists to NewsListAdapter. refreshScreen repeats
 * the load for whichever gym is selected at that time.
 */
package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.NewsData;
import com.syterel.com.migym.memberme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected gym's news pages as a tree. The list starts with the pages that have no parent
 * category; NewsListAdapter opens and closes categories and opens a page in NewsDetailActivity.
 */
public class NewsActivity extends BaseSherlockActivity {

    private View newsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);
        GymManager.CURRENT_OPEN_ACTIVITY = getClass().getName();
        setLocationTitle(R.string.slider_news_title);
        gymManager.setRunningActivity(this);
        Utilities.redirectToNotificationsPageIfAny(gymManager, this);
    }

    @Override
    public void activityInitialzation() {
        newsView = getLayoutInflater().inflate(R.layout.activity_news, mDrawerLayout, false);
        // Index 0 makes this layout the drawer layout's first child, which is where DrawerLayout
        // keeps its main content.
        mDrawerLayout.addView(newsView, 0);
        newsView.findViewById(R.id.news_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        loadNews();
    }

    /**
     * Reads the gym's pages and shows the top level, all closed.
     */
    private void loadNews() {
        List<NewsData> allPages = gymManager.readNewsPagesForGym(selectedGym);
        List<NewsData> topPages = new ArrayList<NewsData>();
        for (NewsData page : allPages) {
            // TextUtils.isEmpty counts both null and "" as having no category, so either one makes
            // a top page.
            if (TextUtils.isEmpty(page.getCatagoryId())) {
                topPages.add(page);
            }
        }
        ListView newsList = (ListView) newsView.findViewById(R.id.news_list);
        // The adapter also gets every page, so it has the pages it needs when a category is
        // opened.
        newsList.setAdapter(new NewsListAdapter(this, topPages, allPages));
    }

    @Override
    public void refreshScreen() {
        // The gym is read again first because loadNews reads the pages of selectedGym.
        selectedGym = gymManager.getSelectedGym();
        loadNews();
    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        return true;
    }
}
