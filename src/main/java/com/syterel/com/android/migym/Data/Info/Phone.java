/*
 * Holds one gym phone number, set once when it is created.
 */
package com.syterel.com.android.migym.Data.Info;

import java.io.Serializable;

/**
 * A phone number of a gym.
 */
public class Phone implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No setter exists, so the number stays as passed to the constructor.
     */
    private String phoneNumber;

    public Phone(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
