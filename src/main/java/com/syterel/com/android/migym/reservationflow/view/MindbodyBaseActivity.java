/*
 * Hosts the Mindbody reservation screens in the mindbody_frame container of a layout it inserts
 * into the drawer layout. Its title is the selected gym's short name, the EZFacility name in the
 * aggregate app, or a string resource. It starts with a MindbodyParentFragment built from optional
 * intent flags. Back handling runs two ways: onBackPressed acts on the fragment named by the top
 * back-stack entry, and onKeyDown dispatches the back key on the screen name and instance kept in
 * GymConstants. Share results add to a share count for selectedGym.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Utility.CalenderEvents;
import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindBodyClassDetailsFragment;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindBodyPackageDetails;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindbodyConfirmPurchaseFragment;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindbodyLoginFragment;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindbodyPurchaseCompleteFragment;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindbodyPurchaseMessageFragment;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindbodyPurchaseRequiredFragment;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindbodyResetPasswordFragment;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityReservationListFragment;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.memberme.R;

public class MindbodyBaseActivity extends BaseSherlockActivity {
	/**
	 * Each flag is read from the intent extra of the same name; a missing extra leaves it false.
	 */
	private boolean isReservationList = false;
	private boolean isSettings = false;
	private boolean isBookitButtonClicked=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.init(this);
		if(selectedGym != null && selectedGym.getShortName() != null) {
			secondTitle = selectedGym.getShortName();
		}else if(GymConstants.SELECT_APP.equals(GymConstants.AggregateApp))
		{
			secondTitle = GymConstants.EZFacility;
		}else {
			secondTitle = getResources().getString(R.string.title_activity_mindbody_activity);
		}
		setTitle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share request code or -1 records a share count for selectedGym whatever the
		// result code is.
		if (requestCode == SocializeImplementation.SHARE_REQUEST_CODE || -1 == requestCode) {
			CalenderEvents calenderEvents  = new CalenderEvents(getCurrentContext());
			calenderEvents.saveShareCountToPreference(selectedGym);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Do the initialization of the activity.
	 */
	@Override
	public void activityInitialzation() {

		// Inserted at index 0, ahead of the drawer layout's existing children.
		View v = getLayoutInflater().inflate(R.layout.activity_mindbody_parent_activity, mDrawerLayout, false);
		// Add the seconda view to the content view
		mDrawerLayout.addView(v, 0);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("isReservationList")) {
				isReservationList = extras.getBoolean("isReservationList");
			}
			if (extras.containsKey("isSettings")) {
				isSettings = extras.getBoolean("isSettings");
			}
			if (extras.containsKey("isBookitButtonClicked")) {
				isBookitButtonClicked = extras.getBoolean("isBookitButtonClicked");
			}
			
		}
		Fragment mindBodyClassFragment ;
		// Any true flag selects the three-flag constructor; with all three false the no-argument
		// one is used.
		if(isReservationList || isSettings || isBookitButtonClicked )
		{
			mindBodyClassFragment = 
					new MindbodyParentFragment(isReservationList, isSettings ,isBookitButtonClicked  );
		}else
		{
			 mindBodyClassFragment = new MindbodyParentFragment();
		}
		// The first fragment is added without a tag or back-stack entry, so getActiveFragment
		// returns null for it and onBackPressed does nothing.
		// A restored screen keeps the fragments it had.
		if (getSupportFragmentManager().findFragmentById(R.id.mindbody_frame) == null) {
			FragmentTransaction transact = getSupportFragmentManager().beginTransaction();
			transact.add(R.id.mindbody_frame, mindBodyClassFragment);
			transact.commit();
		}
	}

	/**
	 * This refreshes the Header image if needed.
	 */
	@Override
	public void refreshScreen() {
		//do nothing here since this does not have any screens generated on fly.
	}

	/**
	 * This method gets the current visible fragment from the fragment manager.
	 * 
	 * @return
	 */
	public MindbodyParentFragment getActiveFragment() {
		// An empty back stack means no stacked screen, so there is no active fragment.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			return null;
		}
		// The top entry's name is used as a fragment tag, which works because stacked screens are
		// added with the same string as tag and back-stack name, such as MindbodyLoginFragment;
		// the found fragment is cast to MindbodyParentFragment.
		String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
		return (MindbodyParentFragment) getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	public void onBackPressed() {

		MindbodyParentFragment fragment = getActiveFragment();
		if(fragment != null) {
			// The tag cannot be null here, since the fragment was found by it.
			String currentFragmentName = fragment.getTag().toString().trim();
			// From class details, back leaves for the schedule activity instead of popping the
			// stack.
			if("MindBodyClassDetailsFragment".equalsIgnoreCase(currentFragmentName)){
				startScheduleActivity();
			} else if("MindbodyPurchaseCompleteFragment".equalsIgnoreCase(currentFragmentName) 
					|| "MindbodyPurchaseMessageFragment".equalsIgnoreCase(currentFragmentName) ){
				// Back press is ignored on these screens
				Log.d("OnBack pressed","MindbodyPurchaseCompleteFragment or MindbodyPurchaseMessageFragment ");
			}
			else {
				// Any other stacked screen is removed with a slide-right animation and its
				// back-stack entry popped; popBackStack runs asynchronously, after this method
				// returns.
				final FragmentManager fragmentManger = getSupportFragmentManager();
				FragmentTransaction transact = fragmentManger.beginTransaction();
				transact.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
				transact.remove(fragment).commit();
				fragmentManger.popBackStack();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is handled: the name and instance stored in GymConstants pick which
		// screen's own back method runs, and an unmatched name does nothing;
		// MindBodyClassDetailsFragment stores its pair in onCreateView.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(GymConstants.currentFragmentName.equals("EZFacilityMindbodyLoginFragment")) {
				((EZFacilityMindbodyLoginFragment)GymConstants.currentFragment).onGoBackKeyPressed();
			}else if(GymConstants.currentFragmentName.equals("EZFacilityMindBodyClassDetailsFragment")) {
				((EZFacilityMindBodyClassDetailsFragment)GymConstants.currentFragment).backToSchedulepage();
			}else if(GymConstants.currentFragmentName.equals("EZFacilityMindbodyConfirmPurchaseFragment")) {
				((EZFacilityMindbodyConfirmPurchaseFragment)GymConstants.currentFragment).onBack();
			}else if(GymConstants.currentFragmentName.equals("EZFacilityMindBodyPackageDetails")) {
				((EZFacilityMindBodyPackageDetails)GymConstants.currentFragment).backToSchedulepage();
			}else if(GymConstants.currentFragmentName.equals("EZFacilityMindbodyPurchaseCompleteFragment")) {
				((EZFacilityMindbodyPurchaseCompleteFragment)GymConstants.currentFragment).backScheduleScreen();
			}else if(GymConstants.currentFragmentName.equals("EZFacilityMindbodyPurchaseMessageFragment")) {
				((EZFacilityMindbodyPurchaseMessageFragment)GymConstants.currentFragment).toScheduleScreen();
			}else if(GymConstants.currentFragmentName.equals("EZFacilityMindbodyPurchaseRequiredFragment")) {
				((EZFacilityMindbodyPurchaseRequiredFragment)GymConstants.currentFragment).onGoBackKeyPressed();
			}else if(GymConstants.currentFragmentName.equals("EZFacilityMindbodyResetPasswordFragment")) {
				((EZFacilityMindbodyResetPasswordFragment)GymConstants.currentFragment).onGoBackKeyPressed();
			}else if(GymConstants.currentFragmentName.equals("EZFacilityReservationListFragment")) {
				((EZFacilityReservationListFragment)GymConstants.currentFragment).backToSchedulepage();
			}else if(GymConstants.currentFragmentName.equals("MindBodyClassDetailsFragment")) {
				((MindBodyClassDetailsFragment)GymConstants.currentFragment).backScheduleScreen();
			}
		}
		// Returns false for every key, back included, without calling the superclass.
		return false;
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return false;
	}
}
