/*
 * MindbodyResponseParser.bookClass fills this object and always sets the package list, leaving it
 * empty when the answer lists no packages.
 */
package com.syterel.com.android.migym.reservationflow.info;

import java.io.Serializable;
import java.util.List;

/**
 * The booking server's answer to a booking: its status and, when a package is required, the
 * packages the user can book with.
 */
public class MindbodyBookClass implements Serializable {

    private static final long serialVersionUID = 1L;

    public String statusCode;
    public List<MindbodyPurchaseItems> mindbodyPurchaseItems;
}
