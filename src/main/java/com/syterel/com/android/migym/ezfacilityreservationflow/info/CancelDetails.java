package com.syterel.com.android.migym.ezfacilityreservationflow.info;

/**
 * The booking server's answer to a cancellation.
 */
public class CancelDetails {

    /**
     * Two public string fields, set directly by whatever reads the answer, with no checks.
     */
    public String status_code;
    public String status_message;
}
