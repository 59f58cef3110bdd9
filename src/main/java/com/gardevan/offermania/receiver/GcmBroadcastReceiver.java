/*
 * Handles push broadcasts: only when both the registration_id and OfferIds extras are non-empty
 * does it bump a notification counter in the default shared preferences and forward the same
 * intent to the GcmMessageHandler service through startWakefulService. Any other broadcast is
 * ignored and no result code is set. The two fields keep the extras of the latest broadcast.
 */
package com.gardevan.offermania.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.gardevan.offermania.service.GcmMessageHandler;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	String RegestrationId;
	String OfferIds;

	@Override
	public void onReceive(Context context, Intent intent) {

		RegestrationId = intent.getExtras().getString("registration_id");
		OfferIds = intent.getExtras().getString("OfferIds");
		if (RegestrationId != null && !RegestrationId.equals("")) {
			if (OfferIds != null && !OfferIds.equals("")) {
				// Explicitly specify that GcmMessageHandler will handle the
				// intent.
				ComponentName comp = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				// The counter starts at 0 when absent, so the first qualifying message stores 1.
				int notificationCount = pref.getInt("NotificationCount", 0);
				notificationCount++;
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("NotificationCount", notificationCount);
				editor.apply();
				editor.commit();
				// Start the service, keeping the device awake while it is
				// launching.
				startWakefulService(context, (intent.setComponent(comp)));
				setResultCode(Activity.RESULT_OK);
			}
		}
	}
}
