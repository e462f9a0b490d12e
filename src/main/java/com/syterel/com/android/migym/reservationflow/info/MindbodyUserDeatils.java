/*
 * MindbodyResponseParser.userDetails fills this object; remotUserId comes from "remote_user_id",
 * and a missing key leaves its field null.
 */
package com.syterel.com.android.migym.reservationflow.info;

/**
 * The booking server's answer to a login: status, the user's id there and favourite location.
 */
public class MindbodyUserDeatils {

    public String statusCode;
    public String statusMessage;
    public String remotUserId;
    public String favoriteResultId;
}
