/*
 * There are no setters: Gson fills the fields by their exact names. A session key without a
 * matching field is dropped, and a missing key leaves a string null and a count 0.
 */
package com.syterel.com.android.migym.reservationflow.info;

/**
 * One class of the booking server's session list (Gson-built): times, spots and the user's
 * booking state ("Scheduled" when booked).
 */
public class MindbodyReservationList {

    /**
     * Passed to the class-details screen when a booking row is tapped.
     */
    private String cmsEventId;
    private String gymResultId;
    private String title;
    /**
     * Formatted for the list rows by Utilities.getTimeWithDate.
     */
    private String startTimeUTC;
    private String endTimeUTC;
    private String resourceName;
    private String myBookingStatus;
    private int slotsAvailable;
    private int slotsTotal;

    public String getCmsEventId() {
        return cmsEventId;
    }

    public String getGymResultId() {
        return gymResultId;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTimeUTC() {
        return startTimeUTC;
    }

    public String getEndTimeUTC() {
        return endTimeUTC;
    }

    /**
     * The instructor.
     */
    public String getResourceName() {
        return resourceName;
    }

    public String getMyBookingStatus() {
        return myBookingStatus;
    }

    public int getSlotsAvailable() {
        return slotsAvailable;
    }

    public int getSlotsTotal() {
        return slotsTotal;
    }
}
