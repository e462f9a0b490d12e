/*
 * Plain data holder for one notification, filled through its setters. Only the id, message and
 * send date have getters, so the chain and gym ids can be stored but not read back through this
 * class.
 */
package com.syterel.com.android.migym.notification;

/**
 * One notification of the server's notification list (for a chain, optionally one gym).
 */
public class NotificationData {

    private int notificationId;
    private String chainId;
    private String message;
    /**
     * The send date is kept as text; nothing here parses or checks its format.
     */
    private String send_date;
    private String gym_id;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * When it was sent, as "yyyy-MM-dd HH:mm".
     */
    public String getSend_date() {
        return send_date;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }

    public void setGym_id(String gym_id) {
        this.gym_id = gym_id;
    }
}
