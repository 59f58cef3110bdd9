/*
 * Receives Firebase data messages and posts a notification with the fixed title "Offer Monger".
 * onMessageReceived stores the message, offer ids, live-streaming flag and notification id in
 * fields. sendNotification then branches on that flag: "true" opens EventCreationActivity
 * directly. Anything else follows the same path as GcmMessageHandler, resetting the stored user
 * filter to the pushed offer ids and notifying only if that succeeds. Both branches build the same
 * notification and differ only in the target activity.
 */
package com.gardevan.offermania.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.EventCreationActivity;
import com.gardevan.offermania.activity.OfferListActivity;
import com.gardevan.offermania.database.DbHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    private String Title;
    private String Message;
    private String isLiveStreaming;
    private String OfferIds;
    private String Url;
    private NotificationManager mNotificationManager;
    private int notificationId;
    private DbHelper db;
    private Intent intent;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        System.out.println("Notification data Body:" + remoteMessage.getData());
        System.out.println("From: fcm" + remoteMessage.getFrom());
        System.out.println("Notification Message Body: " + remoteMessage.getData().toString());

        // Values come from the data payload map, so a missing key yields null.
        Message = remoteMessage.getData().get("message");
        OfferIds = remoteMessage.getData().get("OfferIds");
        isLiveStreaming = remoteMessage.getData().get("is_live_streaming");

        System.out.println("Notification data Title:" + Title);
        System.out.println("Notification data Message:" + Message);
        System.out.println("Notification data OfferIds:" + OfferIds);

        try
        {
            // A missing key gives null and a bad number throws. Either way the id becomes 0, so
            // such notifications replace each other.
            notificationId = Integer.valueOf(remoteMessage.getData().get("NotificationId"));
        }
        catch (Exception ex)
        {
            notificationId = 0;
        }
        sendNotification("Offer Monger",Message);
    }

    private void sendNotification(String title, String msg) {

        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the equalsIgnoreCase test decides the branch, so "true", "TRUE" or "True" route to
        // the event screen. The null check keeps a missing key from throwing.
        if(isLiveStreaming != null && !isLiveStreaming.isEmpty() && !isLiveStreaming.equals("") && isLiveStreaming.equalsIgnoreCase("true")){
            // The live-streaming branch never touches the database, so it notifies whatever
            // OfferIds holds.
            intent = new Intent(this, EventCreationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("isFromNotification", true);
            //No caching in intent
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(getNotificationIcon())
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setContentText(msg);
            // The badge number is shown only for a positive count read from default
            // SharedPreferences.
            int totalCount = GetNotificationCount();

            if (totalCount > 0) {
                mBuilder.setNumber(totalCount);
            }
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
        else {
            db = new DbHelper(getApplicationContext());
            // Must run before the insert. If it fails, or OfferIds is empty, the && chain stops
            // and no notification is posted.
            boolean dbStatus = db.deleteUserFilter();

            // Notify only when the filter was reset and the offer ids were stored
            if (dbStatus && !"".equals(OfferIds)
                    && db.InsertUserFilter("0", "0", "0", "0",
                            0, 0, 0,
                            0, OfferIds, 0, 0.0, 0.0, "0", 0, 0)) {
                // NEW_TASK allows the start from a service context, and CLEAR_TASK makes the offer
                // list the task root.
                intent = new Intent(this, OfferListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("isFromNotification", true);

                //No caching in intent
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(getNotificationIcon())
                                .setContentTitle(title)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                                .setContentText(msg);


                int totalCount = GetNotificationCount();

                if (totalCount > 0) {
                    mBuilder.setNumber(totalCount);
                }
                // Auto-cancel removes the notification when it is tapped, and reposting with the
                // same notificationId replaces the earlier one.
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setAutoCancel(true);
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // The pattern is in milliseconds: wait 1000, vibrate 1000, pause 1000, vibrate
                // 1000, pause 1000.
                mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                mNotificationManager.notify(notificationId, mBuilder.build());
            }
        }

    }

    public int GetNotificationCount() {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());

        // Defaults to 0 when NotificationCount has not been stored.
        return myPrefs.getInt("NotificationCount", 0);
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        // From API 21 the transparent launcher icon is used; before that, the normal one.
        return useWhiteIcon ? R.mipmap.ic_launcher_transparent : R.mipmap.ic_launcher;
    }
}
