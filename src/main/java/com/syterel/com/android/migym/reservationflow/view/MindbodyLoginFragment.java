/*
 * Collects a username and password and a location chosen from all stored gyms, then logs in to the
 * back end and, if that succeeds, books the selected event right away. The login service and the
 * booking service both report to one observer, MindbodyLoginHandler, which tells their replies
 * apart by the shared static GymConstants.key. login sets the key to "login", bookClass sets it to
 * "bookClass", and the handler clears it when the login reply arrives, so the login step must come
 * before the booking step. Any other write to that key between a request and its reply would send
 * the reply down the wrong branch. Booking success, payment-required and error outcomes go through
 * the parent's navigation and alert helpers.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.android.migym.adapters.MindbodySpinnerAdapter;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyUserDeatils;
import com.syterel.com.android.migym.reservationflow.service.MindbodyBookClassService;
import com.syterel.com.android.migym.reservationflow.service.MindbodyLoginService;
import com.syterel.com.migym.memberme.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * @description: This class used for validate backend for user authentication
 * verify logged in user has rights to book the event or not, this class passed the credentials
 * to the back end and handles the login and book class responses through the inner class
 * MindbodyLoginHandler
 */

public class MindbodyLoginFragment extends MindbodyParentFragment{

	/**
	 * Values written to GymConstants.key so the shared observer can tell a login reply from a
	 * booking reply.
	 */
	private static String LOGIN = "login";
	private static String BOOK_CLASS = "bookClass";

	private EditText edtUserName;
	private EditText edtPassword;
	private TextView textChangepassword;
	private Button btnSignUp;
	private Button btnMindBodyLogin;
	private Button btnMindBodyCancel;
	private Spinner locationSpinner;
	private MindbodyLoginHandler mindbodyLoginHandler;
	private MindbodySpinnerAdapter locationSpinnerAdapter;
	private ArrayList<Gym> gymList;
	/**
	 * Location whose result ID is sent with the login and later used as the key for the saved
	 * remote user ID. It starts as the first stored gym, or selectedGym when none are stored, and
	 * then follows spinner selections.
	 */
	private Gym spinnerGym;
	/**
	 * Starts empty, so the heading shows only the header string when setLoginPageTitle finds no
	 * short name.
	 */
	private String loginPageTitle = "";
	private String classHeader;
	private String className;
	private String spotsAvailable;
	
	/**
	 * The framework re-creates the fragment through this constructor, and onCreate then reads the
	 * class fields back from the arguments.
	 */
	public MindbodyLoginFragment(){
		
	}
	
