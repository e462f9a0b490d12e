/*
 * Shows the details of one class and drives booking, cancelling and the login or package steps for
 * it. A constructor stores the chosen event, and onCreate restores the flags from the arguments.
 * onViewCreated then either fills the page from the local Event or, for supported booking types,
 * fetches booking details after a short delay. Each service reply reaches a
 * MinbodyDescriptionHandler observer, which routes it by the static GymConstants.key that the most
 * recent request set. The reserve button's current label then decides whether a tap books, cancels
 * or does nothing. Both the static isBookitButtonClicked flag and the shared key outlive any
 * single request.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.Phone;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.Utility.EventUtils;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.ezfacilityreservationflow.info.CancelDetails;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyBookClassService;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyBookingDetailsService;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyCancelClassService;
import com.syterel.com.android.migym.parse.SqliteRefreshActivity;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookingDetails;
import com.syterel.com.android.migym.reservationflow.info.MindbodyReservationList;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.android.migym.reservationflow.view.MindbodyParentFragment;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.memberme.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The Class EZFacilityMindBodyClassDetailsFragment.
 */
public class EZFacilityMindBodyClassDetailsFragment extends MindbodyParentFragment {
    /**
     * The button go back.
     */
    private Button goBack;
    /**
     * Click handlers are bound in setOnClickListener, which runs only after the page content has
     * been filled, so these buttons do nothing before that.
     */
    private Button shareButton, addToCalendarButton, reserveBtn, moreInfoButton;
    /**
     * The class desc.
     */
    private TextView classDesc, tvClose, instructorName, tvWaitList,
            classDetailsHeader, eventTimeAndDate, tvTabToCall, eventRemaining,
            instructorTitle, classDescriptionTitle;
    /**
     * The gym.
     */
    private Gym gym;

    /**
     * The top layout.
     */
    private RelativeLayout topLayout;
    /**
     * Static, so the value is shared by every instance and survives this fragment; both
     * constructors that take values overwrite it.
     */
    private static boolean isBookitButtonClicked = false;

    /**
     * Receives booking-details and book-class replies. It and cancelHandler are separate instances
     * of the same class, and both route by GymConstants.key, not by which instance was notified.
     */
    private MinbodyDescriptionHandler descriptionHandler;
    private MinbodyDescriptionHandler cancelHandler;
    /**
     * Values written to the shared GymConstants.key before each request, so the handler knows what
     * kind of reply it receives.
     */
    private static String BOOK_CLASS = "bookClass";
    private static String CANCEL_CLASS = "cancelClass";
    private static String BOOK_DETAILS = "bookDetails";
    /**
     * Last booking details that were laid out. bookClass reads client_id from it, so a booking
     * needs a details reply to have been processed first.
     */
    private MindbodyBookingDetails bookingDetails;
    CancelDetails cancelDetails;
    /**
     * Latest booking-details reply received by the handler.
     */
    private MindbodyBookingDetails mindbodyBookingDetails;

    /**
     * After setUpUIForEventsHavingBookingType it holds the remaining spots (max minus current),
     * not the current count.
     */
    private int currentCapacity;
    private int maxCapacity;
    /**
     * Used only by the share button.
     */
    private SocializeImplementation socializeAlert;
    /**
     * Passed on to the login fragment. Only the boolean constructor sets it; the other constructor
     * stores false.
     */
    private boolean isSettings = false;
    /**
     * Title used for the failure alerts.
     */
    String ERROR = "Whoops!";
    /**
     * Id sent with every request. When it is empty, requests use selectedEvent.getCmsEventId()
     * instead.
     */
    private String eventId = "";
    /**
     * Chooses where backToSchedulepage returns to, and is forwarded to the login and package
     * fragments.
     */
    private boolean isReservationList = false;
    /**
     * Reservation-list entry from the first constructor, or null otherwise. When it is present,
     * its status, title and time take precedence over the fetched details.
     */
    private MindbodyReservationList mindbodyReservationList;


    /**
     * Opens the page from a reservation list. It builds an Event from the list entry so the rest
     * of the fragment can read it through selectedEvent.
     */
    public EZFacilityMindBodyClassDetailsFragment(String eventId, MindbodyReservationList mindbodyReservationList, boolean isReservationList) {
        this.eventId = eventId;
        this.mindbodyReservationList = mindbodyReservationList;
        this.isReservationList = isReservationList;
        // Clears the static flag, so a page opened this way never books automatically.
        isBookitButtonClicked = false;
        isSettings = false;
        // The start time is copied into start time, start date and the stored start date, so every
        // field the schedule code reads holds the same value.
        Event event = new Event();
        event.setStartTime(mindbodyReservationList.getStartTimeUTC());
        event.setIsReservationList(isReservationList);
        event.setCmsEventId(mindbodyReservationList.getCmsEventId());
        event.setGymResultId(mindbodyReservationList.getGymResultId());
        event.setClassName(mindbodyReservationList.getTitle());
        event.setStartDate(mindbodyReservationList.getStartTimeUTC());
        event.setStartDateInDb(mindbodyReservationList.getStartTimeUTC());
        event.setEndDateInDb(mindbodyReservationList.getEndTimeUTC());
        event.setInstructorName(mindbodyReservationList.getResourceName());
        // The event is stored in the shared GymManager and then read back, so selectedEvent is
        // whatever the manager returns.
        GymManager.getInstance(getActivity()).setSelectedEvent(event);
        selectedEvent = GymManager.getInstance(getActivity()).getSelectedEvent();
        // onCreate reads eventId and isReservationList back from these arguments. isSettings is
        // not stored, so it reads back as false.
        Bundle arguments = new Bundle();
        arguments.putString("eventId", eventId);
        arguments.putBoolean("isReservationList", isReservationList);
        setArguments(arguments);
    }

