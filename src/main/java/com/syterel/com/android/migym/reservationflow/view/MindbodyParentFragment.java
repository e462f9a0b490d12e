/*
 * Base class for the reservation-flow fragments: it holds the gym, event, theme and booking
 * settings loaded by init, and on first creation picks the page to add into its mindbody_frame
 * container. Subclasses call init from onCreate before they read the protected fields. They then
 * use the shared helpers to push the purchase and success screens, remove themselves, show OK
 * alerts, open web pages, add an event to the calendar with an analytics event, share an event and
 * set the action bar title. Three constructor flags (reservation list, settings, book-it click)
 * steer checkUserAlreadylogin and are passed on to the fragments it creates. Each push helper adds
 * its fragment on top in mindbody_frame with a back-stack entry, so Back steps back through the
 * flow.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CalenderEvents;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.Utility.EventUtils;
import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.View.Views.WebviewDialogFragment;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindBodyClassDetailsFragment;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindbodyLoginFragment;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityReservationListFragment;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.memberme.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: Base fragment of the reservation flow. It shows the class details,
 * the reservation list or the login screen depending on the booking type and the
 * saved login, and offers shared navigation and helper methods to its subclasses.
 */

public class MindbodyParentFragment extends SherlockFragment{
	protected GymManager gymManager;
	protected GymConfig gymConfig;
	protected Gym selectedGym;
	protected int appTextColor;
	protected String loginType;
	protected String bookingType;
	protected Event selectedEvent;
	/**
	 * All three flags default to false, which is what the empty constructor leaves them as.
	 */
	private boolean isReservationList = false;
	private boolean isSettings = false;
	private boolean isBookitButtonClicked = false; 
	
	public MindbodyParentFragment(){
		
	}
	
	public MindbodyParentFragment(boolean isReservationList){
		this.isReservationList = isReservationList;
	}
	
	public MindbodyParentFragment(boolean isReservationList, boolean isSettings, boolean isBookitButtonClicked){
		this.isReservationList = isReservationList;
		this.isSettings = isSettings;
		this.isBookitButtonClicked = isBookitButtonClicked;
		
	}
	
	/**
	 * Uses getActivity, so it must run once the fragment is attached; until then the fields stay
	 * null or zero.
	 */
	protected void init(){
		gymManager = GymManager.getInstance(getActivity());
		gymConfig = GymConfig.getInstance();
		selectedGym = gymManager.getSelectedGym();
		selectedEvent = gymManager.getSelectedEvent();
		appTextColor = gymConfig.getTheme_text_color();
		loginType = gymConfig.getLogin_type();
		bookingType = gymConfig.getBooking_type();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This layout provides mindbody_frame, which every child fragment of the flow is added to.
		// A restored screen already has the flow's pages.
		View v = inflater.inflate(R.layout.activity_mindbody_parent_activity, container,false);
		if (savedInstanceState == null) {
			checkUserAlreadylogin();
		}
		return v;
	}
	
	/**
	 * Picks the first page. If the booking type is MIND_BODY (any case) and the event is bookable,
	 * class details are shown. Otherwise, outside settings, saved EZFacility credentials or a
	 * non-list screen lead to the reservation list or to the EZFacility details. Every other case
	 * goes to login. Example: list screen, not settings, no saved username or password gives
	 * login; with a saved username it gives the reservation list.
	 */
	private void checkUserAlreadylogin() {

		gymConfig = GymConfig.getInstance();
		gymManager = GymManager.getInstance(getActivity());
		
		// A null booking type skips this branch.
		if (gymConfig.getBooking_type() != null
				&& gymConfig.getBooking_type().equalsIgnoreCase(
						GymConstants.MIND_BODY)
				&& EventUtils.isEventBookable(gymConfig,
						gymManager.getSelectedEvent())) {

			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			MindBodyClassDetailsFragment fragment = new MindBodyClassDetailsFragment();
			ft.add(R.id.mindbody_frame, fragment,
					"MindBodyClassDetailsFragment");
			ft.addToBackStack("MindBodyClassDetailsFragment").commit();
		} else if ( !isSettings && (!Preferences
				.getEZFacilityUserName(getActivity()).equals("") || !Preferences
				.getEZFacilityUserPassword(getActivity()).equals("") || !isReservationList)) {

			// This branch is reached with isReservationList true only when a username or a
			// password is saved.
			if (isReservationList) {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				EZFacilityReservationListFragment fragment = new EZFacilityReservationListFragment();
				ft.add(R.id.mindbody_frame, fragment, "ReservationList");
				ft.addToBackStack("ReservationList").commit();
			} else {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				EZFacilityMindBodyClassDetailsFragment fragment = new EZFacilityMindBodyClassDetailsFragment(isBookitButtonClicked, isReservationList, isSettings);
				ft.add(R.id.mindbody_frame, fragment,
						"MindBodyClassDetailsFragment");
				ft.addToBackStack("MindBodyClassDetailsFragment")
						.commit();
			}
		} else {
			gotoLoginView();
		}
	}
	
