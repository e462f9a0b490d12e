package com.syterel.com.android.migym.parse;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Utility.StartUpManager;
import com.syterel.com.android.migym.View.Views.MiGym;
import com.syterel.com.migym.memberme.R;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles push broadcasts whose payload is JSON in the "com.parse.Data" extra.
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyBroadcastReceiver";

    private static PushReceiver instance;
    private static GymManager gymManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        instance =this;
        // Crashlytics must be initialised here because the Crashlytics.log call in
        // generateNotification depends on it.
        Fabric.with(context, new Crashlytics());
        MiGym.readStartWhenNotRun(context);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                // Broadcasts with no extras or an empty payload are ignored.
                if (!TextUtils.isEmpty(bundle.getString("com.parse.Data"))) {
                    JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                    // In the background a system notification is posted. In the foreground
                    // PushActivity opens at once and no notification is shown.
                    if (!isAppForeGround(context)) {
                        generateNotification(context, R.drawable.icon, json);
                    } else {
                        Intent resultIntent = new Intent(context, PushActivity.class);
                        resultIntent.putExtra("push_json", json.toString());
                        // NEW_TASK is required to start an activity from a receiver context.
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(resultIntent);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "JSONException: " + e.getMessage());
            }
        }
    }

    /**
     * Counts as foreground when this package's process has foreground importance (a screen of it
     * is in front). It also counts as foreground when the process is not listed.
     */
    public boolean isAppForeGround(Context  context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
    // Create a notification to inform the user that server has sent a message.
    public static void generateNotification(Context context, int icon, JSONObject json) {
        // Generate an Id for each notification
        int notifyID = new Random().nextInt(8999) + 1000;
        // This default text is used when the payload has no readable "alert".
        String message = "New alert!";
        if(json.has("alert")){
            try {
                message = json.getString("alert");
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log(Log.ERROR, " PushReceiver get message from parse", e.getMessage());
            }
        }


        // Define the notification settings.
        String title = context.getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context).setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message);
        // Set the notification style.
        NotificationCompat.InboxStyle inBoxStyle = new NotificationCompat.InboxStyle();
        // The expanded view repeats the title and shows the message as a single line.
        inBoxStyle.setBigContentTitle(title);
        inBoxStyle.addLine(message);

        builder.setStyle(inBoxStyle);

        // Create an explicit content Intent to start the main Activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent resultIntent = null;


        // Page pushes always open PushNewsInfoActivity. Other pushes are routed by SELECT_APP, and
        // an empty SELECT_APP uses the same rules as the aggregate app.
        if(json.has("page")){
            // Define the notification action.
            resultIntent = new Intent(context, PushNewsInfoActivity.class);
            resultIntent.putExtra("push_json", json.toString());
            // Add the Activity to the task stack as a parent.
            stackBuilder.addParentStack(MiGym.class);
            stackBuilder.addNextIntent(resultIntent);
        }else if(!GymConstants.SELECT_APP.equals("")){

            // In the aggregate app, a push with chainId opens PushNewsInfoActivity and any other
            // push opens MiGym.
            if(GymConstants.SELECT_APP.equals(GymConstants.AggregateApp)) {
                if(json.has("chainId")){
                    resultIntent = new Intent(context, PushNewsInfoActivity.class);
                    resultIntent.putExtra("push_json", json.toString());
                    // Add the Activity to the task stack as a parent.
                    stackBuilder.addParentStack(MiGym.class);
                    stackBuilder.addNextIntent(resultIntent);
                }else {
                    resultIntent = new Intent(context, MiGym.class);
                    // Add the Activity to the task stack as a parent.
                    stackBuilder.addParentStack(MiGym.class);
                    stackBuilder.addNextIntent(resultIntent);
                }
            }else{
                // Define the notification action.
                AdminNotification adminNotification = new Gson().fromJson(json.toString(), AdminNotification.class);
                if (adminNotification.getMessageDate() == null) {
                    adminNotification.setMessageDate(System.currentTimeMillis());
                }
                // The gym id comes from the current location, not from the payload.
                adminNotification.setGymId(GymConstants.GYM_ID);
                gymManager = GymManager.getInstance(context);
                gymManager.insertNotification(adminNotification);
                Preferences.setNewNotificationExists(context,true);
                resultIntent = new Intent(context, PushNewsInfoActivity.class);
                resultIntent.putExtra("push_json",json.toString());
                // Add the Activity to the task stack as a parent.
                stackBuilder.addParentStack(MiGym.class);
                stackBuilder.addNextIntent(resultIntent);
            }


        }else{
            if(json.has("chainId")){
                resultIntent = new Intent(context, PushNewsInfoActivity.class);
                resultIntent.putExtra("push_json", json.toString());
                // Add the Activity to the task stack as a parent.
                stackBuilder.addParentStack(MiGym.class);
                stackBuilder.addNextIntent(resultIntent);
            }else {
                resultIntent = new Intent(context, MiGym.class);
                // Add the Activity to the task stack as a parent.
                stackBuilder.addParentStack(MiGym.class);
                stackBuilder.addNextIntent(resultIntent);
            }
        }

        // Each notification's request code is its notifyID, so each keeps its own PendingIntent
        // with its own push. ONE_SHOT lets it fire only once.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                notifyID, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);



        builder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification dismisses it.
        builder.setAutoCancel(true);
        // notifyID is random in 1000–9998, so pushes normally get separate notifications. A
        // repeated id replaces the earlier notification.
        notificationManager.notify(notifyID, builder.build());
    }

    public static void generatePopup(Context context, JSONObject json) {

    }

    private void  selectApp(Context context)
    {
        StartUpManager startUpManager = new StartUpManager(context);
        GymConstants.SELECT_APP = startUpManager.selectAppSettingsFromPlist(context);
    }
}