    /**
     * Opens the page for the event already selected in GymManager. No eventId is stored in the
     * arguments, so eventId stays empty and every request uses the selected event's CMS id.
     */
    public EZFacilityMindBodyClassDetailsFragment(boolean isBookitButtonClicked, boolean isReservationList, boolean isSettings) {
        selectedEvent = GymManager.getInstance(getActivity()).getSelectedEvent();
        EZFacilityMindBodyClassDetailsFragment.isBookitButtonClicked = isBookitButtonClicked;
        this.isReservationList = false;
        this.isReservationList = isReservationList;
        this.isSettings = isSettings;
        // Only the two booleans go into the arguments; the static book-it flag is kept only in the
        // static field.
        Bundle arguments = new Bundle();
        arguments.putBoolean("isReservationList", isReservationList);
        arguments.putBoolean("isSettings", isSettings);
        setArguments(arguments);
    }

    /**
     * Used by the system when it recreates the fragment; the values come back from the arguments.
     */
    public EZFacilityMindBodyClassDetailsFragment() {
    }


    /**
     * Reads the arguments back before base setup runs. getString with a default of "" keeps
     * eventId non-null even when the key is absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eventId = getArguments().getString("eventId", "");
            isReservationList = getArguments().getBoolean("isReservationList");
            isSettings = getArguments().getBoolean("isSettings");
        }
        // The share helper is created here, once for the life of the fragment.
        socializeAlert = new SocializeImplementation(getActivity(),"");
        // A retained fragment is not recreated on configuration changes, so the values passed to
        // the constructors survive rotation; after a restore they come from the arguments.
        setRetainInstance(true);
        super.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = null;
        // With no container the fragment shows nothing, and no view setup follows.
        if (container == null) {
            return null;
        }
        // Global record of the visible fragment, shared with code outside this class.
        GymConstants.currentFragment = this;
        GymConstants.currentFragmentName = "EZFacilityMindBodyClassDetailsFragment";
        view = inflater.inflate(R.layout.activity_mindbody_class_details_activity, container, false);
        view.findViewById(R.id.mindbody_class_deatils_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title stays blank until the details are known. Each layout path later sets it to the
        // header text plus the class name.
        setReservationPageTitle("");
        goBack = (Button) view.findViewById(R.id.btn_mindbody_class_desc_goback);

        addToCalendarButton = (Button) view.findViewById(R.id.btn_mindbody_class_desc_add_to_cal);
        shareButton = (Button) view.findViewById(R.id.btn_mindbody_class_desc_share);
        moreInfoButton = (Button) view.findViewById(R.id.btn_mindbody_class_desc_moreinfo);
        tvClose = (TextView) view.findViewById(R.id.tvClose);
        tvTabToCall = (TextView) view.findViewById(R.id.tvTabToCall);
        reserveBtn = (Button) view.findViewById(R.id.btn_mindbody_reserve);
        tvWaitList = (TextView) view.findViewById(R.id.tvWaitlist);
        classDesc = (TextView) view.findViewById(R.id.text_class_deatils_class_desc);

        instructorName = (TextView) view.findViewById(R.id.text_class_deatils_instructor_name);
        classDetailsHeader = (TextView) view.findViewById(R.id.text_class_deatils_header);
        eventTimeAndDate = (TextView) view.findViewById(R.id.text_class_deatils_name);
        eventTimeAndDate.setTextColor(appTextColor);
        eventRemaining = (TextView) view.findViewById(R.id.text_class_deatils_remain);
        eventRemaining.setTextColor(appTextColor);



        classDesc.setTextColor(appTextColor);
        instructorName.setTextColor(appTextColor);
        classDetailsHeader.setTextColor(appTextColor);
        instructorTitle = (TextView) view.findViewById(R.id.text_class_deatils_instructor_header);
        tvClose.setTextColor(appTextColor);
        tvTabToCall.setTextColor(appTextColor);
        tvWaitList.setTextColor(appTextColor);
        instructorTitle.setTextColor(appTextColor);
        classDescriptionTitle = (TextView) view.findViewById(R.id.text_class_deatils_class_header);
        classDescriptionTitle.setTextColor(appTextColor);



        Utilities.setButtonBackground(goBack ,getActivity());
        Utilities.setButtonBackground(addToCalendarButton , getActivity());
        Utilities.setButtonBackground(shareButton ,getActivity());
        Utilities.setButtonBackground(moreInfoButton , getActivity());


        topLayout = (RelativeLayout) view.findViewById(R.id.mindbody_class_deatils_layout);

        // The detail area stays hidden until a layout path or an error branch makes it visible.
        // While an automatic booking runs, it stays hidden.
        topLayout.setVisibility(View.GONE);

        // The gym is looked up by the event's gym result id; the more-info and share buttons use
        // it.
        gym = GymManager.getInstance(getActivity()).readSelectedGym(selectedEvent.getGymResultId());

        descriptionHandler = new MinbodyDescriptionHandler();
        cancelHandler = new MinbodyDescriptionHandler();

        // Booking details are fetched in two cases. The first is when both login type and booking
        // type match the MIND_BODY constant (ignoring case) and the event is bookable. The second
        // is when the booking type equals the EZFacility constant exactly. Every other case is
        // laid out at once from the local Event, with no request.
        if ((GymConstants.MIND_BODY.equalsIgnoreCase(loginType) && GymConstants.MIND_BODY.equalsIgnoreCase(bookingType)
                && EventUtils.isEventBookable(gymConfig, gymManager.getSelectedEvent()))
                || (bookingType != null && bookingType.equals(GymConstants.EZFacility))) {
            // The fetch starts 500 ms after the view is created and runs on this thread's Looper.
            // It is skipped when the page was left in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        getBookingDetails();
                    }
                }
            }, 500);

        } else {
            setUpUIForEventsHavingNoBookingType(view);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Asks for the class's booking details; the reply arrives in descriptionHandler.update and
     * then goes to serverResponse.
     */
    private void getBookingDetails() {
        // The key must be set before the request, or the handler would not route the reply as
        // booking details.
        GymConstants.key = BOOK_DETAILS;
        EZFacilityMindbodyBookingDetailsService bookingDetailsService = new EZFacilityMindbodyBookingDetailsService(getActivity());
        // Observers are removed first so descriptionHandler is the only listener on this service.
        if (bookingDetailsService.countObservers() > 0) {
            bookingDetailsService.deleteObservers();
        }
        bookingDetailsService.addObserver(descriptionHandler);
        // The two conditions exclude each other because eventId does not change between them. If
        // eventId is empty and selectedEvent is null, no request is made and the page stays
        // hidden.
        if (!eventId.equals("")) {
            // The service URL-encodes the stored credentials.
            bookingDetailsService.getBookingDetails(eventId, Preferences.getEZFacilityUserName(getActivity()), Preferences.getEZFacilityUserPassword(getActivity()));
        }
        if(selectedEvent != null && eventId.equals("")){
            bookingDetailsService.getBookingDetails(selectedEvent.getCmsEventId(), Preferences.getEZFacilityUserName(getActivity()), Preferences.getEZFacilityUserPassword(getActivity()));
        }

    }

