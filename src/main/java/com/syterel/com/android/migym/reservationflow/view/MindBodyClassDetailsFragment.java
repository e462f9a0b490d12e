/*
 * Shows one Mindbody class's details and lets the member reserve it. After the view is built it
 * asks MindbodyBookingDetailsService for the selected event's details. The inner
 * MinbodyDescriptionHandler observer receives the reply and, routed by the shared
 * GymConstants.key, fills the screen through serverResponse and intViews. Reserve either stacks a
 * login screen on mindbody_frame or, with a saved client id for the selected gym, calls
 * MindbodyBookClassService. That reply lands in the same observer and ends in a success, purchase
 * or error view. The header, time and spots texts kept in fields are handed to each next screen.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.ezfacilityreservationflow.view.EZFacilityMindbodyLoginFragment;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookingDetails;
import com.syterel.com.android.migym.reservationflow.service.MindbodyBookClassService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyBookingDetailsService;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.memberme.R;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MindBodyClassDetailsFragment extends MindbodyParentFragment {
	private TextView eventName;
	private TextView eventRemaining;
	private TextView classDesc;
	private TextView instructorName;

	private Button reserveBtn;
	private Button goBack;
	private RelativeLayout topLayout;

	/**
	 * Spots still open once intViews has run, not the count already booked.
	 */
	private int currentCapacity;
	private int maxCapacity;

	private Button moreInfoButton;
	private Button addToCalendarButton;
	private Button shareButton;
	private TextView classDetailsHeader;
	private Gym gym;

	private SocializeImplementation socializeAlert;

	/**
	 * Values of the global GymConstants.key that tell the shared observer which request is
	 * pending: booking details or a class booking.
	 */
	private static String BOOK_DETAILS = "bookDetails";
	private static String BOOK_CLASS = "bookClass";
	/**
	 * One observer attached to both services; onViewCreated creates it before the details request
	 * is sent.
	 */
	private MinbodyDescriptionHandler descriptionHandler;

	private MindbodyBookingDetails mindbodyBookingDetails;
	/**
	 * Time line, spots text and class name; they stay empty until intViews runs and are passed as
	 * they are to the login, success and purchase screens.
	 */
	private String eventNameText = "";
	private String spotsRemaining = "";
	private String eventHeaderText = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so the fields survive, while
		// onViewCreated still runs again and repeats the details request.
		setRetainInstance(true);
		super.init();
		// Share helper passed to shareEvent by the share button.
		socializeAlert = new SocializeImplementation(getActivity(), "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View activityView = null;
		// With no container nothing is inflated and null is returned, so the fragment has no view
		// and onViewCreated is not called for it.
		if (container != null) {
			// Records this screen globally; MindbodyBaseActivity.onKeyDown reads this name to send
			// the back key to backScheduleScreen.
			GymConstants.currentFragment = this;
			GymConstants.currentFragmentName = "MindBodyClassDetailsFragment";
			activityView = inflater.inflate(
					R.layout.activity_mindbody_class_details_activity,
					container, false);
			activityView.findViewById(R.id.mindbody_class_deatils_top_layout)
					.setBackgroundColor(Utilities.getBackgroundColor());
		}
		return activityView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The title stays blank until intViews sets it from the class name.
		setReservationPageTitle("");
		goBack = (Button) view.findViewById(R.id.btn_mindbody_class_desc_goback);
		reserveBtn = (Button) view.findViewById(R.id.btn_mindbody_reserve);
		moreInfoButton = (Button) view
				.findViewById(R.id.btn_mindbody_class_desc_moreinfo);
		addToCalendarButton = (Button) view
				.findViewById(R.id.btn_mindbody_class_desc_add_to_cal);
		shareButton = (Button) view.findViewById(R.id.btn_mindbody_class_desc_share);		
		
		Utilities.setButtonBackground(moreInfoButton, getActivity());
		Utilities.setButtonBackground(addToCalendarButton,
				getActivity());
		Utilities.setButtonBackground(shareButton, getActivity());
		Utilities.setButtonBackground(moreInfoButton, getActivity());

		classDesc = (TextView) view.findViewById(R.id.text_class_deatils_class_desc);
		instructorName = (TextView) view.findViewById(R.id.text_class_deatils_instructor_name);
		classDetailsHeader = (TextView) view.findViewById(R.id.text_class_deatils_header);
		eventName = (TextView) view.findViewById(R.id.text_class_deatils_name);
		eventName.setTextColor(appTextColor);
		classDesc.setTextColor(appTextColor);
		eventRemaining = (TextView) view.findViewById(R.id.text_class_deatils_remain);
		eventRemaining.setTextColor(appTextColor);
		instructorName.setTextColor(appTextColor);
		classDetailsHeader.setTextColor(appTextColor);
		// Instructor and class labels; hidden for the aggregate app
		TextView instructorNameLabel = (TextView) view.findViewById(R.id.text_class_deatils_instructor_header);
		instructorNameLabel.setTextColor(appTextColor);
		TextView descLabel = (TextView) view.findViewById(R.id.text_class_deatils_class_header);
		descLabel.setTextColor(appTextColor);
		Utilities.setButtonBackground(goBack, getActivity());
		this.topLayout = (RelativeLayout) view.findViewById(R.id.mindbody_class_deatils_layout);
		// In the aggregate app the layout stays visible with listeners set now and reserve hidden
		// until intViews decides; otherwise the whole layout is hidden until intViews shows it and
		// sets the listeners.
		if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)) {
			instructorNameLabel.setVisibility(View.GONE);
			descLabel.setVisibility(View.GONE);
			reserveBtn.setVisibility(View.GONE);
			setOnClickListener();
		} else {
			topLayout.setVisibility(View.GONE);
		}
		
		// The handler has to exist before getBookingDetails registers it on the service.
		descriptionHandler = new MinbodyDescriptionHandler();		
		getBookingDetails();
		super.onViewCreated(view, savedInstanceState);
	}

	private void getBookingDetails() {

		// The key must be set before the request so the observer treats the reply as booking
		// details.
		GymConstants.key = BOOK_DETAILS;
		MindbodyBookingDetailsService mindbodydetails = new MindbodyBookingDetailsService(
				getActivity());
		if (mindbodydetails.countObservers() > 0) {
			mindbodydetails.deleteObservers();
		}
		// descriptionHandler gets the result through update; the request is keyed by the selected
		// event's CMS id.
		mindbodydetails.addObserver(descriptionHandler);
		mindbodydetails.getBookingDetails(selectedEvent.getCmsEventId());
	}

	/**
	 * Fills the screen from a details reply; a null reply or one without currentCapacity leaves
	 * the screen as it was.
	 */
	private void intViews(MindbodyBookingDetails bookingDetails) {
		if (bookingDetails != null && bookingDetails.currentCapacity != null) {
			String duration = "";
			// Each timestamp is cut to the text after its last space before getEventDuration, so a
			// value ending in " 10:00" passes "10:00"; a returned 45 makes duration " (45 min)".
			if (gymConfig.isClassDurationEnabled()) {
				duration = " ("+ Utilities.getEventDuration(bookingDetails.startDate.substring(bookingDetails.startDate.lastIndexOf(" ") +1),bookingDetails.endDate.substring(bookingDetails.endDate.lastIndexOf(" ") +1))+ " min)";
			}

			// parseInt throws NumberFormatException on a non-numeric capacity. After the next two
			// lines currentCapacity holds spots left, e.g. max 20 with 15 taken gives 5, and an
			// overbooked class gives 0.
			this.currentCapacity = Integer.parseInt(bookingDetails.currentCapacity);
			maxCapacity = Integer.parseInt(bookingDetails.maxCapacity);
			this.currentCapacity = Math.max(0, maxCapacity - currentCapacity);
			// No spots left, as in a full or overbooked class, hides the reserve button.
			if (currentCapacity == 0) {
				reserveBtn.setVisibility(View.GONE);
			} else {
				reserveBtn.setVisibility(View.VISIBLE);
			}
			// Setting time for the event
			topLayout.setVisibility(View.VISIBLE);
			// The start timestamp split on spaces is formatted by getTime, then the duration text
			// is appended.
			eventNameText = Utilities.getTime(bookingDetails.startDate.split(" "), getActivity()) + duration;
			eventName.setText(eventNameText);
			// Listeners are set here too, so outside the aggregate app the buttons work only once
			// details arrive; in the aggregate app this second call just replaces them.
			setOnClickListener();
			classDesc.setText(selectedEvent.getClassDescription());
			instructorName.setText(bookingDetails.instructor);

			classDesc.setMovementMethod(new ScrollingMovementMethod());
			eventHeaderText = selectedEvent.getClassName();
			classDetailsHeader.setText(eventHeaderText);
			setReservationPageTitle(getActivity().getResources().getString(
					R.string.class_details_header)
					+ " " + eventHeaderText);
			// More info is hidden when its link is null or only whitespace; nothing here makes it
			// visible again.
			if (selectedEvent.getMore_Info() != null
					&& TextUtils.isEmpty(selectedEvent.getMore_Info().trim())) {
				moreInfoButton.setVisibility(View.GONE);
			}
			if (selectedEvent.getMore_Info() == null) {
				moreInfoButton.setVisibility(View.GONE);
			}
			// Reads as spots left, the "of" string, the raw max text, then the "spots left"
			// string, e.g. 5 and "20" give 5, of, 20, spots left in that order.
			spotsRemaining = currentCapacity + getResources().getString(R.string.mindbody_class_details_of) + bookingDetails.maxCapacity + getResources().getString(R.string.mindbody_class_details_spots_left);
			eventRemaining.setText(spotsRemaining);
			// gym is set only here, so share and more info pass null until a details reply has
			// been drawn.
			gym = GymManager.getInstance(getActivity()).readSelectedGym(selectedEvent.getGymResultId());
		}
	}

	private void setOnClickListener() {

		addToCalendarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addToCalendar();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareEvent(gym, socializeAlert);

			}
		});
		moreInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goToWebsite(selectedEvent.getMore_Info(), selectedEvent, gym);
			}
		});

		goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToSchedulepage();
			}
		});

		reserveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUserAlreadylogin();
			}
		});
	}

	/**
	 * This method will book the class to member me
	 * @param clientId
	 */
	private void bookClass(String clientId) {

		// Setting BOOK_CLASS makes the observer skip the details branch and take the reply as a
		// MindbodyBookClass.
		GymConstants.key = BOOK_CLASS;
		MindbodyBookClassService bookclass = new MindbodyBookClassService(
				getActivity());
		if (bookclass.countObservers() > 0) {
			bookclass.deleteObservers();
		}
		bookclass.addObserver(descriptionHandler);
		// The booking is identified by the stored client id and the selected event's CMS id.
		bookclass.bookClass(clientId, selectedEvent.getCmsEventId());
	}
	
	private void backToSchedulepage() {
		// Starts SchedulesActivity, closes this activity and plays the slide-right transition;
		// backScheduleScreen does the same for callers outside this class.
		Intent scheduleIntent = new Intent(getActivity(), SchedulesActivity.class);
		startActivity(scheduleIntent);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
	
	/**
	 * This method will read the saved logins, keyed by gym result id
	 */
	private Map<String, String> getHashMapFRomFile() {		
		// A null map is handled by checkUserAlreadylogin, which then sends the member to log in.
		return Utilities.getMap(getActivity());
	}

	private void checkUserAlreadylogin() {

		// The aggregate app always goes to its own login screen without checking saved logins.
		if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)) {
			gotoEZFacilityLoginView();
		} else {
			Map<String, String> userPasswordLoginMap = getHashMapFRomFile();

			if (userPasswordLoginMap != null) {
				// A saved client id for the selected gym books at once; no map or no entry means
				// the member logs in first.
				if (userPasswordLoginMap.containsKey(selectedGym.getGymResultId())) {
					String clientId = userPasswordLoginMap.get(selectedGym.getGymResultId());
					bookClass(clientId);
				} else {
					gotoLoginView();
				}
			} else {
				gotoLoginView();
			}
		}
	}

	/**
	 * Loads the mindbody login view for user login or else user can select to
	 * go back or to reset to password
	 */
	private void gotoLoginView() {
		// The login screen is added over this one rather than replacing it; its tag and back-stack
		// name match so MindbodyBaseActivity.getActiveFragment can find it from the top entry's
		// name.
		MindbodyLoginFragment mindbodyLoginFragment = new MindbodyLoginFragment(eventHeaderText, eventNameText, spotsRemaining);
		FragmentManager fragmentMng = getFragmentManager();
		FragmentTransaction transact = fragmentMng.beginTransaction();
		transact.setCustomAnimations(R.anim.slide_in_from_bottom,R.anim.slide_out_to_top);
		transact.add(R.id.mindbody_frame, mindbodyLoginFragment,"MindbodyLoginFragment");
		transact.addToBackStack("MindbodyLoginFragment").commit();
	}

	/**
	 * This method will go to the log in screen
	 */
	private void gotoEZFacilityLoginView() {

		// Same stacking as gotoLoginView, reusing the MindbodyLoginFragment tag and back-stack
		// name.
		EZFacilityMindbodyLoginFragment mindbodyLoginFragment = new EZFacilityMindbodyLoginFragment(eventHeaderText, eventNameText, spotsRemaining);
		FragmentManager fragmentMng = getFragmentManager();
		FragmentTransaction transact = fragmentMng.beginTransaction();
		transact.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
		transact.add(R.id.mindbody_frame, mindbodyLoginFragment,"MindbodyLoginFragment");
		transact.addToBackStack("MindbodyLoginFragment").commit();
	}
	
	/**
	 * This method handles the mindbody book class to member me service
	 * response
	 */
	private void serverResponseBookClass(MindbodyBookClass bookClass) {

		// Codes compare ignoring case; any code other than success or payment required is mapped
		// by getMindBodyErrorTitle to a title at index 0 and a message at index 1 for the alert.
		if (GymConstants.SUCCESS.equalsIgnoreCase(bookClass.statusCode)) {
			goToSuccessView(eventHeaderText, eventNameText, spotsRemaining);
		} else if(GymConstants.PAYMENT_REQUIRED.equalsIgnoreCase(bookClass.statusCode)){
			// The purchase screen gets the time text as eventName now shows it.
			goToPurchaseMessageView(eventName.getText().toString());		
		}else {
			String[] not_able_to_book = Utilities.getMindBodyErrorTitle(
					bookClass.statusCode, getActivity());
			createAlert(not_able_to_book[0], not_able_to_book[1]);
		}
	}
	
	/**
	 * This method handles the mindbody booking class details service response
	 */
	private void serverResponse(MindbodyBookingDetails bookingDetails) {

		// Only not-found and timeout codes, compared ignoring case against the trimmed constants,
		// raise an alert with the reply's own code and message; every other code goes to intViews.
		if (!GymConstants.MINDBODY_NOT_FOUND.trim().equalsIgnoreCase(bookingDetails.statusCode)
				&& !GymConstants.CONNECTION_TIMOUT.trim().equalsIgnoreCase(bookingDetails.statusCode)) {
			intViews(bookingDetails);
		} else {
			createAlert(bookingDetails.statusCode, bookingDetails.statusMessage);
		}
	}
	
	/**
	 * Called by MindbodyBaseActivity.onKeyDown when the stored screen name is
	 * MindBodyClassDetailsFragment.
	 */
	public void backScheduleScreen() {
		Intent scheduleIntent = new Intent(getActivity(), SchedulesActivity.class);
		startActivity(scheduleIntent);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	/**
	 * Receives both service replies on this fragment; GymConstants.key picks the branch.
	 */
	class MinbodyDescriptionHandler implements Observer {

		/**
		 * @description This method will call when the asynchronise process is
		 *              end and notify to show the Data
		 * @param obsResponse
		 * @param data
		 */
		@Override
		public void update(Observable obsResponse, Object data) {

			// Null data is ignored. While the key is BOOK_DETAILS only a MindbodyBookingDetails is
			// taken, after which the key is cleared so a later reply is not read as details; with
			// any other key only a MindbodyBookClass is handled and other types are dropped.
			if (data != null) {
				if (GymConstants.key.equalsIgnoreCase(BOOK_DETAILS)) {
					if (data instanceof MindbodyBookingDetails) {
						mindbodyBookingDetails = (MindbodyBookingDetails) data;
						serverResponse(mindbodyBookingDetails);
						GymConstants.key = "";
					}
				} else if (data instanceof MindbodyBookClass) {
					MindbodyBookClass bookClass = (MindbodyBookClass) data;
					serverResponseBookClass(bookClass);
				}
			}
		}
	}
}
