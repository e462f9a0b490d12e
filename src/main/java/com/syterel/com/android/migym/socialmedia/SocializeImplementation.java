/*
 * Shares a subject and message through the Android share chooser. From an Activity the chooser is
 * started for a result, so that activity can react when the user comes back. From any other
 * Context it is started in a new task, and no result returns.
 */
package com.syterel.com.android.migym.socialmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syterel.com.android.migym.Config.GymConstants;

/**
 * Shares a text through the Android share chooser. From an activity the chooser is started for a
 * result (request code 110), so the activity can count the share when it returns.
 */
public class SocializeImplementation {

    /**
     * Activities compare this with the request code in onActivityResult to recognise a returning
     * share.
     */
    public static final int SHARE_REQUEST_CODE = 110;

    private Context context;
    private String subject;

    public SocializeImplementation(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public void creatingSocializeAlertView(String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(GymConstants.INTENT_TYPE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // With a null title the chooser uses the system's default heading.
        Intent chooser = Intent.createChooser(shareIntent, null);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(chooser, SHARE_REQUEST_CODE);
        } else {
            // Android refuses to start an activity from a non-Activity context unless
            // FLAG_ACTIVITY_NEW_TASK is set.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }
}