    /**
     * Builds the page from the local Event only, with no capacity data, for events that are not
     * booked through a remote service.
     */
    private void setUpUIForEventsHavingNoBookingType(View view) {

        topLayout.setVisibility(View.VISIBLE);
        // Here the title is set at once; in the other flow it waits for the details reply.
        setReservationPageTitle(getActivity().getResources().getString(R.string.class_details_header) + " " + selectedEvent.getClassName());

        // Empty or null text hides both the body and its heading, so no heading is left without
        // content.
        if (TextUtils.isEmpty(selectedEvent.getClassDescription())) {
            classDesc.setVisibility(View.GONE);
            classDescriptionTitle.setVisibility(View.GONE);
        }else{
            classDesc.setText(selectedEvent.getClassDescription());
            classDesc.setLinkTextColor(appTextColor);
            // Web addresses, email addresses and phone numbers in the description become tappable,
            // using the app text colour.
            Linkify.addLinks(classDesc, Linkify.ALL);

        }
        if (TextUtils.isEmpty(selectedEvent.getInstructorName())) {
            instructorName.setVisibility(View.GONE);
            instructorTitle.setVisibility(View.GONE);
        }else{
            instructorName.setText(selectedEvent.getInstructorName());
        }

        if (!TextUtils.isEmpty(selectedEvent.getClassName())) {
            classDetailsHeader.setText(selectedEvent.getClassName());
        }

        // The start date is split on spaces before formatting. Any failure is only logged, and the
        // date line is left empty.
        try {
            eventTimeAndDate.setText(Utilities.getTime(selectedEvent.getStartDate().split(" "), getActivity()));
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, "Exception ClassDetailsDialogFragment setClassDate", e.getMessage());
        }

        // This is the same view as eventRemaining; it is hidden here because no capacity is known
        // in this flow.
        TextView eventClassRemaining = (TextView) view.findViewById(R.id.text_class_deatils_remain);
        eventClassRemaining.setVisibility(View.GONE);

        LinearLayout childcareIndicatorLayout = (LinearLayout) view.findViewById(R.id.childcare_indicator_layout);
        ImageView childcareImage = (ImageView) view.findViewById(R.id.childcare_indicator_details);
        TextView childcareIndicatorText = (TextView) view.findViewById(R.id.childcare_indicator_text);
        childcareIndicatorText.setTextColor(appTextColor);
        // The layout, the image and the label are all toggled together, so no part of the
        // indicator shows on its own.
        if (selectedEvent.isChildcareAvailable()) {
            childcareIndicatorLayout.setVisibility(View.VISIBLE);
            childcareImage.setVisibility(View.VISIBLE);
            childcareIndicatorText.setVisibility(View.VISIBLE);
        } else {
            childcareIndicatorLayout.setVisibility(View.GONE);
            childcareImage.setVisibility(View.GONE);
            childcareIndicatorText.setVisibility(View.GONE);
        }


        TextView location = (TextView) view.findViewById(R.id.dialog_class_details_classlocation);
        location.setTextColor(appTextColor);
        // Location, and the biography below, are shown only when they have text, and hidden
        // otherwise.
        if (!TextUtils.isEmpty(selectedEvent.getLocation())) {
            location.setVisibility(View.VISIBLE);
            location.setText(selectedEvent.getLocation());
        } else {
            location.setVisibility(View.GONE);
        }
        TextView instructorBioTitle = (TextView) view.findViewById(R.id.dialog_class_details_biotitle);
        instructorBioTitle.setTextColor(appTextColor);