	/**
	 * Each value goes into both a field and the arguments bundle, so an instance built by the
	 * framework recovers all three in onCreate.
	 */
	public MindbodyLoginFragment(String classHeader, String eventNameText, String spotsRemaining){
		this.classHeader = classHeader;
		this.className = eventNameText;
		this.spotsAvailable = spotsRemaining;
		Bundle arguments = new Bundle();
		arguments.putString("classHeader", classHeader);
		arguments.putString("className", eventNameText);
		arguments.putString("spotsAvailable", spotsRemaining);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Keeping the instance across configuration changes keeps the header, name and spot count
		 // given to the constructor. An instance rebuilt through the empty constructor reads them
		 // from the arguments.
		 if (getArguments() != null) {
			 classHeader = getArguments().getString("classHeader");
			 className = getArguments().getString("className");
			 spotsAvailable = getArguments().getString("spotsAvailable");
		 }
		 setRetainInstance(true);
		 // init must run before setLoginPageTitle and onViewCreated, because both read selectedGym
		 // and appTextColor, which init sets.
		 super.init();
		 setLoginPageTitle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With no container there is nowhere to attach a view, and returning null skips all view
		// setup in onViewCreated.
		if (container == null) {
	        return null;
	    }
		view = inflater.inflate(R.layout.activity_mindbody_login_activity, container, false);
		view.findViewById(R.id.mindbody_login_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		TextView textLoginPageHeading = (TextView) view.findViewById(R.id.loginpage_header);
		textLoginPageHeading.setVisibility(View.VISIBLE);
		// The heading is the header string, a space, then loginPageTitle, so an empty title leaves
		// a trailing space.
		textLoginPageHeading.setText(getResources().getString(R.string.login_page_header)+" "+loginPageTitle);
		
		btnMindBodyLogin = (Button) view.findViewById(R.id.btn_mindbody_login_login);
		btnMindBodyCancel = (Button) view.findViewById(R.id.btn_mindbody_login_cancel);
		textChangepassword = (TextView) view.findViewById(R.id.text_mindbody_login_change_password);
		edtPassword = (EditText) view.findViewById(R.id.edt_mindbody_login_password);
		edtUserName = (EditText) view.findViewById(R.id.edt_mindbody_login_username);
		locationSpinner = (Spinner) view.findViewById(R.id.mindbody_login_location_spinner);
		btnSignUp = (Button)view.findViewById(R.id.btn_mindbody_login_sign_up);
		
        Utilities.setButtonBackground(btnMindBodyCancel,getActivity());
        
       
		// This one handler is registered with both the login service and the booking service, so
		// both replies arrive in its update method.
		mindbodyLoginHandler = new MindbodyLoginHandler();
		

		textChangepassword.setTextColor(appTextColor);
		((TextView)view.findViewById(R.id.text_mindbody_login_header)).setTextColor(appTextColor);
		Utilities.setCustomBorder(edtPassword);
		Utilities.setCustomBorder(edtUserName);
		Utilities.setCustomBorder(locationSpinner);
		// Fills gymList and spinnerGym before the listeners that read them are attached.
		addLocationSpinner();
		setOnClickListener();
		
		
	}
	
	/**
	 * Hides the action bar. The title stays empty unless the selected gym has a short name, which
	 * is only checked for. The title itself is the full name, or GYM_NAME for an aggregate app
	 * with a single gym.
	 */
	private void setLoginPageTitle(){
		// Assumes the host activity is a BaseSherlockActivity; the action bar is hidden while this
		// screen is shown.
		ActionBar actionBar = ((BaseSherlockActivity) getActivity()).getSupportActionBar();
		actionBar.hide();
		if(selectedGym != null && selectedGym.getShortName() != null){
			// An aggregate app configured as a chain with a single gym shows the constant GYM_NAME
			// instead of the gym's own name.
			if(GymConstants.SELECT_APP.equals(GymConstants.AggregateApp) && GymConstants.CHAIN_WITH_SINGLE_GYM){
				loginPageTitle = GymConstants.GYM_NAME;
			}else{
				loginPageTitle = selectedGym.getName();
			}
		}
	}
	
	
	private void addLocationSpinner() {
		
		// The cast requires getAllGyms to return an ArrayList; any other List type would throw
		// ClassCastException here.
		gymList = (ArrayList<Gym>) GymManager.getInstance(getActivity()).getAllGyms();
		
		if(gymList.size() > 0){
			spinnerGym = gymList.get(0);	
		}else{
			spinnerGym = selectedGym;
		}
		
		// The adapter is given the same list object, so a spinner position indexes gymList
		// directly in onItemSelected.
		locationSpinnerAdapter = new MindbodySpinnerAdapter(
				getActivity(),
				android.R.layout.simple_spinner_item, gymList);
		locationSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSpinnerAdapter.setInflater(getActivity().getLayoutInflater());
		locationSpinner.setAdapter(locationSpinnerAdapter);
		
	}

	private void setOnClickListener() {
		
		btnMindBodyLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.hideKeyboard(getActivity(), v);
				login();
			}
		});
		
		textChangepassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.hideKeyboard(getActivity(), v);
				gotoResetPasswordView();
			}
		});
		
		btnMindBodyCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.hideKeyboard(getActivity(), v);
				onGoBackKeyPressed();
			}
		});
		
		locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				spinnerGym = gymList.get(position);
				
			}

			// Nothing changes here, so spinnerGym keeps its last value.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		btnSignUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
	}
	
	// Removes this fragment when the cancel button is pressed
	private void onGoBackKeyPressed(){
	
		// Passing this fragment lets the parent choose the top-to-bottom slide it uses for
		// MindbodyLoginFragment.
		onCancelButtonPressed(this);

	}

	private void serverResponseLogin(MindbodyUserDeatils mindbodyUserDeatils) {
		// SUCCESS is trimmed and compared without case; any other status, including a null one,
		// leads to the alert.
		if (GymConstants.SUCCESS
				.toString()
				.trim()
				.equalsIgnoreCase(mindbodyUserDeatils.statusCode)) {
			
			Preferences.setFavoriteGymIDToPreference(getActivity(),
				mindbodyUserDeatils.favoriteResultId);
		
			// bookClass stores the remote user ID and switches the key to "bookClass" before it
			// sends the booking request.
			bookClass(mindbodyUserDeatils.remotUserId);
			// The key is the spinner location that was sent to login.
			saveHashmapToFile(spinnerGym.getGymResultId(), mindbodyUserDeatils.remotUserId);
			
		} else {
			// The alert title comes from the status code and the body from the server's status
			// message.
			createAlert(Utilities.getErrorMessageTitle(mindbodyUserDeatils.statusCode, getActivity()), mindbodyUserDeatils.statusMessage);	
		}

	}

	/**
	 * Writes the remote user ID to preferences just before booking, separately from the per-gym
	 * map saved after it.
	 */
	private void saveMindbodyUserId(String remotUserId) {
		Preferences.savMindbodyUserIdToPreference(getActivity(), remotUserId);

	}

	/**
	 * This method updates view according to the response of book class
	 */
	private void serverResponseBookClass(
			MindbodyBookClass bookClass) {
		
		
		// Success opens the complete view with header, class name and spots, and payment required
		// opens the purchase view. Any other code is looked up as a title/message pair: error[0]
		// becomes the alert title and error[1] the message.
		if (GymConstants.SUCCESS.equalsIgnoreCase(bookClass.statusCode)) {
			goToSuccessView(classHeader, className, spotsAvailable);		
		} else if(GymConstants.PAYMENT_REQUIRED.equalsIgnoreCase(bookClass.statusCode)){
			goToPurchaseMessageView(classHeader);
		} else{
			
			String[] error = Utilities.getMindBodyErrorTitle(bookClass.statusCode, getActivity());
			createAlert(error[0],error[1]);
		}

	}

	/*
	 * This method is used to login in mindbodyLogin This method simply get the
	 * valuse for user name, password and gym result Id as parameter to verify
	 * from backoffice.
	 */
	private void login() {
		// Reads spinnerGym before validation; the same result ID is the one sent to the service.
		Log.d("Selected location", spinnerGym.getGymResultId());
		// Set before validation, so the key stays "login" even when the input is rejected and no
		// request is made.
		GymConstants.key = LOGIN;
		// Both fields are trimmed, so input made only of spaces counts as empty in validateInput.
		String userName = edtUserName.getText().toString().trim();
		String password = edtPassword.getText().toString().trim();
		String resultId = spinnerGym.getGymResultId();
			
		if (validateInput(userName, password)) {
			// A new service is created for each attempt; clearing its observers first leaves the
			// handler as the only one registered.
			MindbodyLoginService loginService = new MindbodyLoginService(
					getActivity());
			if (loginService.countObservers() > 0) {
				loginService.deleteObservers();
			}
			loginService.addObserver(mindbodyLoginHandler);

			loginService.callMindbodyLoginService(userName, password, resultId);

		}

	}
	
	/**
	 * Needs selectedEvent from init, and its CMS event ID is sent together with the remote user
	 * ID.
	 */
	private void bookClass(String remoteUserId) {
		saveMindbodyUserId(remoteUserId);
		// Book Class
		GymConstants.key = BOOK_CLASS;

		MindbodyBookClassService bookClassService = new MindbodyBookClassService(
				getActivity());
		if (bookClassService.countObservers() > 0) {
			bookClassService.deleteObservers();
		}
		bookClassService.addObserver(mindbodyLoginHandler);
		bookClassService.bookClass(remoteUserId,
				selectedEvent.getCmsEventId());
	}

	/**
	 * Any key other than "login", including an empty one, is treated as a booking reply. data is
	 * cast to the type that branch expects, so a reply of the other type would throw
	 * ClassCastException.
	 */
	public class MindbodyLoginHandler implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			
			if (LOGIN.equalsIgnoreCase(GymConstants.key)) {
				// Cleared before the reply is handled. A successful login then sets it to
				// "bookClass" in bookClass, and a failed one leaves it empty.
				GymConstants.key = "";

				MindbodyUserDeatils mindbodyUserDeatils = (MindbodyUserDeatils) data;
				serverResponseLogin(mindbodyUserDeatils);
			} else {
				MindbodyBookClass bookClass = (MindbodyBookClass) data;
				serverResponseBookClass(bookClass);
			}

		}
	}


	/**
	 * Returns true only when both fields are non-empty. Otherwise it shows an OK alert with the
	 * required-fields message under the invalid-login header, returns false, and no request is
	 * sent.
	 */
	private boolean validateInput(String userName, String password) {
		DialogUtils dialogUtils = new DialogUtils(getActivity());
		boolean valid;
		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(userName)) {
			valid = true;
		} else {
			dialogUtils
					.createOkAlert(
							getResources().getString(
									R.string.required_fields_message),
							getResources().getString(
									R.string.mem_login_error_invalid_login_header));
			valid = false;
		}
		return valid;

	}
	
	/**
	 * Goes to change password fragment.
	 */
	private void gotoResetPasswordView(){
		// The reset screen is added on top of this one in mindbody_frame, not swapped in, and goes
		// on the back stack so Back returns to the login.
		MindbodyResetPasswordFragment passwordFragment = new MindbodyResetPasswordFragment();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction().setCustomAnimations(
				R.anim.slide_left_in, R.anim.slide_left_out);
		transaction.add(R.id.mindbody_frame, passwordFragment, "MindbodyResetPasswordFragment");
		transaction.addToBackStack("MindbodyResetPasswordFragment").commit();
	}
	
	/**
	 * An existing entry is never overwritten, yet the map is saved either way. Example: with
	 * {A→u1}, a login at A returning u2 leaves {A→u1}, while a login at B gives {A→u1, B→u2}. A
	 * null map from getMap starts as a new empty map.
	 */
	private void saveHashmapToFile(String gymResultId, String remoteUserId){
		
			
		Map<String, String> userDetails = Utilities.getMap(getActivity());
		if(userDetails == null){
			userDetails = new HashMap<String, String>();
		}
		if(!userDetails.containsKey(gymResultId)){
			userDetails.put(gymResultId, remoteUserId);
		}
		Utilities.saveHashmap(getActivity(), userDetails);
	
	}
}
