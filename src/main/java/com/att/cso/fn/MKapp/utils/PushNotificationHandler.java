/*
 * Posts a push message as a system notification and keeps its data and flow flags in preferences
 * for the screens it opens. showNotification creates the channel, records the receive time and
 * flags, saves the payload as JSON, picks a target screen from the stored user and session state,
 * and posts the notification under one fixed id. readPushData later rebuilds the payload from that
 * JSON, and clearNotificationFlow resets the flow flag and cancels the notification. The manager
 * field is set only once a notification has been posted, so clearing cancels only what this
 * instance showed.
 */
package com.att.cso.fn.MKapp.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.LoginActivity;
import com.att.cso.fn.MKapp.ui.PinAuthenticationScreen;
import com.att.cso.fn.MKapp.ui.PushNotificationAccessRequestActivity;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.halox.plugin.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushNotificationHandler implements NotificationCallbacks.NotificationCallback{
    private Context context;
    /**
     * Used both when creating the channel and when building notifications; on API 26 and later the
     * two must match for the notification to appear.
     */
    private String channelId = "FN_NOTIFICATION";
    /**
     * A single fixed id, so each new push replaces the previous notification instead of stacking.
     */
    private int notificationId = 1000;
    /**
     * Stays null until showNotification posts something; clearNotificationFlow checks it before
     * cancelling.
     */
    private NotificationManagerCompat notificationManager;

    private PushNotificationHandler(){}


    public PushNotificationHandler(Context context) {
        this.context = context;
    }

    /**
     * Creating a channel whose id already exists does not add a second one, so this can run before
     * every notification.
     */
    private void createNotificationChannel2() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.log_in), importance);
            channel.setDescription(context.getString(R.string.channel_description));
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void clearNotificationFlow() {
        KeyPrefStore.putBoolean(context, "push_notification_flow", false);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    @Override
    public void showNotification(Map<String, String> notificationData) {
        createNotificationChannel2();

        // Seconds since boot, not wall-clock time; Math.toIntExact throws ArithmeticException if
        // the value no longer fits an int.
        int currentTimeSec = Math.toIntExact(SystemClock.elapsedRealtime() / 1000);
        // set flags
        KeyPrefStore.putInt(context, "push_notification_received", currentTimeSec);
        KeyPrefStore.putBoolean(context, "push_notification_flow", true);

        // store notification messages
        storePushData(notificationData);

        getTopActivityName();
        long currentTimeMilli = KeyPrefStore.getLong2(context, "current_time");
        // Session validity is judged against the time stored under current_time, as the boot
        // receiver does.
        boolean hasSession = HaloSDK.getInstance().doesSessionExist(currentTimeMilli);

        Intent intent;
        String logMsg = "";
        /*
        choose the screen to open by login and session state
        */
        if (!TextUtils.isEmpty(KeyPrefStore.getString2(context, "current_user"))) {
            if (hasSession) {
                intent = new Intent(context, PushNotificationAccessRequestActivity.class);
                logMsg = "User is logged in and authenticated so calling PushNotificationAccessRequestActivity";
            } else {
                intent = new Intent(context, PinAuthenticationScreen.class);
                // set token renewal flag
                KeyPrefStore.putBoolean(context, "token_renewal_flow", true);
                logMsg = "User is logged in but not authenticated so calling PinAuthenticationScreen";
            }

        } else {
            intent = new Intent(context, LoginActivity.class);
            KeyPrefStore.putBoolean(context, "app_background_notification_flow", true);
            logMsg = "User is logged out so calling LoginActivity";
        }

        Logger2.log("<<<<NotificationUtils: ", logMsg);
        // CLEAR_TOP with SINGLE_TOP reuses the target if it is already in the task, removing
        // activities above it and delivering the intent to the existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Matching intents share one PendingIntent under request code 0; the intent carries no
        // extras, because the payload travels through preferences instead.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        if (notificationData != null) {
            // The message text is the payload's "alert" value, shown both as the collapsed text
            // and in expanded BigTextStyle. Auto-cancel removes the notification when tapped. The
            // priority governs heads-up display below API 26, where channels do not exist.
            androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification_lock)
                    .setContentTitle(context.getString(R.string.fn_sso))
                    .setContentText(notificationData.get("alert"))
                    .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(notificationData.get("alert")))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true);

            Notification notification = notificationBuilder.build();

            // show notification
            notificationManager = NotificationManagerCompat.from(context);

            notificationManager.notify(notificationId, notification);
        }
    }

    @Override
    public HashMap<String, String> readPushData() {
        // Rebuilds the map saved by storePushData, reading every value as a string. If the stored
        // text is not a JSON object, the exception is logged and the entries read so far, possibly
        // none, are returned.
        Map<String, String> notificationData = new HashMap<String, String>();
        try {
            String notificationParam = KeyPrefStore.getString2(context, "push_notification_data");
            JSONObject jsonObject = new JSONObject(notificationParam);

            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = jsonObject.getString(key);

                notificationData.put(key, value);
            }
        }
        catch (Exception e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());}
        return (HashMap<String, String>) notificationData;
    }



    /**
     * Serializes the payload into one JSON string under push_notification_data, overwriting any
     * earlier payload, so only the latest push is kept for readPushData.
     */
    public void storePushData (Map<String, String> data) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            LogUtil.e(">>>>>>>>>>>>>>>>Key: " + entry.getKey(), "Value: " + entry.getValue());
        }

        JSONObject jsonObject = new JSONObject(data);
        String jsonString = jsonObject.toString();
        Logger2.log(">>>>> PUSH JSON ----> " + jsonString);

        KeyPrefStore.putString(context, "push_notification_data", jsonString);
    }


    /**
     * Returns an empty string when there is no running task. Since API 21, getRunningTasks returns only the caller's
     * own tasks.
     */
    String getTopActivityName() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the most recent task is requested, and its top activity is the one reported.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);  // parameter : track activity count
        if (taskInfo == null || taskInfo.isEmpty()) {
            return "";
        }

        LogUtil.d("topActivity", "CURRENT Activity ::" + taskInfo.get(0).topActivity.getClassName());

        String packageName = taskInfo.get(0).topActivity.getPackageName();

        return taskInfo.get(0).topActivity.getClassName();
    }
}
