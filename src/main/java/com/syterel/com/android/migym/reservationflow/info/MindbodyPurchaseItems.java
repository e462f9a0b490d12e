/*
 * MindbodyResponseParser.bookClass builds this from a package's "id", "name" and "count", and
 * requires all three. The values are kept as text, so a count of 3 is stored as "3".
 */
package com.syterel.com.android.migym.reservationflow.info;

import java.io.Serializable;

/**
 * A package the user holds: its id, name and how many classes are left on it.
 */
public class MindbodyPurchaseItems implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ID;
    private String name;
    /**
     * The count is text, not a number.
     */
    private String count;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