        TextView instructorBiography = (TextView) view.findViewById(R.id.dialog_class_details_bio);
        instructorBiography.setTextColor(appTextColor);
        if (TextUtils.isEmpty(selectedEvent.getInstructorDescription())) {
            instructorBiography.setVisibility(View.GONE);
            instructorBioTitle.setVisibility(View.GONE);
        } else {
            instructorBiography.setText(selectedEvent.getInstructorDescription());
            instructorBiography.setVisibility(View.VISIBLE);
            instructorBioTitle.setVisibility(View.VISIBLE);

        }

        // Reserve shows only when the event is bookable and its start is still in the future; a
        // past or non-bookable event has no reserve button.
        if (EventUtils.isEventBookable(gymConfig, selectedEvent)) {
            if (Utilities.isFutureDate(selectedEvent.getStartingDate())) {
                reserveBtn.setVisibility(View.VISIBLE);
            } else {
                reserveBtn.setVisibility(View.GONE);
            }
        } else {
            reserveBtn.setVisibility(View.GONE);
        }

        // Together with the next check, the more-info button is hidden when the link is null or
        // blank after trimming. Otherwise it keeps the visibility set by the layout.
        if (selectedEvent.getMore_Info() != null && TextUtils.isEmpty(selectedEvent.getMore_Info().trim()))
            moreInfoButton.setVisibility(View.GONE);
        if (selectedEvent.getMore_Info() == null)
            moreInfoButton.setVisibility(View.GONE);

