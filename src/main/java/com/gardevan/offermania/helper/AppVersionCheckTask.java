/*
 * Checks on a background thread whether the installed app version is older than the version shown
 * on the app's store listing page, then acts on the UI thread. doInBackground runs CheckVersion,
 * which reads the installed versionName, scrapes the listed version and turns both into numbers
 * with value. onPostExecute gets that boolean. True shows a blocking dialog whose OK button opens
 * the store listing, and false hands control back to the caller's splash handler. Any failure
 * during the check counts as false, so the app then carries on normally.
 */
package com.gardevan.offermania.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.SplashActivity;

import org.jsoup.Jsoup;

public class AppVersionCheckTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Caller activity, used for resources, the package manager and starting the store intent, and
     * cast to SplashActivity when no update is needed.
     */
    Activity myActivity;

    public AppVersionCheckTask(Activity callerActivity) {
        this.myActivity = callerActivity;
    }

    @Override
//I use the Void... because I don't pass any parameters to the task
    protected Boolean doInBackground(Void... params) {
        return CheckVersion();
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // True only when the scraped version is numerically greater than the installed one.
        // Otherwise the activity is cast to SplashActivity, so the task must be started from a
        // SplashActivity.
        if (result) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(myActivity);
            alertDialog.setTitle(myActivity.getResources().getString(R.string.app_name));
            // Not cancellable, so the back key cannot dismiss it and OK is the only way out.
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Please upgrade to latest version to continue");
            alertDialog.setNeutralButton(android.R.string.ok, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            try {
                                Intent launchactivity = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.gardevan.offermania"));
                                launchactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // If no activity handles the market: URI, the exception is ignored
                                // and the user stays on the current screen with the dialog gone.
                                myActivity.startActivity(launchactivity);

                            } catch (Exception e) {
                            }
                        }
                    });

            alertDialog.show();
            myMethod(result);
        } else {
            ((SplashActivity)myActivity).runSplashScreenHandler();

        }

    }

    private boolean myMethod(boolean result1) {

        return result1;
    }

    private boolean CheckVersion() {
        try {

            PackageInfo packageInfo = myActivity.getPackageManager().getPackageInfo("com.gardevan.offermania", 0);
            String curVersion = packageInfo.versionName;

            ///pass the url of your app here and the div for com/gardevan/offermania
            String newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=com.gardevan.offermania&hl=en")
                    .timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get().select("div[itemprop=softwareVersion]").first().ownText();
            // Example: installed 1.2.3 and listed 1.3.0 give 10203 < 10300, so the result is true.
            return (value(curVersion) < value(newVersion)) ? true : false;

        } catch (Exception e) {
            // A network error, a missing version element (Jsoup's first() returns null, which
            // leads to a NullPointerException) or a non-numeric segment all end here. The method
            // then returns false.
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Turns a dotted version into a number by splitting at the last dot: the prefix is converted
     * recursively and multiplied by 100, then the last segment is added. For "1.2.3" this gives
     * (1*100+2)*100+3 = 10203. A string with no dots is parsed directly, and an empty or
     * non-numeric segment throws NumberFormatException.
     */
    private long value(String string) {
        string = string.trim();
        if (string.contains(".")) {
            final int index = string.lastIndexOf(".");
            return value(string.substring(0, index)) * 100 + value(string.substring(index + 1));
        } else {
            return Long.valueOf(string);
        }
    }
}