	/**
	 * This method is called to go for the login fragment
	 */
	private void gotoLoginView(){
		
		// The first argument is empty, and the three flags are passed on unchanged.
		EZFacilityMindbodyLoginFragment loginFragment = new EZFacilityMindbodyLoginFragment("", isReservationList, isSettings, isBookitButtonClicked);
				
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction().setCustomAnimations(
				R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
		transaction.add(R.id.mindbody_frame, loginFragment, "MindbodyLoginFragment");
		transaction.addToBackStack("MindbodyLoginFragment").commit();
		
		
	}
	
	/**
	 * This method is used to get the map of selected gym and user remote 
	 * ID
	 */
	private Map<String, String> getHashMapFRomFile(){
		// Returns the per-gym map of remote user IDs that MindbodyLoginFragment saves after a
		// successful login.
		return Utilities.getMap(getActivity());
		
	}
	
	/**
	 * This method is used to remove current fragment
	 */
	public void onCancelButtonPressed(Fragment currentFragment) {
		// A null fragment is ignored.
		if(currentFragment != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// MindbodyLoginFragment and its subclasses slide out vertically, matching the login
			// entry animation; every other page slides to the right.
			if(currentFragment instanceof MindbodyLoginFragment) {
				transaction.setCustomAnimations(
					R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
			} else {
				transaction.setCustomAnimations(
						R.anim.slide_right_in, R.anim.slide_right_out);
			}
			// Removes the fragment and also pops the top back-stack entry from the activity's
			// manager.
			transaction.remove(currentFragment).commit();
			fm.popBackStack();
		}
	    
	    

	}
	
	/**
	 * This method display cwarning dialog when it needs
	 * for alert message
	 */
	protected void createAlert(String title, String message) {
		
		// createOkAlert takes the message first and the title second, so the arguments are passed
		// in that order.
		DialogUtils dialogUtils = new DialogUtils(getActivity());
		dialogUtils.createOkAlert(
				message,
				title);
		
	}
	
	/**
	 * This method displays purchase fragment when it required to buy class
	 */
	protected void goToPurchaseMessageView(String classHeader){
		
		// The purchase screen is added on top of the current page, which stays underneath.
		MindbodyPurchaseMessageFragment messageFragment = new MindbodyPurchaseMessageFragment(classHeader);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction().setCustomAnimations(
				R.anim.slide_left_in, R.anim.slide_left_out);
		transaction.add(R.id.mindbody_frame, messageFragment, "MindbodyPurchaseMessageFragment");
		transaction.addToBackStack("MindbodyPurchaseMessageFragment").commit();
	}
	
	/**
	 * This method display frame for successfully event booking
	 */
	protected void goToSuccessView(String classHeader, String eventStartDate, String eventRemainingPosts){
		
		// isReservationList is passed on. The login fragment supplies the class name and spot
		// count as the second and third arguments.
		MindbodyPurchaseCompleteFragment completeFragment = new MindbodyPurchaseCompleteFragment(classHeader, eventStartDate, eventRemainingPosts, isReservationList);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction().setCustomAnimations(
				R.anim.slide_left_in, R.anim.slide_left_out);
		transaction.add(R.id.mindbody_frame, completeFragment, "MindbodyPurchaseCompleteFragment");
		transaction.addToBackStack("MindbodyPurchaseCompleteFragment").commit();
		
		
	}
	
	/**
	 * The current activity is finished after the schedule screen starts, so Back does not return
	 * to it; the slide animation is applied after finish.
	 */
	protected void toScheduleScreen() {
		startActivity(new Intent(getActivity(), SchedulesActivity.class));
		getActivity().finish();
		
		
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		
	}

	protected void goToWebsite(String url, Event event, Gym gym) {

		if (Utilities.internetOn(getActivity())) {
			if (!TextUtils.isEmpty(url)) {
				
				if (!url.startsWith("http://")
						&& !url.startsWith("https://"))
					url = "http://" + url;
				if (Patterns.WEB_URL.matcher(url).matches()) {
				
					
					FragmentManager fm = getActivity().getSupportFragmentManager();
					
					
					DialogFragment newFragment = WebviewDialogFragment.newInstance(getActivity());
					Bundle args = new Bundle();
					args.putString("url", url);
					args.putString("gymName", gym.getName());
					args.putSerializable("event", event);
					newFragment.setArguments(args);

					newFragment.show(fm, "dialog");
						
					} else {
						DialogUtils dialogUtils = new DialogUtils(
								getActivity());
						dialogUtils
								.createOkAlert(
										getActivity()
												.getResources()
												.getString(
														R.string.problem_occured_with_reservation_url),
										"");
					}
			}
			
		}
	}
	
	/**
	 * Adds selectedEvent, loaded by init, to the calendar and then logs the analytics event with
	 * its class name.
	 */
	protected void addToCalendar(){
		CalenderEvents calenderEvents = new CalenderEvents(getActivity());
		calenderEvents.addToCalender(selectedEvent);
		calendarFlurryData(selectedEvent.getClassName());	
	}
	

	/**
	 * Always sends the class name and the fixed source "Schedule Screen". The location is added
	 * only for an aggregate app with a non-null GYM_NAME.
	 */
	protected void calendarFlurryData(String className) {
		Map<String, String> params = new HashMap<String, String>();

		// Wrap parameters in Map object
		params.put("ClassName", className);
		params.put("from", "Schedule Screen");
		if(GymConstants.SELECT_APP.equals(GymConstants.AggregateApp) && GymConstants.GYM_NAME != null)
		{
			params.put("location", GymConstants.GYM_NAME);
		}

		// Log 'Add to calendar' with parameters
		FlurryAgent.logEvent("Add to calendar", params);
	}


	/**
	 * The share template's placeholders {1} to {5} are replaced with class name, date, time, club
	 * name and website URL. Reservation-list events format the date with getDate, with a space
	 * added after each comma (for example "x,y" becomes "x, y"), and the time with getTime. Other
	 * events use the day of the week, a comma, the header date, and the raw start time.
	 */
	protected void shareEvent(Gym gym, SocializeImplementation socializeAlert){
		String url = gym.getWebsiteUrl();
		String clubName = gym.getName();
		
		String msg = getString(R.string.dialog_class_details_share_format);
		
		if(selectedEvent.isReservationList()){
			msg = msg.replace("{1}", selectedEvent.getClassName())
			.replace("{2}", Utilities.getDate(selectedEvent.getStartDate()).replace(",",", "))
			.replace("{3}", Utilities.getTime(selectedEvent.getStartTime(), getActivity()))
			.replace("{4}", clubName).replace("{5}", url);
			
		}else{
			String startDate = Utilities.getHederStartDate(selectedEvent.getStartDate(), getActivity());
			msg = msg.replace("{1}", selectedEvent.getClassName())
			.replace("{2}", selectedEvent.getDayOfWeek()+", "+startDate)
			.replace("{3}", selectedEvent.getStartTime())
			.replace("{4}", clubName).replace("{5}", url);
		}	
		
		socializeAlert.creatingSocializeAlertView(msg);
	}
	
	/**
	 * Shows the action bar, blanks the first title and puts the given title in the second, so the
	 * custom view must contain both of those ids.
	 */
	protected void setReservationPageTitle(String title) {
		ActionBar actionBar = ((BaseSherlockActivity) getActivity())
				.getSupportActionBar();
		
		actionBar.show();
		
		View actionbarView = actionBar.getCustomView();
		TextView mainTitle = (TextView) actionbarView
				.findViewById(R.id.action_bar_title1);
		mainTitle.setText("");
		TextView subTitle = (TextView) actionbarView
				.findViewById(R.id.action_bar_title2);
		subTitle.setText(title);
	}
	
	/**
	 * Passes the URL to whatever app handles ACTION_VIEW, with none of the connectivity or format
	 * checks that goToWebsite makes.
	 */
	protected void openDefaultBrowser(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		getActivity().startActivity(i);
	}
	

}
