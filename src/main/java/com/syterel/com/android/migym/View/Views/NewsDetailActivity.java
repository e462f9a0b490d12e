/*
 * Shows one news item chosen elsewhere in full: its formatted publish date, its name as the
 * heading and its HTML page content as styled text. onCreate reads the item from GymManager,
 * builds the title from the gym and item names, and then fills the text views that
 * activityInitialzation created and added to the drawer layout.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Data.Info.NewsData;
import com.syterel.com.migym.memberme.R;

public class NewsDetailActivity extends BaseSherlockActivity {

    TextView dateTextView, headerTextView, contentTextView;
    /**
     * The item stored by NewsListAdapter.startNewsDetailPage through GymManager before this screen
     * opens. It must be non-null, since onCreate and setContentsToAllViews call its getters
     * without a check.
     */
    NewsData selectedNewsAndInfoDetails;

    /**
     * The back key goes back to the NewsActivity below (or a new one when none is there) and
     * finishes this screen; returning true consumes it. Other keys keep their normal action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        startActivity(new Intent(this, NewsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.init(this);
        GymManager.CURRENT_OPEN_ACTIVITY = getClass().getName();
        selectedNewsAndInfoDetails = GymManager.getInstance(this).getSelectedNewsPageData();
        // The title becomes "<gym name>, <item name>". It uses the GYM_NAME constant for an
        // aggregate app with a single gym and the selected gym's name otherwise; without a
        // selected gym or short name, mTitle keeps its inherited value.
        if(selectedGym!= null && selectedGym.getShortName()!= null){
            if(GymConstants.SELECT_APP.equals(GymConstants.AggregateApp) && GymConstants.CHAIN_WITH_SINGLE_GYM)
            {
                mTitle = GymConstants.GYM_NAME+ ", " + selectedNewsAndInfoDetails.getName();
            }
            else{
                mTitle = selectedGym.getName() + ", " + selectedNewsAndInfoDetails.getName();
            }
        }
        secondTitle = "";
        setTitleOfNewsDetailActivity();
        Utilities.redirectToNotificationsPageIfAny(gymManager, this);
        // activityInitialzation must already have assigned the three text views, or setText in
        // setContentsToAllViews throws a NullPointerException.
        setContentsToAllViews();
    }

    @Override
    protected boolean shouldGoHomeOnBackPress(){
        return false;
    }

    @Override
    public void activityInitialzation() {

        gymManager.setRunningActivity(this);
        // Inflated against mDrawerLayout only for its layout parameters, then inserted at child
        // index 0 so it sits beneath the drawer layout's later children.
        View newsDetailsActivityMainView = getLayoutInflater().inflate(R.layout.activity_news_details,mDrawerLayout,false);
        newsDetailsActivityMainView.findViewById(R.id.newsdetails_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        int appTextColor = GymConfig.getInstance().getTheme_text_color();
        dateTextView = (TextView) newsDetailsActivityMainView.findViewById(R.id.newsdetails_date_textview);
        dateTextView.setTextColor(appTextColor);
        headerTextView = (TextView) newsDetailsActivityMainView.findViewById(R.id.newsdetails_header_textview);
        headerTextView.setTextColor(appTextColor);
        contentTextView = (TextView) newsDetailsActivityMainView.findViewById(R.id.newsdetails_content_textview);
        contentTextView.setTextColor(appTextColor);
        mDrawerLayout.addView(newsDetailsActivityMainView, 0);
    }

    @Override
    public void refreshScreen() {

    }

    private void setContentsToAllViews(){
        String newsPublishedDate = Utilities.formattedDateForNewsDetailPage(selectedNewsAndInfoDetails.getPagePublishStartDate());
        dateTextView.setText(newsPublishedDate);
        headerTextView.setText(selectedNewsAndInfoDetails.getName());
        // Html.fromHtml turns the page markup into styled text, so tags are rendered rather than
        // shown literally.
        contentTextView.setText(Html.fromHtml(selectedNewsAndInfoDetails.getPageContent()));
    }
}
