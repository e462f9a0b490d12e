/*
 * Builds and shows a titled alert dialog with a single OK button and returns it.
 */
package com.syterel.com.android.migym.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows simple alert dialogs.
 */
public class DialogUtils {

    /**
     * Showing a dialog needs a window, so this should be an Activity context.
     */
    private Context context;

    public DialogUtils(Context context) {
        this.context = context;
    }

    /**
     * Shows a dialog with the message, the title and one OK button that closes it.
     */
    public AlertDialog createOkAlert(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        // The dialog is returned already showing, so the caller can dismiss it or attach listeners
        // without calling show again.
        alertDialog.show();
        return alertDialog;
    }
}
