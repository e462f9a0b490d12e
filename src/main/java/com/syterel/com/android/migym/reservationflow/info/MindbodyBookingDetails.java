/*
 * MindbodyResponseParser.bookingDetails fills this object. A text field is null when its key is
 * missing or null, and bookable and isBooked are false when their keys are missing.
 */
package com.syterel.com.android.migym.reservationflow.info;

/**
 * The booking server's details of one class: capacity, times, instructor and the user's booking
 * state. Capacities are numeric strings.
 */
public class MindbodyBookingDetails {

    public String statusCode;
    public String statusMessage;
    public String currentCapacity;
    public String maxCapacity;
    public String startDate;
    public String endDate;
    public String instructor;
    public String description;
    public String booking_status;
    public String className;
    public String client_id;
    public boolean bookable;
    public boolean isBooked;
}
