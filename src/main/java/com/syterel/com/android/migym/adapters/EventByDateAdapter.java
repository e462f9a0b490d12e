/*
 * Binds a list of schedule events, with date header rows mixed in, to list rows. getView picks a
 * header or event layout by position, inflates it once, caches its child views in a holder kept in
 * the view's tag, and then fills it through setHeaderViews or setRowViews on every bind.
 * setRowViews sets up the reserve button from the booking type, the reservations cached in
 * GymConstants.listOfBookedClasses, the event's bookability and whether the class is still ahead.
 * A tap on the reserve button goes through checkAnyLoginFlowExist to an external browser,
 * MindbodyBaseActivity, a web view dialog, or the device calendar with a Flurry log. A tap on the
 * row opens MindbodyBaseActivity for the event. Theme colours and the booking and login types are
 * read once, in the constructor.
 */
package com.syterel.com.android.migym.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syterel.com.android.migym.View.Views.WebviewDialogFragment;
import com.syterel.com.android.migym.reservationflow.info.MindbodyReservationList;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.migym.memberme.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventByDateAdapter extends EventAdapter {

    /**
     * A single span instance is shared by every row that strikes through text; each use covers the
     * whole length of one text field.
     */
    private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
    /**
     * Passed to the web view dialog under the "gymName" argument.
     */
    public String gymName;
    protected GymManager gymManager;

    /**
     * Rewritten on each bind of an EZFacility row with a cached reservation, so it holds the text
     * of the row bound most recently and is read only right after it is set.
     */
    private String availableSlotsText = "";// subtitle under reserve button
    /**
     * Cast to Activity when opening MindbodyBaseActivity and to FragmentActivity for the web view
     * dialog, so both paths need an activity context.
     */
    private Context context;
    /**
     * When false, the location line stays hidden even if the event has a club name.
     */
    private boolean shouldDisplayLocations;
    private GymConfig gymConfig;
    /**
     * These colours are read once here, so a theme change made later only shows up in a new
     * adapter.
     */
    private final int appTextColor;
    private final int tertiaryColor;
    private final int backgroundColor;
    private final int updatedTextColor;
    private final int brandColor;
    /**
     * May be null; every comparison checks for null first or calls equals on a constant. Equal to
     * GymConstants.EZFacility, it selects the EZFacility layout and the slot-based reserve logic.
     */
    private final String bookingType;
    /**
     * Together with bookingType, decides whether a bookable event goes to the in-app MindBody
     * flow.
     */
    private final String loginType;

    public EventByDateAdapter(Context context, int textViewResourceId, ArrayList<Event> objects, String gymName,
                              boolean displayLocations) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.gymName = gymName;
        this.shouldDisplayLocations = displayLocations;
        gymConfig = GymConfig.getInstance();
        this.appTextColor = gymConfig.getTheme_text_color();
        this.tertiaryColor = Utilities.getTertiaryColor();
        this.backgroundColor = Utilities.getBackgroundColor();
        this.updatedTextColor = Utilities.getUpdatedTextColor();
        this.brandColor = Utilities.brandColor();
        this.bookingType = gymConfig.getBooking_type();
        this.loginType = gymConfig.getLogin_type();
    }

    // 0 = date header row, 1 = event row
    @Override
    public int getItemViewType(int position) {
        // separatorsSet holds the positions of date header rows. Any position in it is a header
        // (type 0); every other position is an event (type 1).
        return separatorsSet.contains(position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle header and event views separately, so a convertView
        // always arrives with the same layout as its type, which the tag casts in getView rely on.
        return 2;
    }

    public int positionForDateSeparator(Date date) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Event eventdata = getItem(position);
        final int type = getItemViewType(position);
        RowHolder viewHolder = null;
        HeaderHolder header = null;
        switch (type) {
            case 1:
                // With no context nothing is built, and convertView is returned as it came,
                // possibly null.
                if (context == null) {
                    return row;
                }
                if (row == null) {
                    // Both layouts must contain every ID looked up below, or the holder gets null
                    // views and the setters throw.
                    if (bookingType != null && bookingType.equals(GymConstants.EZFacility)) {
                        row = inflater.inflate(R.layout.ezfacility_schedule_list_item_by_date, parent, false);
                    } else {
                        row = inflater.inflate(R.layout.schedule_list_item_by_date, parent, false);
                    }
                    // The holder is built once per inflated view; only styling that does not
                    // depend on the event is applied here.
                    viewHolder = new RowHolder();
                    viewHolder.parentView = row;
                    viewHolder.time = (TextView) row.findViewById(R.id.time);
                    viewHolder.className = (TextView) row.findViewById(R.id.className);
                    viewHolder.instructorName = (TextView) row.findViewById(R.id.instructor);
                    viewHolder.locationName = (TextView) row.findViewById(R.id.location);
                    viewHolder.calenderImage = (ImageView) row.findViewById(R.id.calendaricon);
                    viewHolder.exclamationIcon = (ImageView) row.findViewById(R.id.exclamation_icon);
                    viewHolder.updated = (TextView) row.findViewById(R.id.updated_text);
                    viewHolder.reserve = (TextView) row.findViewById(R.id.calendar_reserve_text);
                    viewHolder.slotText = (TextView) row.findViewById(R.id.tvSlotDetails);
                    viewHolder.reserveLayout = (LinearLayout) row.findViewById(R.id.reserveLayout);
                    viewHolder.childcareImage = (ImageView) row.findViewById(R.id.childcare_indicator_bydate);
                    viewHolder.eventDuration = (TextView) row.findViewById(R.id.time_duration);
                    viewHolder.reserve.setTextColor(appTextColor);
                    viewHolder.slotText.setTextColor(appTextColor);
                    viewHolder.updated.setTextColor(updatedTextColor);
                    viewHolder.parentView.setBackgroundColor(backgroundColor);
                    setRowTextColorToPrimaryColor(viewHolder);
                    row.setTag(viewHolder);
                } else {
                    // A recycled row reuses its holder, so everything tied to the event must be
                    // set again in setRowViews.
                    viewHolder = (RowHolder) row.getTag();
                }
                setRowViews(viewHolder, eventdata);
                break;
            case 0:
                if (row == null) {
                    // Inflated with no parent, so the root layout parameters from the XML are not
                    // applied.
                    row = inflater.inflate(R.layout.schedule_header_item_by_date, null);
                    header = new HeaderHolder();
                    header.date = (TextView) row.findViewById(R.id.date);
                    header.dayOfWeek = (TextView) row.findViewById(R.id.dayOfWeek);
                    header.headerSeparator = row.findViewById(R.id.schedule_date_header_separator);
                    header.parentView = row;
                    header.parentView.setBackgroundColor(backgroundColor);
                    setHeaderStyle(header);
                    row.setTag(header);
                } else {
                    header = (HeaderHolder) row.getTag();
                }
                // Runs on both new and recycled header views to show the date of this position's
                // event.
                setHeaderViews(header, eventdata);
                break;
        }
        return row;
    }

    private void setRowTextColorToPrimaryColor(RowHolder rowHolder) {
        rowHolder.instructorName.setTextColor(appTextColor);
        rowHolder.className.setTextColor(appTextColor);
        rowHolder.locationName.setTextColor(appTextColor);
        rowHolder.time.setTextColor(appTextColor);
    }

    /**
     * Date, weekday and separator line all take the app text colour, so a header matches the event
     * rows.
     */
    private void setHeaderStyle(HeaderHolder headerHolder) {
        headerHolder.date.setTextColor(appTextColor);
        headerHolder.dayOfWeek.setTextColor(appTextColor);
        headerHolder.headerSeparator.setBackgroundColor(appTextColor);
    }

    private void setHeaderViews(HeaderHolder h, Event data) {
        // A header is neither clickable nor enabled, so tapping it does nothing.
        h.parentView.setClickable(false);
        h.parentView.setEnabled(false);
        h.date.setText(Utilities.getHederStartDate(data.getStartDate(), context));
        h.dayOfWeek.setText(data.getDayOfWeek());
    }

    /**
     * Used only for CorePower classes marked "Canceled-", together with the strike-through.
     */
    private void setRowTextColorToTertiaryColor(RowHolder rowHolder) {
        rowHolder.instructorName.setTextColor(tertiaryColor);
        rowHolder.className.setTextColor(tertiaryColor);
        rowHolder.locationName.setTextColor(tertiaryColor);
        rowHolder.time.setTextColor(tertiaryColor);
    }

    /**
     * Every visibility, colour, alpha, stroke and enabled state is set on each branch or reset at
     * its start, because a recycled row keeps whatever the previous event left on it.
     */
    private void setRowViews(RowHolder viewHolder, Event data) {

        if (gymConfig.isClassDurationEnabled()) {
            viewHolder.eventDuration.setVisibility(View.VISIBLE);
            // Takes the part after the last space in each stored start and end value (for example
            // "09:00" and "09:45"), passes both to getEventDuration and appends " min".
            viewHolder.eventDuration.setText(Utilities.getEventDuration(data.getStartDateInDb().substring((data.getStartDateInDb().lastIndexOf(" ") + 1)),
                    data.getEndDateInDb().substring(data.getEndDateInDb().lastIndexOf(" ") + 1)) + " min");
        } else {
            viewHolder.eventDuration.setVisibility(View.GONE);
        }

        viewHolder.parentView.setClickable(true);
        // The tag holds this event, but the click listener below uses the captured data instead.
        viewHolder.reserveLayout.setTag(data);
        // Read back by the row click listener through the tag of the parent view.
        viewHolder.data = data;
        // Strips out all instances of "*" from the class name.
        className = data.getClassName();
        // className is not a local; each bind overwrites it, and the CorePower check below reads
        // it. For "Yoga*" the name becomes "Yoga" and the updated icon and text are shown.
        if (className.contains("*")) {
            className = className.replace('*', ' ').trim(); // replaces the "*"
            // with a blank
            // and removes
            // the white
            // space around
            viewHolder.exclamationIcon.setVisibility(View.VISIBLE);
            viewHolder.updated.setVisibility(View.VISIBLE);
            viewHolder.updated.setText(context.getResources().getString(R.string.schedule_updated_text));

        } else {
            viewHolder.exclamationIcon.setVisibility(View.GONE);
            viewHolder.updated.setVisibility(View.GONE);
        }

        // The childcare icon depends on the event alone and is reset on every bind.
        if (data.isChildcareAvailable()) {
            viewHolder.childcareImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.childcareImage.setVisibility(View.GONE);
        }

        // change the color of the icon, and reserve text if this event is for
        // today or for futureDate
        if (Utilities.isFutureDate(data.getStartingDate())) {

            viewHolder.reserveLayout.setVisibility(View.VISIBLE);
            // In the EZFacility case the reserve text and icon start visible and the slot text
            // hidden; the branches below change them.
            if (bookingType != null && bookingType.equals(GymConstants.EZFacility)) {
                viewHolder.reserve.setVisibility(View.VISIBLE);
                viewHolder.calenderImage.setVisibility(View.VISIBLE);
                viewHolder.slotText.setVisibility(View.GONE);

                // The background's current drawable must be a GradientDrawable, or this cast
                // throws. It is mutated so its stroke is this row's own. A stroke width of 0 hides
                // the button border.
                GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.reserveLayout.getBackground().mutate().getCurrent();
                // Resets the alpha and the stroke because a recycled row may still be dimmed to
                // 0.5 or have no border from a fully booked or unavailable event.
                viewHolder.reserveLayout.setAlpha(1);
                gradientDrawable.setStroke(2, appTextColor);
                viewHolder.calenderImage.setColorFilter(appTextColor);
                viewHolder.reserve.setTextColor(appTextColor);
                // The map is shared and static, keyed by CMS event id; only events found in it get
                // slot counts and a booking status.
                if (GymConstants.listOfBookedClasses.containsKey(data.getCmsEventId())) {
                    MindbodyReservationList mindbodyReservationList = GymConstants.listOfBookedClasses.get(data.getCmsEventId());
                    if (GymConstants.EZFacility.equalsIgnoreCase("EZFacility")) {
                        // With 3 slots available out of 10 the subtitle reads "(3/10 " plus the
                        // "left" string plus ")", shown at half opacity.
                        availableSlotsText = "(" + mindbodyReservationList.getSlotsAvailable() + "/" + mindbodyReservationList.getSlotsTotal() + " " + context.getResources().getString(R.string.left) + ")";
                        viewHolder.slotText.setText(availableSlotsText);
                        viewHolder.slotText.setAlpha((float) 0.5);
                        // A "Scheduled" status means the member already holds this class, shown
                        // with the reserved icon and text in the brand colour.
                        if (mindbodyReservationList.getMyBookingStatus() != null && mindbodyReservationList.getMyBookingStatus().equals("Scheduled")) {
                            viewHolder.reserve.setText(context.getResources().getString(R.string.reserved));
                            viewHolder.calenderImage.setImageResource(R.drawable.reserved_icon);
                            viewHolder.calenderImage.setColorFilter(brandColor);
                            viewHolder.slotText.setVisibility(View.VISIBLE);
                            viewHolder.reserve.setTextColor(brandColor);
                        } else {
                            // A positive total marks the Event itself as bookable, which changes
                            // the later isEventBookable check on tap. Then a free slot shows
                            // Reserve; zero free slots show Fully booked, with no icon and dimmed.
                            if (mindbodyReservationList.getSlotsTotal() > 0) {
                                data.setIsBookable(true);
                                if (mindbodyReservationList.getSlotsAvailable() > 0) {
                                    viewHolder.reserve.setText(context.getResources().getString(R.string.reserve));
                                    viewHolder.calenderImage.setImageResource(R.drawable.schedule_icon);
                                    viewHolder.slotText.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder.reserve.setText(context.getResources().getString(R.string.fully_booked));
                                    viewHolder.calenderImage.setVisibility(View.GONE);
                                    viewHolder.slotText.setVisibility(View.VISIBLE);
                                    viewHolder.reserveLayout.setAlpha((float) 0.5);
                                }
                            } else {
                                // A total of 0 shows Bookings not available, dimmed and with no
                                // border.
                                viewHolder.reserve.setText(context.getResources().getString(R.string.bookings_not_available));
                                viewHolder.calenderImage.setVisibility(View.GONE);
                                viewHolder.reserveLayout.setAlpha((float) 0.5);
                                viewHolder.slotText.setVisibility(View.VISIBLE);
                                gradientDrawable.setStroke(0, appTextColor);
                            }
                        }
                    } else if (GymConstants.EZFacility.equalsIgnoreCase("MyVolo")) {
                        viewHolder.reserve.setText(context.getResources().getString(R.string.reserved));
                        viewHolder.calenderImage.setImageResource(R.drawable.reserved_icon);
                        gradientDrawable.setStroke(2, brandColor);
                    } else {
                        viewHolder.reserve.setText(context.getResources().getString(R.string.reserve));
                        viewHolder.calenderImage.setImageResource(R.drawable.schedule_icon);
                    }
                } else {
                    // An event that is not in the reservation map falls back to the general
                    // bookability rule from EventUtils.
                    if (EventUtils.isEventBookable(gymConfig, data)) {

                        viewHolder.reserve.setText(context.getResources().getString(R.string.reserve));
                        viewHolder.calenderImage.setImageResource(R.drawable.schedule_icon);

                    } else {
                        // Not bookable: offer "add to calendar" instead
                        viewHolder.reserve.setText(context.getResources().getString(R.string.add_to_cal));
                        viewHolder.calenderImage.setImageResource(R.drawable.calendar_icon);
                        // A stroke width of 0 removes the border, so Add to calendar appears
                        // without one.
                        gradientDrawable.setStroke(0, appTextColor);
                    }
                }

            } else if (EventUtils.isEventBookable(gymConfig, data)) {

                // if the event is bookable, then show the reserve button
                viewHolder.reserve.setVisibility(View.VISIBLE);
            } else {
                // The reserve layout stays visible, so a tap on it still goes to the calendar
                // path.
                viewHolder.reserve.setVisibility(View.GONE);
            }
        } else {
            // Hides the reservation button if this is a past class, we'll leave
            // the layout there so
            // users can still tap on the row to view the class description.
            viewHolder.reserveLayout.setVisibility(View.INVISIBLE);
        }

        // Displays the instructor name if it exists
        String instructorName = data.getInstructorName().trim();
        // The name is trimmed before this check, so a name made only of spaces hides the view.
        if (instructorName != null && instructorName.length() > 0) {
            viewHolder.instructorName.setText(instructorName, TextView.BufferType.SPANNABLE);
            viewHolder.instructorName.setVisibility(View.VISIBLE);
        } else {
            // Hide the view if instructor is null or an empty string
            viewHolder.instructorName.setVisibility(View.GONE);
        }

        // checks if the gym location string is not null.
        String locationName = data.getClubName();
        // A non-empty check is not made here, so an empty club name still shows an empty, visible
        // line.
        if (locationName != null && shouldDisplayLocations) {
            viewHolder.locationName.setVisibility(View.VISIBLE);
            viewHolder.locationName.setText(locationName, TextView.BufferType.SPANNABLE);
        } else {
            viewHolder.locationName.setVisibility(View.GONE);
        }

        // Displays the time
        String time = data.getStartTime().trim();
        // For CorePower gyms a "Canceled-" marker is removed from the name, the row is struck
        // through, greyed with the tertiary colour and its reserve button disabled.
        if (gymConfig.isCorePower()) {
            if (className.contains("Canceled-")) {
                className = className.replace("Canceled-", "");
                viewHolder.className.setText(className.trim());
                // Setting the text as SPANNABLE makes getText return a Spannable, which the cast
                // on the next line needs; the span covers the untrimmed name that was just set.
                viewHolder.className.setText(className, TextView.BufferType.SPANNABLE);
                Spannable classNameText = (Spannable) viewHolder.className.getText();
                classNameText.setSpan(STRIKE_THROUGH_SPAN, 0, className.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.time.setText(time, TextView.BufferType.SPANNABLE);
                Spannable timeText = (Spannable) viewHolder.time.getText();
                timeText.setSpan(STRIKE_THROUGH_SPAN, 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The instructor text was set as SPANNABLE above, so the cast holds; it runs only
                // when the name is shown.
                if (instructorName != null && instructorName.length() > 0) {
                    Spannable instructorText = (Spannable) viewHolder.instructorName.getText();
                    instructorText.setSpan(STRIKE_THROUGH_SPAN, 0, instructorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The location text was set as SPANNABLE only when locations are shown, which this
                // condition repeats before casting.
                if (locationName != null && locationName.length() > 0 && shouldDisplayLocations) {
                    Spannable locationText = (Spannable) viewHolder.locationName.getText();
                    locationText.setSpan(STRIKE_THROUGH_SPAN, 0, locationName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A disabled view takes no taps, so a cancelled class cannot be reserved or added
                // to the calendar from its button.
                viewHolder.reserveLayout.setEnabled(false);
                if (bookingType != null && bookingType.equals(GymConstants.EZFacility)) {
                    viewHolder.calenderImage.setImageResource(R.drawable.schedule_icon);
                } else {
                    Utilities.setImageButtonEnabled(context, false, viewHolder.calenderImage, R.drawable.calendar_icon);
                }
                setRowTextColorToTertiaryColor(viewHolder);
            } else {
                // Turns the button and icon back on, since a recycled row may have shown a
                // cancelled class before.
                viewHolder.reserveLayout.setEnabled(true);
                viewHolder.calenderImage.setEnabled(true);
                viewHolder.className.setText(className.trim());
                viewHolder.time.setText(time);
                setRowTextColorToPrimaryColor(viewHolder);
            }
        } else {
            viewHolder.reserveLayout.setEnabled(true);
            viewHolder.calenderImage.setEnabled(true);
            viewHolder.className.setText(className.trim());
            viewHolder.time.setText(time);
            setRowTextColorToPrimaryColor(viewHolder);
        }

        // A new listener is set on every bind and captures this bind's event, so a recycled row
        // never acts on the old one.
        viewHolder.reserveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context != null) {
                    // True marks that the reserve button, not the row, started the flow.
                    checkAnyLoginFlowExist(data, true);
                }
            }
        });

        viewHolder.parentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context != null) {
                    // The parent view is the row whose tag is this RowHolder, set in getView, and
                    // data holds the event of the last bind.
                    RowHolder rh = (RowHolder) v.getTag();
                    Event event = rh.data;
                    // A row tap always opens MindbodyBaseActivity with the flag false, whether or
                    // not the event is bookable.
                    startMindBodyClassDescView(event, false);
                }
            }
        });

    }

    /**
     * Reserves a bookable event through the in-app booking flow, a web view or the
     * default browser; otherwise adds the event to the device calendar.
     */
    private void checkAnyLoginFlowExist(Event event, boolean isBookitButtonClicked) {
        // Trimmed before use, so a URL with spaces around it still passes the empty and pattern
        // checks below.
        String reservationUrl = event.getReserve_Class().trim();
        if (EventUtils.isEventBookable(gymConfig, event)) {
            // Bookable events for these two cloud directories always open in the external browser.
            if (gymConfig.getCloud_db_directory().equals("Harbor_Fitness") || gymConfig.getCloud_db_directory().equals("UFC")) {
                openDefaultBrowser(reservationUrl);
            } else {
                // When both login and booking types are MindBody, or the booking type is
                // EZFacility, booking stays in-app; every other bookable event uses the web view
                // dialog.
                if ((GymConstants.MIND_BODY.equalsIgnoreCase(loginType) && GymConstants.MIND_BODY.equalsIgnoreCase(bookingType)) ||
                        (bookingType != null && bookingType.equals(GymConstants.EZFacility))) {
                    startMindBodyClassDescView(event, isBookitButtonClicked);
                } else {
                    goToWebsite(reservationUrl, event);
                }
            }
        } else {
            // Adds the event to the device calendar
            CalenderEvents calenderEvents = new CalenderEvents(context);
            calenderEvents.addToCalender(event);
            calendarFlurryData(event.getClassName());
        }
    }

    /**
     * If either stored EZFacility user name or password is empty, the flag is forced to false
     * whatever the caller passed.
     */
    private void startMindBodyClassDescView(Event event, boolean isBookitButtonClicked) {
        if (Preferences.getEZFacilityUserName(context).equals("") || Preferences.getEZFacilityUserPassword(context).equals(""))
            isBookitButtonClicked = false;

        // The event is handed to the next activity through the GymManager singleton, so this must
        // happen before the activity starts.
        GymManager.getInstance(context).setSelectedEvent(event);
        Intent loginIntent = new Intent(context, MindbodyBaseActivity.class);
        loginIntent.putExtra("isBookitButtonClicked", isBookitButtonClicked);
        // The current activity is finished after the new one starts, so the context must be an
        // Activity or the cast throws.
        context.startActivity(loginIntent);
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    private void goToWebsite(String url, Event event) {
        if (Utilities.internetOn(context)) {
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    // Needs the context to be a FragmentActivity to reach its support fragment
                    // manager.
                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                    DialogFragment newFragment = WebviewDialogFragment.newInstance(context);
                    Bundle args = new Bundle();
                    args.putString("url", url);
                    args.putString("gymName", gymName);
                    // The dialog receives the URL, gym name and the Event itself, which must be
                    // Serializable to go into the Bundle.
                    args.putSerializable("event", event);
                    newFragment.setArguments(args);
                    newFragment.show(fm, "dialog");
                } else {
                    DialogUtils dialogUtils = new DialogUtils(context);
                    dialogUtils.createOkAlert(context.getResources().getString(R.string.problem_occured_with_reservation_url), "");
                }
            }
        }

    }

    /**
     * Goes to default browser
     */
    private void openDefaultBrowser(String url) {
        // As on the web view path: nothing happens for an empty URL, and one without a scheme
        // gets http://.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        // ACTION_VIEW hands the URL to whichever installed app handles it, normally a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Logs an "Add to calendar" event to Flurry
     */
    public void calendarFlurryData(String itemName) {
        // The class name and the fixed source "Schedule Screen" are always sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ClassName", itemName);
        params.put("from", "Schedule Screen");
        // The location key is added only in the aggregate app, and only when a gym name is set.
        if (GymConstants.SELECT_APP.equals(GymConstants.AggregateApp) && (GymConstants.GYM_NAME != null)) {
            params.put("location", GymConstants.GYM_NAME);
        }
        FlurryAgent.logEvent("Add to calendar", params);
    }

    /**
     * One per event row view, kept in the view's tag; every field except data is set once when the
     * view is inflated.
     */
    class RowHolder {
        public View parentView;
        public TextView time;
        public TextView className;
        public TextView instructorName;
        public TextView locationName;
        public ImageView calenderImage;
        public ImageView exclamationIcon;
        public TextView updated;
        public TextView reserve;
        public TextView eventDuration;
        public TextView slotText;//subtitle under reserve button
        public LinearLayout reserveLayout;
        public Event data;
        public ImageView childcareImage;

    }

    /**
     * One per header view, kept in its tag, so recycled headers skip the findViewById lookups.
     */
    class HeaderHolder {
        public View parentView;
        public TextView date;
        public TextView dayOfWeek;
        public View headerSeparator;
    }
}
