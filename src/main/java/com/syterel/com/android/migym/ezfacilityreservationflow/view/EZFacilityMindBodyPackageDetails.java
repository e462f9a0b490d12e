/*
 * Fragment that lists the purchasable packages for one class and books the class with the package
 * the user taps. onViewCreated reads the event details and a MindbodyBookClass from the fragment
 * arguments and copies the packages into bookClassList, which backs the list adapter. A tap on a
 * row passes the row's package id to bookClass. That method sends the stored EZFacility
 * credentials, the event id and the package id through EZFacilityMindbodyPackageClassService,
 * whose reply goes to MinbodyDescriptionPackageHandler. The handler opens the success view or
 * shows an error alert. The back button returns to one of two activities, chosen by the flags
 * stored in the arguments.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.adapters.EZFacilityMindBodyPackageDetailsAdapter;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyPackageClassService;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyPurchaseItems;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.android.migym.reservationflow.view.MindbodyParentFragment;
import com.syterel.com.migym.memberme.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class EZFacilityMindBodyPackageDetails extends MindbodyParentFragment {

    private TextView classDetailsHeaderTop;
    private TextView eventNameTextView;
    private MinbodyDescriptionPackageHandler descriptionHandler;
    private EZFacilityMindBodyPackageDetailsAdapter detailsAdapter;

    private ListView locationListView;
    private Button goBack;
    private boolean isBookitButtonClicked = false;
    /**
     * The list is filled before the adapter is created at the end of onViewCreated, and the
     * adapter receives this same list.
     */
    private List<MindbodyPurchaseItems> bookClassList = new ArrayList<>();
    public static String BUNDLE_EVENT_NAME = "eventName";




    public static String BUNDLE_EVENT_START_DATE = "eventStartDate";
    public static String BUNDLE_EVENT_REMAINING_SPOTS = "remainingSpots";
    /**
     * Argument key under which callers must supply the MindbodyBookClass; it is also the value
     * written to GymConstants.key before booking.
     */
    private static String BOOK_CLASS = "bookClass";
    private String STATUS_CODE = "status_code";
    private String eventId = "";
    private RelativeLayout totalLayout;
    private boolean isReservationList = false;
    private String eventRemainingSpots = "";
    private String eventName = "";

    /**
     * The framework recreates fragments through this no-argument constructor, so all state has to
     * come back from the arguments in onCreate.
     */
    public EZFacilityMindBodyPackageDetails() {
    }

    /**
     * Also copies the values into the arguments bundle, so they survive when the fragment is
     * recreated through the empty constructor. The bundle does not include the BOOK_CLASS entry
     * that onViewCreated reads.
     */
    public EZFacilityMindBodyPackageDetails(String eventId, boolean isReservationList, boolean isBookitButtonClicked) {

        this.eventId = eventId;
        this.isReservationList = isReservationList;
        this.isBookitButtonClicked = isBookitButtonClicked;
        Bundle arguments = new Bundle();
        arguments.putString("eventId", eventId);
        arguments.putBoolean("isReservationList", isReservationList);
        arguments.putBoolean("isBookitButtonClicked", isBookitButtonClicked);
        setArguments(arguments);
    }

    private String eventStartDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key leaves eventId empty and both flags false, which sends the back button
            // to the plain MindbodyBaseActivity branch.
            eventId = getArguments().getString("eventId", "");
            isReservationList = getArguments().getBoolean("isReservationList");
            isBookitButtonClicked = getArguments().getBoolean("isBookitButtonClicked");
        }
        // retain this fragment
        setRetainInstance(true);
        super.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (container == null) {
            // No containing frame, so there is no view hierarchy to create.
            return null;
        }

        // Records this fragment as the current one in global state shared across the app.
        GymConstants.currentFragment = this;
        GymConstants.currentFragmentName = "EZFacilityMindBodyPackageDetails";

        return inflater.inflate(R.layout.fragment_ezfacility_minbody_packagedetails, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is cleared first and replaced at the end of setup with the select-package
        // string.
        setReservationPageTitle("");
        Bundle bundle = getArguments();
        classDetailsHeaderTop = (TextView) view.findViewById(R.id.text_class_deatils_top);
        classDetailsHeaderTop.setTextColor(appTextColor);
        eventNameTextView = (TextView) view.findViewById(R.id.text_class_deatils_name);

        totalLayout = (RelativeLayout) view.findViewById(R.id.totalLayout);
        totalLayout.setBackgroundColor(Utilities.getBackgroundColor());

        eventNameTextView.setTextColor(appTextColor);
        TextView classDetailsHeaderTextView = (TextView) view.findViewById(R.id.text_class_deatils_header);
        classDetailsHeaderTextView.setTextColor(appTextColor);
        // This uses the same view id as eventNameTextView. The start date set later therefore
        // replaces the event name shown in that view.
        TextView eventStartDateTextView = (TextView) view.findViewById(R.id.text_class_deatils_name);
        eventStartDateTextView.setTextColor(appTextColor);
        TextView eventRemainingTextView = (TextView) view.findViewById(R.id.text_class_deatils_remain);
        eventRemainingTextView.setTextColor(appTextColor);
        TextView sessionsHeaderTextView = (TextView) view.findViewById(R.id.text_class_deatils_class_header);
        sessionsHeaderTextView.setTextColor(appTextColor);

        if (bundle != null) {


            // Whenever arguments exist, they must carry a MindbodyBookClass under BOOK_CLASS,
            // because the loop below reads its items directly.
            MindbodyBookClass bookClass = (MindbodyBookClass) bundle.getSerializable(BOOK_CLASS);

            // Only the name, count and ID are copied into new objects. For example, three items in
            // the argument give three rows, each holding just those fields.
            for (int i = 0; i < bookClass.mindbodyPurchaseItems.size(); i++) {
                MindbodyPurchaseItems items = new MindbodyPurchaseItems();
                items.setName(bookClass.mindbodyPurchaseItems.get(i).getName());

                items.setCount(bookClass.mindbodyPurchaseItems.get(i).getCount());
                items.setID(bookClass.mindbodyPurchaseItems.get(i).getID());
                bookClassList.add(items);

            }


            eventNameTextView.setText(bundle.getString(BUNDLE_EVENT_NAME));
            eventName = bundle.getString(BUNDLE_EVENT_NAME);
            eventStartDate = bundle.getString(BUNDLE_EVENT_START_DATE);
            eventRemainingSpots = bundle.getString(BUNDLE_EVENT_REMAINING_SPOTS);
            classDetailsHeaderTextView.setText(eventName);
            eventStartDateTextView.setText(eventStartDate);
            eventRemainingTextView.setText(eventRemainingSpots);

        }
        setReservationPageTitle(getActivity().getResources().getString(R.string.booking_select_package));

        goBack = (Button) view.findViewById(R.id.btn_mindbody_class_desc_goback);

        locationListView = (ListView) view.findViewById(R.id.locations_list);
        // The empty view is shown in place of the list when bookClassList has no items.
        locationListView.setEmptyView(view.findViewById(R.id.empty_list_view));
        locationListView.setDivider(new ColorDrawable(Utilities.getBackgroundColor()));
        locationListView.setDividerHeight(2);
        detailsAdapter = new EZFacilityMindBodyPackageDetailsAdapter(getActivity(), bookClassList);
        locationListView.setAdapter(detailsAdapter);
        descriptionHandler = new MinbodyDescriptionPackageHandler();
        locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // Keeps the count view of the tapped row in a field.
                packageCount = (TextView)view.findViewById(R.id.count);

                TextView tvNameOfPackage=(TextView)view.findViewById(R.id.package_name);

                // The package id passed on is the string form of the tag on the row's package_name
                // view.
                bookClass(tvNameOfPackage.getTag().toString());


            }

        });
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToSchedulepage();
            }
        });


    }

    TextView packageCount;


    public void backToSchedulepage() {
        // Returning to the reservation list takes priority. With both flags true, the user goes to
        // MindbodyBaseActivity with isReservationList set. With only isBookitButtonClicked set,
        // SchedulesActivity opens with a slide-right animation. Otherwise MindbodyBaseActivity
        // opens with no extra.
        if (isReservationList) {
            Intent intent = new Intent(getActivity(), MindbodyBaseActivity.class);
            intent.putExtra("isReservationList", true);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if (isBookitButtonClicked) {
            Intent schedulesIntent = new Intent(getActivity(), SchedulesActivity.class);
            startActivity(schedulesIntent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        } else {
            Intent intent = new Intent(getActivity(), MindbodyBaseActivity.class);

            getActivity().startActivity(intent);

            getActivity().finish();
        }

    }


    private void bookClass(String id) {
        GymConstants.key = "" + BOOK_CLASS;
        // A new service is created for each tap. Clearing its observers first makes
        // descriptionHandler the only one to receive the reply.
        EZFacilityMindbodyPackageClassService eZFacilityMindbodyPackageClassService = new EZFacilityMindbodyPackageClassService(getActivity());

        if (eZFacilityMindbodyPackageClassService.countObservers() > 0)
            eZFacilityMindbodyPackageClassService.deleteObservers();
        eZFacilityMindbodyPackageClassService.addObserver(descriptionHandler);


        // The credentials come from Preferences and the event id from the arguments, so an empty
        // eventId is still sent if the argument was missing.
        eZFacilityMindbodyPackageClassService.bookClass(Preferences.getEZFacilityUserName(getActivity()), Preferences.getEZFacilityUserPassword(getActivity()), eventId, id);

    }

    class MinbodyDescriptionPackageHandler implements Observer {

        @Override
        public void update(Observable observable, Object data) {
            JSONObject jsonObject;

            // A null reply is ignored and shows neither success nor an alert.
            if (data != null) {
                try {
                    jsonObject = new JSONObject(data.toString());
                    Log.d("Book Class Response", jsonObject.toString());

                    // The trimmed status is compared with GymConstants.SUCCESS ignoring case. A
                    // missing status_code field throws JSONException and is handled in the catch
                    // branch below.
                    String status_code = jsonObject.getString(STATUS_CODE).toString().trim();
                    if (GymConstants.SUCCESS.equalsIgnoreCase(status_code)) {
                        // Passes the event name, start date and remaining spots that were read
                        // from the arguments in onViewCreated.
                        goToSuccessView(eventName, eventStartDate, eventRemainingSpots);


                    } else {
                        // The helper returns a pair in which index 0 is the alert title and index
                        // 1 is the message.
                        String[] error = Utilities.getMindBodyErrorTitle(status_code, getActivity());
                        createAlert(error[0], error[1]);
                    }
                } catch (JSONException e) {
                    Log.d("Book Class Error", e.toString());
                    // An empty status code is used to get the generic error text when the reply
                    // cannot be parsed or has no status field.
                    String[] error = Utilities.getMindBodyErrorTitle("", getActivity());
                    createAlert(error[0], error[1]);
                }
            }
        }

    }

}
