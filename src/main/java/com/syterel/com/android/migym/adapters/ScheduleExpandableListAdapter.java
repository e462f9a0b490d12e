/*
 * Binds schedule data to a two-level expandable list: each group is a header string from
 * headerNames, and its children are the Event list stored under that header in eventCollections.
 * getGroupView builds or recycles header rows and records the parent ExpandableListView.
 * getChildView recycles child rows through a ViewDataHolder tag, saves the list's state into
 * GymConstants.EXPANDABLE_LISTVIEW_STATE_MAP, and styles the reserve area from the booking type,
 * the cached reservations in GymConstants.listOfBookedClasses and whether the event lies in the
 * future. A tap on the reserve area goes through checkAnyLoginFlowExist, which opens a browser,
 * MindbodyBaseActivity, a web view dialog or the device calendar; a tap elsewhere on the row opens
 * MindbodyBaseActivity. setInflater must be called before any row is built, since inflation and
 * resource lookups use minflater and activity.
 */
package com.syterel.com.android.migym.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CalenderEvents;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.Utility.EventUtils;
import com.syterel.com.android.migym.View.Views.BaseScheduleFragment;
import com.syterel.com.android.migym.View.Views.WebviewDialogFragment;
import com.syterel.com.android.migym.reservationflow.info.MindbodyReservationList;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.migym.memberme.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Supplies the activity that is started, finished and animated when booking opens; its class
	 * name also keys the saved list state.
	 */
	private BaseScheduleFragment frag;
	public LayoutInflater minflater;
	/**
	 * Keyed by header name; getChild and getChildrenCount look up headerNames.get(groupPosition)
	 * here, so the two collections must agree.
	 */
	private Map<String, List<Event>> eventCollections;
	private List<String> headerNames;
	/**
	 * Set only through setInflater; used for resources, preferences, the calendar helper, dialogs
	 * and the web view fragment manager.
	 */
	public Activity activity;
	private String gymName;
	private int appTextColor;
	/**
	 * Overwritten on every child bind, so after a bind it holds the cleaned name of the row bound
	 * last, not of any fixed row.
	 */
	public String className;
	private final int tertiaryColor;
	private final int backgroundColor;
	private final int updatedTextColor;
	private final int brandColor;
	/**
	 * Compared with GymConstants.EZFacility to choose the child layout, the reserve styling and
	 * the booking route.
	 */
	private final String bookingType;
	private final String loginType;
	private GymConfig gymConfig;

	/**
	 * Rebuilt on each bind that has a cached reservation: with 3 slots available out of 10 it
	 * becomes "(3/10 " plus the R.string.left text plus ")".
	 */
	private String availableSlotsText = "";
	/**
	 * Last state taken from expandableListView; the same object is also put into the shared state
	 * map.
	 */
	Parcelable state = null;
	/**
	 * Stays null until getGroupView first runs; saveCurrentListviewState reads it on every child
	 * bind.
	 */
	ExpandableListView expandableListView = null;

	/**
	 * The lists are kept as given. Every header in headerNames needs an entry in eventCollections,
	 * or getChild and getChildrenCount fail. Theme colours and booking and login types are read
	 * once here, so later config changes do not reach this adapter.
	 */
	public ScheduleExpandableListAdapter(BaseScheduleFragment frag, List<String> headerNames,
			Map<String, List<Event>> eventCollections, String gymName) {

		this.frag = frag;
		this.eventCollections = eventCollections;
		this.headerNames = headerNames;
		this.gymName = gymName;
		appTextColor = GymConfig.getInstance().getTheme_text_color();
		gymConfig = GymConfig.getInstance();
		tertiaryColor = Utilities.getTertiaryColor();
		backgroundColor = Utilities.getBackgroundColor();
		updatedTextColor = Utilities.getUpdatedTextColor();
		brandColor = Utilities.brandColor();
		bookingType = gymConfig.getBooking_type();
		loginType = gymConfig.getLogin_type();

	}

	/**
	 * Must be called before the list asks for any view, because both row builders inflate with
	 * minflater.
	 */
	public void setInflater(LayoutInflater inflater, Activity activity) {
		minflater = inflater;
		this.activity = activity;

	}

	/**
	 * Fails if the header has no list in eventCollections or a position is out of range;
	 * getChildView casts the result to Event.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return eventCollections.get(headerNames.get(groupPosition)).get(
				childPosition);
	}

	/**
	 * Ids are plain positions, matching hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Runs before each child bind so the shared map keeps the latest scroll and expansion
		// state; this relies on getGroupView having already set expandableListView.
		saveCurrentListviewState();
		View row = convertView;

		final Event eventdata = (Event) getChild(groupPosition, childPosition);
		Log.d("ByInstructor", "getView");
		final ViewDataHolder holder;

		// A new row gets the layout chosen by bookingType, and its views are looked up once and
		// cached in a holder; colours that never change per event are applied here only.
		if (row == null) {
			Log.d("getViewAdapter", "row null");
			holder = new ViewDataHolder();
			if (bookingType != null && bookingType.equals(GymConstants.EZFacility)) {
				row = minflater.inflate(
						R.layout.ezfacility_schedule_list_item_by_instructor_child,
						null);

			} else {
				row = minflater.inflate(
						R.layout.schedule_list_item_by_instructor_child, null);

			}
			// Makes the row take taps itself, so the row listener set at the end of the bind
			// fires.
			row.setClickable(true);
			holder.topLayout = (LinearLayout) row.findViewById(R.id.row);
			holder.date = (TextView) row.findViewById(R.id.date);
			holder.time = (TextView) row.findViewById(R.id.time);
			holder.class_Name = (TextView) row.findViewById(R.id.className);
			holder.instructor_Name = (TextView) row
					.findViewById(R.id.instructor2);
			holder.calenderImage = (ImageView) row
					.findViewById(R.id.calendaricon);
			holder.exclamationImage = (ImageView) row
					.findViewById(R.id.exclamation_act_ins);
			holder.updatedText = (TextView) row
					.findViewById(R.id.updted_text_activity_ins);
			holder.reserve = (TextView) row
					.findViewById(R.id.calendar_reserve_text);
			holder.slotText = (TextView)row.findViewById(R.id.tvSlotDetails);
			holder.reserveLayout = (LinearLayout) row
					.findViewById(R.id.reserveLayout);
			holder.childcareImage = (ImageView) row
					.findViewById(R.id.childcare_indicator_byexpnd);
			holder.eventDuration = (TextView) row
					.findViewById(R.id.time_duration);
			holder.reserve.setTextColor(appTextColor);
			holder.slotText.setTextColor(appTextColor);
			holder.updatedText.setTextColor(updatedTextColor);
			holder.topLayout.setBackgroundColor(backgroundColor);
			// The holder is the row's plain tag; the event is stored under the R.id.className key
			// below so it does not replace the holder.
			row.setTag(holder);

		} else {

			Log.d("getViewAdapter", "row null");
			// bookingType is final, so a recycled row was inflated from the same layout and its
			// cached views still match.
			holder = (ViewDataHolder) row.getTag();

		}
		
	
		// Both click listeners read the event from these tags rather than from the position, so a
		// recycled row always acts on the event it currently shows.
		holder.reserveLayout.setTag(eventdata);
		row.setTag(R.id.className, eventdata);

		className = eventdata.getClassName();
		if(gymConfig.isClassDurationEnabled()) {
			holder.eventDuration.setVisibility(View.VISIBLE);
			// The start and end strings are cut after their last space, so a value ending in "
			// 09:00" passes "09:00"; the computed duration is shown with " min".
			holder.eventDuration.setText(Utilities.getEventDuration(eventdata.getStartDateInDb().substring(eventdata.getStartDateInDb().lastIndexOf(" ")+1),(eventdata.getEndDateInDb().substring(eventdata.getEndDateInDb().lastIndexOf(" ")+1))) + " min");
         } else {
			holder.eventDuration.setVisibility(View.GONE);
         }
		// Future events show the reserve area; past ones use INVISIBLE at the else branch, which
		// keeps the row's layout space.
		if(Utilities.isFutureDate(eventdata.getStartingDate())) {
			holder.reserveLayout.setVisibility(View.VISIBLE);
			if(bookingType != null && bookingType.equals(GymConstants.EZFacility)) {
				holder.reserve.setVisibility(View.VISIBLE);
				// The background is mutated so its stroke is this row's own; a recycled row keeps
				// the last bind's, so stroke, alpha and icon visibility are reset here because an
				// earlier bind may have set them to 0, 0.5 and GONE.
				GradientDrawable shape =  (GradientDrawable)holder.reserveLayout.getBackground().mutate().getCurrent();
				shape.setStroke(2, appTextColor);
				holder.slotText.setVisibility(View.GONE);
				holder.calenderImage.setVisibility(View.VISIBLE);
				holder.reserveLayout.setAlpha(1.0f);
				holder.calenderImage.setColorFilter(appTextColor);
				holder.reserve.setTextColor(appTextColor);
				// A cached reservation for this cmsEventId decides the label, the icon, the slot
				// text and the dimming.
				if(GymConstants.listOfBookedClasses.containsKey(eventdata.getCmsEventId())) {
					MindbodyReservationList reservationList = GymConstants.listOfBookedClasses.get(eventdata.getCmsEventId());
					availableSlotsText = "(" + reservationList.getSlotsAvailable() + "/" + reservationList.getSlotsTotal()+" "+activity.getResources().getString(R.string.left)+")";
					holder.slotText.setText(availableSlotsText);
					holder.slotText.setAlpha(.5f);
					if(GymConstants.EZFacility.equalsIgnoreCase("EZFacility")) {
						// A "Scheduled" booking status shows the reserved label and icon in
						// brandColor together with the slot count.
						if (reservationList.getMyBookingStatus() !=null && reservationList.getMyBookingStatus().equals("Scheduled")) {
							holder.reserve.setText(activity.getResources().getString(R.string.reserved));
							holder.calenderImage.setImageResource(R.drawable.reserved_icon);
							holder.calenderImage.setColorFilter(brandColor);
							holder.slotText.setVisibility(View.VISIBLE);
							holder.reserve.setTextColor(brandColor);
						}else if (reservationList.getSlotsTotal() > 0) {
							eventdata.setIsBookable(true);
							if(reservationList.getSlotsAvailable() > 0) {
								holder.reserve.setText(activity.getResources().getString(R.string.reserve));
								holder.calenderImage.setImageResource(R.drawable.schedule_icon);
								holder.slotText.setVisibility(View.VISIBLE);

							}else {
								holder.reserve.setText(activity.getResources().getString(R.string.fully_booked));
								holder.calenderImage.setVisibility(View.GONE);
								holder.slotText.setVisibility(View.VISIBLE);
								holder.reserveLayout.setAlpha(.5f);

							}
						} else {
							// With zero total slots the area shows bookings not available, is
							// dimmed and loses its stroke.
							holder.reserve.setText(activity.getResources().getString(R.string.bookings_not_available));
							holder.calenderImage.setVisibility(View.GONE);
							holder.reserveLayout.setAlpha(.5f);
							holder.slotText.setVisibility(View.VISIBLE);
							shape.setStroke(0, appTextColor);	
						}
					} else if (GymConstants.EZFacility.equalsIgnoreCase("MyVolo")) {
						holder.reserve.setText(activity.getResources().getString(R.string.reserved));
						holder.calenderImage.setImageResource(R.drawable.reserved_icon);
						shape.setStroke(2, brandColor);
					}else {
						holder.reserve.setText(activity.getResources().getString(R.string.reserve));
						holder.calenderImage.setImageResource(R.drawable.schedule_icon);
					}
				} else {
					// Without a cached reservation, EventUtils.isEventBookable picks between
					// reserve and add to calendar; the calendar case also drops the stroke.
					if(EventUtils.isEventBookable(gymConfig, eventdata)) {
						holder.reserve.setText(activity.getResources()
								.getString(R.string.reserve));
						holder.calenderImage.setImageResource(R.drawable.schedule_icon);
					}else {
						holder.reserve.setText(activity.getResources()
								.getString(R.string.add_to_cal));
						holder.calenderImage.setImageResource(R.drawable
								.calendar_icon);
						shape.setStroke(0, appTextColor);
					}
				}
			} else {
				// For other booking types only the reserve text's visibility changes; the icon and
				// text keep whatever the layout or an earlier bind set.
				if(EventUtils.isEventBookable(gymConfig, eventdata)) {
					holder.reserve.setVisibility(View.VISIBLE);
				}else {
					holder.reserve.setVisibility(View.GONE);
				}
			}
		} else {
			holder.reserveLayout.setVisibility(View.INVISIBLE);
		}


		// A '*' marks an updated class: every '*' becomes a space and the ends are trimmed, so
		// "Yo*ga*" shows as "Yo ga" with the exclamation icon and the updated text.
		if (className.contains("*")) {
			className = className.replace('*', ' ').trim();
			holder.exclamationImage.setVisibility(View.VISIBLE);
			holder.updatedText.setVisibility(View.VISIBLE);
			holder.updatedText.setText(activity.getResources().getString(
					R.string.schedule_updated_text));
		} else {
			holder.exclamationImage.setVisibility(View.GONE);
			holder.updatedText.setVisibility(View.GONE);
		}

		String time = eventdata.getStartTime().trim();
		String instructorName = eventdata.getInstructorName().trim();
		String date = Utilities.getStartDate(eventdata.getStartDate(), activity);
		// Date and instructor get fresh text on every bind, so spans left by an earlier cancelled
		// bind of a recycled row do not carry over.
		holder.date.setText(date, TextView.BufferType.SPANNABLE);
		holder.instructor_Name.setText(instructorName, TextView.BufferType.SPANNABLE);
		
		// When isCorePower is set and the name contains "Canceled-", the prefix is removed, every
		// text field is struck through, the reserve area is disabled and the row uses
		// tertiaryColor.
		if ((gymConfig.isCorePower())&&(className.contains("Canceled-"))) {

			className = className.replace("Canceled-", "");
			holder.class_Name.setText(className.trim());
			holder.class_Name.setText(className, TextView.BufferType.SPANNABLE);
			// The cast holds because the text was just set with BufferType.SPANNABLE.
			Spannable classNameText = (Spannable) holder.class_Name.getText();
			classNameText.setSpan(STRIKE_THROUGH_SPAN, 0, className.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.time.setText(time, TextView.BufferType.SPANNABLE);
			Spannable timeText = (Spannable) holder.time.getText();
			timeText.setSpan(STRIKE_THROUGH_SPAN, 0, time.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The instructor span is added only when a trimmed name is present, so a blank name
			// gets no span.
			if (instructorName != null && instructorName.length() > 0) {
				Spannable instructorText = (Spannable) holder.instructor_Name.getText();
				instructorText.setSpan(STRIKE_THROUGH_SPAN, 0, instructorName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Spannable dateText = (Spannable) holder.date.getText();
			dateText.setSpan(STRIKE_THROUGH_SPAN, 0, date.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.reserveLayout.setEnabled(false);
			setRowTextColorToTertiaryColor(holder);
		} else {
			// Re-enables the reserve area and sets plain text and primary colours, undoing a
			// cancelled state that a recycled row may carry.
			holder.reserveLayout.setEnabled(true);
			holder.class_Name.setText(className.trim());
			holder.time.setText(time);
			setRowTextColorToPrimaryColor(holder);
		}

		if (eventdata.isChildcareAvailable()) {
			holder.childcareImage.setVisibility(View.VISIBLE);

		} else {
			holder.childcareImage.setVisibility(View.GONE);
		}
		// New listeners are attached on each bind; the reserve tap always passes true as the
		// button flag.
		holder.reserveLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Event event = (Event) v.getTag();

				checkAnyLoginFlowExist(event, true);

			}
		});

		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open the detailed class description page even when the user is
				// not logged in.
				Event event = (Event) v.getTag(R.id.className);
				startMindBodyClassDescView(event, false);
			}
		});
		return row;
	}

	/**
	 * this method is used to save current state of the listview
	 * 
	 */
	private void saveCurrentListviewState() {
		// The key is the fragment's class name, so every fragment of the same class shares one
		// saved entry.
		state = expandableListView.onSaveInstanceState();
		String key = frag.getClass().getName();
		GymConstants.EXPANDABLE_LISTVIEW_STATE_MAP.put(key, state);
	}

	/**
	 * Default colour for the four row texts; setRowTextColorToTertiaryColor is its counterpart for
	 * cancelled rows.
	 */
	private void setRowTextColorToPrimaryColor(ViewDataHolder holder) {
		holder.date.setTextColor(appTextColor);
		holder.time.setTextColor(appTextColor);
		holder.class_Name.setTextColor(appTextColor);
		holder.instructor_Name.setTextColor(appTextColor);
	}

	/**
	 * Applied once when a header row is created, since appTextColor does not change afterwards.
	 */
	private void setHeaderStyle(ViewDataHolder headerHolder) {

		headerHolder.instructor_header.setTextColor(appTextColor);
		headerHolder.expandedIndicator.setTextColor(appTextColor);
	}

	private void setRowTextColorToTertiaryColor(ViewDataHolder holder) {

		holder.date.setTextColor(tertiaryColor);
		holder.time.setTextColor(tertiaryColor);
		holder.class_Name.setTextColor(tertiaryColor);
		holder.instructor_Name.setTextColor(tertiaryColor);

	}

	/**
	 * One span instance is shared by all rows and fields.
	 */
	private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

	/**
	 * This method checks any login flow exist for current apps or not.
	 * 
	 * @param isBookitButtonClicked
	 *            : true if User has clicked Bookits button
	 */
	private void checkAnyLoginFlowExist(Event event, boolean isBookitButtonClicked) {

		// Only bookable events use the URL; others go to the calendar branch below.
		String reservationUrl = event.getReserve_Class().trim();
		if(EventUtils.isEventBookable(gymConfig, event)) {
		// Checked in order: two fixed directory values open the external browser; otherwise, since
		// && binds tighter than ||, the booking screen opens when both login and booking types
		// equal MIND_BODY ignoring case, or when the booking type is EZFacility; anything else
		// goes to the web view dialog.
		if (gymConfig.getCloud_db_directory().equals("Harbor_Fitness")
				|| gymConfig.getCloud_db_directory().equals("UFC")) {
			openDefaultBrowser(reservationUrl);

		} else if (GymConstants.MIND_BODY
				.equalsIgnoreCase(loginType)
				&& GymConstants.MIND_BODY.equalsIgnoreCase(bookingType)
				|| bookingType != null && bookingType.equals(GymConstants.EZFacility)) {
			startMindBodyClassDescView(event, isBookitButtonClicked);
		} else {
			goToWebsite(reservationUrl, event);
		}
		}else {
			// A non-bookable event is added to the device calendar and logged as an
			// add-to-calendar event.
			CalenderEvents calenderEvents = new CalenderEvents(activity);
			calenderEvents.addToCalender(event);		
			calendarFlurryData(event.getClassName());
		}
	}

	/**
	 * Opens the URL in the default browser.
	 */
	private void openDefaultBrowser(String reservationUrl) {
		// As on the web view path: nothing happens for an empty URL, and one without a scheme
		// gets http://.
		if (TextUtils.isEmpty(reservationUrl)) {
			return;
		}
		if (!reservationUrl.startsWith("http://") && !reservationUrl.startsWith("https://")) {
			reservationUrl = "http://" + reservationUrl;
		}
		Intent browse = new Intent(Intent.ACTION_VIEW,
				Uri.parse(reservationUrl));
		// Started through the fragment, so the browser opens on top of the current screen.
		frag.startActivity(browse);
	}

	/**
	 * Start the class description view for Bookits Flow
	 * 
	 * @param isBookitButtonClicked
	 *            : true if User has clicked Bookits button
	 */
	private void startMindBodyClassDescView(Event event, boolean isBookitButtonClicked) {
		// Without both a stored user name and password the flag is forced to false, so the booking
		// screen opens as if the row, not the button, had been tapped.
		if(Preferences.getEZFacilityUserName(activity).equals("") || Preferences.getEZFacilityUserPassword(activity).equals("")) {
			isBookitButtonClicked = false;
		}
		// The event is handed over through the GymManager singleton rather than the intent; the
		// current activity then finishes and slides out.
		GymManager.getInstance(frag.getActivity()).setSelectedEvent(event);
		Intent intent = new Intent(frag.getActivity(),
				MindbodyBaseActivity.class);
		intent.putExtra("isBookitButtonClicked", isBookitButtonClicked);
		frag.getActivity().startActivity(intent);
		frag.getActivity().finish();
		frag.getActivity().overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);

	}

	/**
	 * Does nothing when the device is offline or the URL is empty; otherwise the URL gets a scheme
	 * if needed and must match Patterns.WEB_URL.
	 */
	private void goToWebsite(String url, Event event) {

		String urlString = url;
		if (Utilities.internetOn(activity) && !TextUtils.isEmpty(url)) {
			if (!urlString.startsWith("http://")
					&& !urlString.startsWith("https://")) {

				urlString = "http://" + urlString;

			}
			if (Patterns.WEB_URL.matcher(urlString).matches()) {
				// The cast requires the hosting activity to be a FragmentActivity.
				FragmentManager fm = ((FragmentActivity) activity)
						.getSupportFragmentManager();
				// The dialog receives the URL, the gym name and the serialized event, and is shown
				// under the tag "dialog"; the reservation is logged only once it is shown.
				DialogFragment newFragment = WebviewDialogFragment
						.newInstance(activity);
				Bundle args = new Bundle();
				args.putString("url", urlString);
				args.putString("gymName", gymName);
				args.putSerializable("event", event);
				newFragment.setArguments(args);
				newFragment.show(fm, "dialog");
				 reserveFlurryData(event);

			} else {
				// A URL that fails the pattern check shows an OK alert instead of opening
				// anything.
				DialogUtils dialogUtils = new DialogUtils(activity);
				dialogUtils.createOkAlert(activity.getResources().getString(
						R.string.problem_occured_with_reservation_url), "");
			}

		}
	}

	/**
	 * Storing FLURRY data while clicking on reserved button.
	 */
	private void reserveFlurryData(Event event)  {
		// The location parameter is added only in the aggregate app and only when a gym name is
		// set.
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("ClassName", event.getClassName());
		if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)) {
			if(GymConstants.GYM_NAME != null)
				eventParams.put("location", GymConstants.GYM_NAME);
		}
		FlurryAgent.logEvent("Reserve class", eventParams);
	}
	
	/**
	 * Same parameters as the reserve log, plus a fixed "from" value naming the schedule screen.
	 */
	public void calendarFlurryData(String className) {
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("ClassName", className);
		eventParams.put("from", "Schedule Screen");
		if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)) {
			if (GymConstants.GYM_NAME != null)
				eventParams.put("location",GymConstants.GYM_NAME);
		}
		FlurryAgent.logEvent("Add to calendar", eventParams);
	}

	/**
	 * Fails like getChild when a header has no list.
	 */
	public int getChildrenCount(int groupPosition) {
		return eventCollections.get(headerNames.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return headerNames.get(groupPosition);
	}

	public int getGroupCount() {
		return headerNames.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Header rows use one layout and cache only the header text and the expand indicator in the
	 * holder.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View row = convertView;

		String name = headerNames.get(groupPosition);
		ViewDataHolder holder = null;
		if (row == null) {
			holder = new ViewDataHolder();
			row = minflater.inflate(
					R.layout.schedule_list_item_by_instructor_parent, null);
			holder.instructor_header = (TextView) row
					.findViewById(R.id.instructor);
			holder.expandedIndicator = (TextView) row
					.findViewById(R.id.indicator);
			setHeaderStyle(holder);
			row.setTag(holder);

		} else {
			holder = (ViewDataHolder) row.getTag();
		}

		holder.instructor_header.setText(name);
		// The parent is recorded on every group bind; this is the view whose state
		// saveCurrentListviewState stores.
		expandableListView = (ExpandableListView) parent;
		// The indicator shows "-" for an expanded group and "+" for a collapsed one.
		if (isExpanded) {
			holder.expandedIndicator.setText("-");
		} else {

			holder.expandedIndicator.setText("+");

		}
		return row;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child is selectable, so the list delivers child clicks to the rows.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One holder type serves both row kinds: header rows fill only instructor_header and
	 * expandedIndicator, and child rows fill the rest.
	 */
	static class ViewDataHolder {

		RelativeLayout header_row_date;
		TextView date;
		TextView time;
		TextView class_Name;
		TextView instructor_Name;
		LinearLayout topLayout;
		// Used to display instructor name in instructorview
		TextView instructor_header;
		TextView expandedIndicator;
		ImageView calenderImage;

		private TextView reserve;

		private TextView eventDuration;

		ImageView exclamationImage;

		TextView updatedText;

		private LinearLayout reserveLayout;

		private ImageView childcareImage;
		public TextView slotText;

	}

}
