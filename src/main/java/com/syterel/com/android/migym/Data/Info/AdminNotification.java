/*
 * Holds one admin message with its arrival time and gym id, built by Gson from a push payload.
 */
package com.syterel.com.android.migym.Data.Info;

import com.google.gson.annotations.SerializedName;

/**
 * A message the chain's admin pushed; Gson builds it from the push payload, whose text is
 * "alert". Kept in the local notification database.
 */
public class AdminNotification {

    /**
     * Gson fills this field from the JSON key "alert"; messageDate and gymId have no annotation,
     * so they match JSON keys spelled like the fields.
     */
    @SerializedName("alert")
    private String adminMessage;
    /**
     * A boxed Long, so it stays null when the payload has no such key.
     */
    private Long messageDate;
    private String gymId;

    public String getAdminMessage() {
        return adminMessage;
    }

    public void setAdminMessage(String adminMessage) {
        this.adminMessage = adminMessage;
    }

    /**
     * When the message arrived, in milliseconds.
     */
    public Long getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(Long messageDate) {
        this.messageDate = messageDate;
    }

    public String getGymId() {
        return gymId;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }
}