        /**
         * To associate the button click to each different functional operations
         */
        setOnClickListener();

    }

    /**
     * Display strings built from the details reply and reused later by the success view and the
     * package page. Before any reply they are empty, and eventNameText is null.
     */
    private String eventNameText, eventStartDate = "", spotsRemaining = "";
    String eventTitle = "", eventTime = "", bookingStatus = "";
    /**
     * Set after a successful cancel so the next details refresh labels the button Reserve. In this
     * code nothing sets it back.
     */
    private boolean isAfterCancel = false;

    /**
     * Lays out the page from a details reply. For a class that is AVAILABLE while the book-it flag
     * is set, it starts the booking instead.
     */
    private void setUpUIForEventsHavingBookingType(
            MindbodyBookingDetails bookingDetails) {
        this.bookingDetails = bookingDetails;
        String duration = "";
        // The text after the last space in each date string, its time part, goes to
        // getEventDuration. The result is wrapped as " (N min)" and appended to the time line.
        if (gymConfig.isClassDurationEnabled()) {
            duration = " (" + Utilities.getEventDuration(bookingDetails.startDate.substring(bookingDetails.startDate.lastIndexOf(" ") + 1),
                    bookingDetails.endDate.substring(bookingDetails.endDate.lastIndexOf(" ") + 1)) + " min)";
        }
        // A reply without currentCapacity leaves the page as it is, with nothing laid out.
        if (bookingDetails != null && !(bookingDetails.currentCapacity == null)) {
            // A reservation-list entry wins over the reply for status, title and time. Its time is
            // formatted with the date, and each comma gets a following space.
            if (mindbodyReservationList != null) {
                bookingStatus = mindbodyReservationList.getMyBookingStatus();
                eventTitle = mindbodyReservationList.getTitle();
                eventTime = mindbodyReservationList.getStartTimeUTC();
                eventTime = Utilities.getTimeWithDate(eventTime, getActivity(), false).replace(",",", ");
            }else{
                bookingStatus = bookingDetails.booking_status;
                eventTitle = bookingDetails.className;
                eventTime = Utilities.getTime(bookingDetails.startDate.split(" "), getActivity());

            }
            // Only the text after the first comma is shown, when there is one. For example, "Mon,
            // 9:00 AM" splits into "Mon" and " 9:00 AM", and the second part is used. Any parts
            // after the second are dropped.
            String[] event = eventTime.split(",");
            if (event.length == 1) {
                eventTimeAndDate.setText(event[0] + duration);
                eventNameText = getResources().getString(
                        R.string.mindbody_purchase_message_for)
                        + eventTitle
                        + getResources().getString(
                        R.string.mindbody_class_details_on)
                        + event[0];
                eventStartDate = event[0] + duration;
            } else {
                eventTimeAndDate.setText(event[1] + duration);
                eventNameText = getResources().getString(
                        R.string.mindbody_purchase_message_for)
                        + eventTitle
                        + getResources().getString(
                        R.string.mindbody_class_details_on)
                        + event[1];
                eventStartDate = event[1] + duration;
            }

            // Both values must be numeric text, because parseInt throws otherwise and nothing here
            // catches it.
            currentCapacity = Integer.parseInt(bookingDetails.currentCapacity);
            maxCapacity = Integer.parseInt(bookingDetails.maxCapacity);
            // Example: a maximum of 20 with 15 taken gives 5. The spots text below then reads 5,
            // then the "of" string, then 20, then the "spots left" string.
            currentCapacity = maxCapacity - currentCapacity;

            spotsRemaining = currentCapacity
                    + getResources().getString(
                    R.string.mindbody_class_details_of)
                    + bookingDetails.maxCapacity
                    + getResources().getString(
                    R.string.mindbody_class_details_spots_left);

            // When the user came here by pressing book and the class is AVAILABLE, booking starts
            // straight away and the details page is laid out only if the booking needs a package
            // the member has none of.
            if (isBookitButtonClicked
                    && bookingDetails.booking_status
                    .equalsIgnoreCase("AVAILABLE")) {
                checkUserAlreadylogin();
            } else {
                // Manual path: the page is laid out, and the label logic below sets what the
                // reserve button will do.
                setReservationPageTitle(getActivity().getResources().getString(R.string.class_details_header) + " " + eventTitle);
                bookingStatus = bookingDetails.booking_status;
                // The checks that follow run in order, and each can override the one before. For
                // example, a full class whose status is "Scheduled" ends up showing a visible
                // Cancel button, not the waiting-list text.
                if (currentCapacity == 0) {
                    reserveBtn.setText(getResources().getString(
                            R.string.waiting_list));
                    reserveBtn.setVisibility(View.GONE);
                    tvWaitList.setVisibility(View.VISIBLE);
                } else {
                    reserveBtn.setVisibility(View.VISIBLE);
                }
                if (bookingDetails.bookable) {
                    reserveBtn.setVisibility(View.VISIBLE);
                    tvWaitList.setVisibility(View.GONE);
                    // A booked-but-bookable class gets the already-reserved label. The reserve
                    // click handler matches none of its labels to this one, so tapping it does
                    // nothing.
                    if (bookingDetails.isBooked) {
                        reserveBtn
                                .setText(getResources()
                                        .getString(
                                                R.string.mindbody_class_details_already_reserve));
                    } else {
                        reserveBtn
                                .setText(getResources()
                                        .getString(
                                                R.string.mindbody_class_details_reserve));
                    }
                }
                // The BOOKED constant is matched exactly, while "Scheduled" is matched ignoring
                // case. Either one turns the button into cancel.
                if (bookingStatus.equals(GymConstants.BOOKED)
                        || bookingStatus.equalsIgnoreCase("Scheduled")) {
                    reserveBtn.setVisibility(View.VISIBLE);
                    tvWaitList.setVisibility(View.GONE);
                    reserveBtn.setText(getResources().getString(
                            R.string.cancel_booking));
                }
                // After a successful cancel the button reads Reserve again, even if the refreshed
                // status still reports a booking.
                if (isAfterCancel) {
                    reserveBtn.setVisibility(View.VISIBLE);
                    tvWaitList.setVisibility(View.GONE);
                    reserveBtn.setText(getResources().getString(
                            R.string.mindbody_class_details_reserve));
                }
                // Listeners are bound again after every layout. Each call replaces the previous
                // listener on every view, so repeated calls do not stack.
                topLayout.setVisibility(View.VISIBLE);

                setOnClickListener();


                if (bookingDetails.description.equals("")) {
                    classDescriptionTitle.setVisibility(View.GONE);
                    classDesc.setVisibility(View.GONE);
                } else {
                    classDescriptionTitle.setVisibility(View.VISIBLE);
                    classDesc.setVisibility(View.VISIBLE);
                    classDesc.setText(bookingDetails.description);

                }
                instructorName.setText(bookingDetails.instructor);
                classDesc.setMovementMethod(new ScrollingMovementMethod());
                eventRemaining.setText(spotsRemaining);
                // The spots line is hidden only when the EZFacility constant holds one particular
                // value.
                if (GymConstants.EZFacility.equals("MyVolo")) {
                    eventRemaining.setVisibility(View.GONE);
                } else {
                    eventRemaining.setVisibility(View.VISIBLE);
                }
                classDetailsHeader.setText(eventTitle);

                if (selectedEvent.getMore_Info() != null && TextUtils.isEmpty(selectedEvent.getMore_Info().trim()))
                    moreInfoButton.setVisibility(View.GONE);
                if (selectedEvent.getMore_Info() == null)
                    moreInfoButton.setVisibility(View.GONE);

                // The log-in label is set only when both stored credentials are empty. Tapping it
                // goes through checkUserAlreadylogin, which opens login if either one is empty.
                if (Preferences.getEZFacilityUserName(getActivity()).equals("") && Preferences.getEZFacilityUserPassword(getActivity()).equals("")) {
                    reserveBtn.setText(getResources().getString(
                            R.string.log_in_to_book));
                }

            }

        }

    }


    /**
     * Binds all button actions. It is called from every layout and error path, so it must not
     * depend on state that only one path sets.
     */
    private void setOnClickListener() {
        moreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWebsite(selectedEvent.getMore_Info(), selectedEvent, gym);
            }
        });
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

        goBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button's label decides its action. It becomes "add to calendar" only
                // after a package-required reply with no packages on offer.
                if (goBack.getText().toString().equals(getResources().getString(R.string.add_to_calendar))) {
                    addToCalendar();
                } else {
                    backToSchedulepage();
                }

            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backToSchedulepage();

            }
        });

        tvTabToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the first phone of selectedGym, which may differ from gym above. The
                // phones are loaded on demand when the list is null or empty, and the tap does
                // nothing if none are found.
                List<Phone> list = selectedGym.getPhones();
                try {
                    if (list == null || GymConstants.ZERO == list.size()) {
                        gymManager.readPhonesForGym(selectedGym);
                        list = selectedGym.getPhones();
                    }
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, "init Contact page readPhonesForGym", e.getMessage());
                }
                if (list != null && list.size() > GymConstants.ZERO) {
                    Phone phoneObj = list.get(0);
                    String number = phoneObj.getPhoneNumber();
                    makeCalltoNumber(number);
                }
            }
        });

        // Reserve follows the same booking-type test as onViewCreated, but without the bookable
        // check.
        reserveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((GymConstants.MIND_BODY.equalsIgnoreCase(loginType) && GymConstants.MIND_BODY.equalsIgnoreCase(bookingType))
                        || (bookingType != null && bookingType.equals(GymConstants.EZFacility))) {
                    String textBtn = reserveBtn.getText().toString();
                    // Only the reserve, log-in and cancel labels lead to an action. Labels such as
                    // already-reserved or no-package-remaining make the tap a no-op.
                    if (textBtn.equals(getResources().getString(R.string.mindbody_class_details_reserve)) || textBtn.toString().equals(getResources().getString(R.string.log_in_to_book))) {
                        checkUserAlreadylogin();
                    } else if (textBtn.toString().equals(getResources().getString(R.string.cancel_booking))) {
                        cancelClass();
                    }
                } else {
                    processSteadystateBookingFlow(selectedEvent);
                }
            }
        });


    }

    /**
     * Booking for events without a remote booking service: it opens a reservation link, or adds
     * the class to the calendar when there is none.
     */
    private void processSteadystateBookingFlow(Event selectedEvent) {
        try {
            // A null reserve link throws inside the try and is only logged, so the tap then does
            // nothing.
            String reserveUrl = selectedEvent.getReserve_Class()
                    .trim();
            if (reserveUrl.length() > 0
                    || (bookingType != null && bookingType
                    .equals(GymConstants.EZFacility))) {

                // Two specific cloud directory names open the link in the external browser; every
                // other gym uses goToWebsite.
                if (gymConfig.getCloud_db_directory().equals("Harbor_Fitness")
                        || gymConfig.getCloud_db_directory().equals("UFC")) {
                    openDefaultBrowser(reserveUrl);
                } else {
                    goToWebsite(reserveUrl, selectedEvent, gym);
                }
            } else {
                // With no link and no EZFacility booking type, the event is offered for the
                // calendar instead.
                addToCalendar();
            }

        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, "Exception ScheduleDetailsDialogFragment processSteadystateBookingFlow", e.getMessage());

        }

    }

    /**
     * Dials the number, then records an analytics event carrying the number.
     */
    public void makeCalltoNumber(String number) {
        Utilities.callPhoneNumber(getActivity(), number);
        logEventWithParams(getResources().getString(R.string.contact_flurry_phone_key), number, getResources().getString(R.string.contact_flurry_phone_name));
    }

    /**
     * Sends a Flurry event. The gym name is added as "location" only in the aggregate app, and
     * only when a name is known.
     */
    private void logEventWithParams(String key, String value, String eventName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)
                && GymConstants.GYM_NAME != null)
            params.put("location", GymConstants.GYM_NAME);

        FlurryAgent.logEvent(eventName, params);
    }

    /**
     * Books the class with the stored credentials. The reply reaches descriptionHandler, whose
     * final branch passes it to serverResponseBookClass.
     */
    private void bookClass() {
        GymConstants.key = BOOK_CLASS;
        EZFacilityMindbodyBookClassService bookClassService = new EZFacilityMindbodyBookClassService(getActivity());
        if (bookClassService.countObservers() > 0) {
            bookClassService.deleteObservers();
        }
        bookClassService.addObserver(descriptionHandler);
        // The id is chosen as in getBookingDetails, but client_id always comes from the stored
        // details. Because of that, bookingDetails must already be set.
        if (!eventId.equals("")) {
            bookClassService.bookClass(Preferences.getEZFacilityUserName(getActivity()), Preferences.getEZFacilityUserPassword(getActivity()), eventId, bookingDetails.client_id);
        }
        if(selectedEvent != null && eventId.equals("")){
            bookClassService.bookClass(Preferences.getEZFacilityUserName(getActivity()),
                    Preferences.getEZFacilityUserPassword(getActivity()),
                    selectedEvent.getCmsEventId(),
                    bookingDetails.client_id);

        }

    }

    /**
     * Puts the login fragment over this page and on the back stack, so back returns here. The
     * final true goes to the login fragment's constructor, whose meaning is defined there.
     */
    private void gotoLoginView() {
        EZFacilityMindbodyLoginFragment loginFragment = new EZFacilityMindbodyLoginFragment("", isReservationList, isSettings, true);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        ft.add(R.id.mindbody_frame, loginFragment, "MindbodyLoginFragment");
        ft.addToBackStack("MindbodyLoginFragment").commit();
    }

    /**
     * Cancels the booking. The reply goes to cancelHandler, and the handler casts it to
     * CancelDetails because the key says CANCEL_CLASS.
     */
    private void cancelClass() {
        GymConstants.key = CANCEL_CLASS;
        EZFacilityMindbodyCancelClassService cancelClassService = new EZFacilityMindbodyCancelClassService(getActivity());
        if (cancelClassService.countObservers() > 0) {
            cancelClassService.deleteObservers();
        }

        // Observers are cleared first so only cancelHandler receives this reply.
        cancelClassService.addObserver(cancelHandler);

        if (!eventId.equals("")) {
            cancelClassService.cancelClass(Preferences.getEZFacilityUserName(getActivity()), Preferences.getEZFacilityUserPassword(getActivity()),
                    eventId);
        }
        if(selectedEvent != null && eventId.equals("")) {
            cancelClassService.cancelClass(Preferences.getEZFacilityUserName(getActivity()), Preferences.getEZFacilityUserPassword(getActivity()),
                    selectedEvent.getCmsEventId());

        }

    }

    /**
     * Leaves this page by starting a new activity and finishing the current one. Reservation-list
     * pages return to the reservation list, and all others return to the schedule.
     */
    public void backToSchedulepage() {
        if (isReservationList) {
            Intent loginIntent = new Intent(getActivity(),
                    MindbodyBaseActivity.class);
            loginIntent.putExtra("isReservationList", true);
            getActivity().startActivity(loginIntent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
        } else {
            startActivity(new Intent(getActivity(), SchedulesActivity.class));
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_right_out);
        }
    }

    /**
     * Both stored credentials must be non-empty to book; otherwise login opens first.
     */
    private void checkUserAlreadylogin() {
        if (Preferences.getEZFacilityUserName(getActivity()).equals("") || Preferences.getEZFacilityUserPassword(getActivity()).equals("")) {
            gotoLoginView();
        } else {
            bookClass();
        }
    }



            /**
             * Acts on a booking reply by its status code, compared ignoring case. Success and
             * payment-required open their own views, package-required opens the package page or a
             * no-package state, and anything else shows an alert.
             */
            private void serverResponseBookClass(MindbodyBookClass bookClass) {
        if (GymConstants.SUCCESS.equalsIgnoreCase(bookClass.statusCode)) {
            goToSuccessView(eventNameText, eventStartDate, spotsRemaining);
        } else if (GymConstants.PAYMENT_REQUIRED
                .equalsIgnoreCase(bookClass.statusCode)) {
            goToPurchaseMessageView(eventNameText);
        } else if (GymConstants.PACKAGE_REQUIRED
                .equalsIgnoreCase(bookClass.statusCode)) {
            // Package-required with packages on offer goes to the package page; with none on
            // offer, the page switches to a no-package state.
            if (bookClass.mindbodyPurchaseItems.size() != 0) {
                nextPackagePage(bookClass);
            } else {
                // The flag is cleared before the re-layout so setUpUIForEventsHavingBookingType
                // takes the manual branch instead of booking again.
                isBookitButtonClicked = false;
                setUpUIForEventsHavingBookingType(bookingDetails);
                tvClose.setVisibility(View.VISIBLE);
                tvTabToCall.setVisibility(View.VISIBLE);
                eventRemaining.setVisibility(View.VISIBLE);
                List<Phone> list = selectedGym.getPhones();
                try {
                    if (list == null || GymConstants.ZERO == list.size()) {
                        gymManager.readPhonesForGym(selectedGym);
                        list = selectedGym.getPhones();
                    }
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, "init Contact page readPhonesForGym", e.getMessage());
                }
                if (list != null && list.size() > GymConstants.ZERO) {
                    tvTabToCall.setText(getResources().getString(R.string.tab_to_call));
                } else {
                    tvTabToCall.setText(getResources().getString(R.string.please_to_call));
                }
                // Back now adds to the calendar, and the reserve label becomes one that the
                // reserve handler ignores.
                goBack.setText(getResources().getString(R.string.add_to_calendar));
                reserveBtn.setText(getResources().getString(R.string.no_package_remain));
                setOnClickListener();


            }
        } else {
            // Every other status ends with the same fixed alert text, whatever code was returned.
            Utilities.getMindBodyErrorTitle(bookClass.statusCode, getActivity());
            createAlert(ERROR, "Session is not able to be booked");
        }
    }

    /**
     * Records an add-to-calendar event with the class name, always tagged as coming from the
     * schedule screen.
     */
    @Override
    public void calendarFlurryData(String eventName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ClassName", eventName);
        params.put("from", "Schedule Screen");
        if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)
                && GymConstants.GYM_NAME != null)
            params.put("location", GymConstants.GYM_NAME);
        FlurryAgent.logEvent("Add to calendar", params);
    }

    /**
     * Opens a new login fragment after the stored credentials were rejected. It is added on the
     * back stack, so back returns to this page.
     */
    private void loginPage() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        EZFacilityMindbodyLoginFragment loginFragment = new EZFacilityMindbodyLoginFragment();
        ft.add(R.id.mindbody_frame, loginFragment,
                "EZFacilityMindbodyLoginFragment");
        ft.addToBackStack("EZFacilityMindbodyLoginFragment").commit();
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,
                R.anim.slide_out_to_top);

    }

    /**
     * Opens the package page. Its arguments receive the booking reply and the display strings
     * built by setUpUIForEventsHavingBookingType.
     */
    private void nextPackagePage(MindbodyBookClass bookClass) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookClass", bookClass);
        bundle.putString(EZFacilityMindBodyPackageDetails.BUNDLE_EVENT_NAME, eventTitle);
        bundle.putString(
                EZFacilityMindBodyPackageDetails.BUNDLE_EVENT_START_DATE,
                eventStartDate);
        bundle.putString(
                EZFacilityMindBodyPackageDetails.BUNDLE_EVENT_REMAINING_SPOTS,
                spotsRemaining);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        EZFacilityMindBodyPackageDetails packageDetailsFragment;
        // eventId is used when it is set; otherwise the selected event's CMS id is used.
        if (!eventId.equals("")) {
            packageDetailsFragment = new EZFacilityMindBodyPackageDetails(eventId, isReservationList,
                    isBookitButtonClicked);
        }else if (selectedEvent != null && eventId.equals("")) {
            packageDetailsFragment = new EZFacilityMindBodyPackageDetails(selectedEvent.getCmsEventId(), isReservationList,
                    isBookitButtonClicked);

        }else{
            packageDetailsFragment = new EZFacilityMindBodyPackageDetails(selectedEvent.getCmsEventId(), isReservationList,
                    isBookitButtonClicked);
        }
        // The bundle is merged into the arguments the package fragment's constructor created, so
        // that constructor must set arguments.
        packageDetailsFragment.getArguments().putAll(bundle);
        ft.add(R.id.mindbody_frame, packageDetailsFragment,
                "EZFacilityMindBodyPackageDetails");
        ft.addToBackStack("EZFacilityMindBodyPackageDetails").commit();

    }

    /**
     * Handles a booking-details reply. The status code is checked first, then status-message
     * substrings in a fixed order, and any other reply is laid out as class details.
     */
    private void serverResponse(MindbodyBookingDetails bookingDetails) {
        // The not-found and timeout branches show the header area without a reserve button. The
        // not-found alert's Okay then returns to the schedule.
        if (GymConstants.MINDBODY_NOT_FOUND.trim().equalsIgnoreCase(bookingDetails.statusCode)) {
            String message = getString(R.string.ezfacility_class_no_longer_available_error);
            createOkAlert(ERROR, message);
            topLayout.setVisibility(View.VISIBLE);
            reserveBtn.setVisibility(View.GONE);
            instructorTitle.setVisibility(View.GONE);
            classDescriptionTitle.setVisibility(View.GONE);
            setOnClickListener();
        } else if (GymConstants.CONNECTION_TIMOUT.trim().equalsIgnoreCase(bookingDetails.statusCode)) {
            String message = getString(R.string.mindbody_message_connection_timout);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            topLayout.setVisibility(View.VISIBLE);
            reserveBtn.setVisibility(View.GONE);
            instructorTitle.setVisibility(View.GONE);
            classDescriptionTitle.setVisibility(View.GONE);
            setOnClickListener();
        } else if (bookingDetails.statusMessage != null && bookingDetails.statusMessage.contains(getString(R.string.ezfacility_invalid_login))) {
            Preferences.savEZFacilityUserToPreference(getActivity(), "", "");
            Toast.makeText(getActivity(), bookingDetails.statusMessage, Toast.LENGTH_SHORT).show();
            loginPage();
        } else if (bookingDetails.statusMessage != null && bookingDetails.statusMessage.contains("Internal server error")) {
            Toast.makeText(getActivity(), bookingDetails.statusMessage, Toast.LENGTH_SHORT).show();
            backToSchedulepage();
        } else if (bookingDetails.statusMessage != null && bookingDetails.statusMessage.contains("Event not Found")) {
            String message = getString(R.string.ezfacility_class_no_longer_available_error);
            createOkAlert(ERROR, message);
            topLayout.setVisibility(View.VISIBLE);
            reserveBtn.setVisibility(View.GONE);
            instructorTitle.setVisibility(View.GONE);
            classDescriptionTitle.setVisibility(View.GONE);
            setOnClickListener();
        } else {
            setUpUIForEventsHavingBookingType(bookingDetails);
        }
    }

    /**
     * Observer for every service reply on this page. It routes by the shared GymConstants.key, so
     * the branch taken depends on which request was started most recently.
     */
    class MinbodyDescriptionHandler implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // A null reply of any kind shows a toast and leaves for the schedule page.
            if (data != null) {
                if (GymConstants.key.equalsIgnoreCase(BOOK_DETAILS)) {
                    if (data instanceof MindbodyBookingDetails) {
                        mindbodyBookingDetails = (MindbodyBookingDetails) data;
                        serverResponse(mindbodyBookingDetails);
                        GymConstants.key = "";
                    }
                } else if (GymConstants.key.equalsIgnoreCase(CANCEL_CLASS)) {
                    // The key is cleared before getBookingDetails sets it again for the refresh
                    // that follows.
                    GymConstants.key = "";
                    cancelDetails = (CancelDetails) data;
                    if (cancelDetails.status_code.equals("SUCCESS")) {
                        reserveBtn
                                .setText(getResources()
                                        .getString(
                                                R.string.mindbody_class_details_reserve));
                        // A successful cancel marks the page, fetches fresh details, then shows an
                        // alert titled with the status code.
                        isAfterCancel = true;
                        getBookingDetails();
                        createAlert(cancelDetails.status_code, getResources().getString(R.string.ezfacility_booking_canceled));
                    } else {
                        createAlert(ERROR, cancelDetails.status_message);
                    }
                } else {
                    // Any other key value, including BOOK_CLASS, routes the reply here; it is used
                    // only if it is a MindbodyBookClass.
                    if (data instanceof MindbodyBookClass) {
                        MindbodyBookClass bookClass = (MindbodyBookClass) data;
                        serverResponseBookClass(bookClass);

                    }
                }
            } else {
                Toast.makeText(getActivity(), "Server error, please try again.", Toast.LENGTH_LONG).show();
                backToSchedulepage();
            }

        }

    }

    /**
     * Blocking alert whose only exit is Okay, which returns to the schedule page. It is shown only
     * while the activity is not finishing, and the dialog is returned either way.
     */
    public AlertDialog createOkAlert(String title, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backToSchedulepage();
                        alertDialog.dismiss();

                    }
                });
        alertDialog.setCancelable(false);
        // Showing a dialog for a finishing activity is skipped, but the dialog is still built and
        // returned.
        if (getActivity() != null && !getActivity().isFinishing()) {
            alertDialog.show();
        }
        // The back and search keys are consumed, so they cannot dismiss the dialog; every other
        // key is passed on.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return alertDialog;
    }

    /**
     * Marks the database download as ready, then either starts a full refresh or reports that
     * there is no network.
     */
    public void sqliteDownload() {
        GymConstants.SQLITE_DOWNLOAD_READY = true;
        CheckConnectivity connectivity = new CheckConnectivity();
        if (connectivity.checkNow(getActivity())) {
            Utilities.startAggregatorDatabaseDownloadServiceForPush(getActivity());
            Intent intent = new Intent(getActivity(), SqliteRefreshActivity.class);
            // The flags clear the whole task, so the refresh screen becomes the only activity, and
            // this one is finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();

        } else {
            // With no connection, only a no-network alert is shown, and nothing is downloaded.
            DialogUtils dialogUtils = new DialogUtils(getActivity());
            dialogUtils.createOkAlert(getResources().getString(R.string.no_network), "");
        }

    }

}
