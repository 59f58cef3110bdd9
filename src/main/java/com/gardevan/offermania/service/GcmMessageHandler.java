/*
 * Turns an incoming push intent into a system notification that opens the offer list.
 * onHandleIntent copies the title, message and offer ids from the extras into fields and parses
 * the notification id. It then calls sendNotification, which reads those fields, resets the stored
 * user filter to hold only the pushed offer ids, and posts a notification only if that database
 * work succeeds.
 */
package com.gardevan.offermania.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.OfferListActivity;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.receiver.GcmBroadcastReceiver;

public class GcmMessageHandler extends IntentService {

    private String Title;
    private String Message;
    private String OfferIds;
    private String Url;
    private NotificationManager mNotificationManager;
    private int notificationId;
    private DbHelper db;
    private Intent intent;

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        Title = extras.getString("title");
        Message = extras.getString("message");
        OfferIds = extras.getString("OfferIds");

        try
        {
            // A missing or non-numeric NotificationId makes Integer.valueOf throw, so the id falls
            // back to 0, and all such notifications share id 0 and replace one another.
            notificationId = Integer.valueOf(extras.getString("NotificationId"));
        }
        catch (Exception ex)
        {
            notificationId = 0;
        }

        sendNotification(Title, Message);
        // Called last, so the intent is marked done only after the notification work has finished.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String title, String msg) {

        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        db = new DbHelper(getApplicationContext());
        // The delete must succeed before the insert. The && chain below short-circuits, so a
        // failed delete or an empty OfferIds string posts nothing.
        boolean dbStatus = db.deleteUserFilter();

        // Notify only when the filter was reset and the offer ids were stored
        if (dbStatus && !"".equals(OfferIds)
                && db.InsertUserFilter("0", "0", "0", "0",
                        0, 0, 0,
                        0, OfferIds, 0, 0.0, 0.0, "0", 0, 0)) {

            intent = new Intent(this, OfferListActivity.class);

            // NEW_TASK lets the activity start from a service context, and CLEAR_TASK makes
            // OfferListActivity the root of a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("isFromNotification", true);

            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so the new
            // isFromNotification extra is the one delivered.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(getNotificationIcon())
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setContentText(msg);


            int totalCount = GetNotificationCount();

            // The badge number is set only for a positive stored count: a stored 3 shows 3, while
            // 0 or an absent key leaves it unset.
            if (totalCount > 0) {
                mBuilder.setNumber(totalCount);
            }

            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // The pattern is in milliseconds and starts with a wait: wait 1 s, vibrate 1 s, pause
            // 1 s, vibrate 1 s, pause 1 s.
            mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }

    public int GetNotificationCount() {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());

        return myPrefs.getInt("NotificationCount", 0);
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        // From API 21 on, the transparent launcher icon variant is used.
        return useWhiteIcon ? R.mipmap.ic_launcher_transparent : R.mipmap.ic_launcher;
    }

}
