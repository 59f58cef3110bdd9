/*
 * Prepares app-wide state at launch: it stores the Firebase instance token, saves the device
 * location in GlobalClass, starts the app version check when online and, if a registration id is
 * stored, sends the FCM token, saved email and that id to the server. The timed move to the next
 * screen lives in runSplashScreenHandler, which onCreate does not start. After SPLASH_TIME_OUT
 * milliseconds it opens HomeActivity if "FirstTimeHit" exists in the user preferences, otherwise
 * SelectEmployerActivity, and then finishes the splash.
 */
package com.gardevan.offermania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.gardevan.offermania.R;
import com.gardevan.offermania.helper.AppVersionCheckTask;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.service.GPSTracker;
import com.gardevan.offermania.utils.Utils;

public class SplashActivity extends Activity {

    /**
     * Duration of wait *
     */
    private static int SPLASH_TIME_OUT = 2000;
    /**
     * Kept as fields so the delayed runnable can be referenced after posting.
     */
    private Handler splashHandler;
    private Runnable splashRunnable;

    RelativeLayout splash_screen_layout;

    SharedPreferences sharedpreferences;
    private String TAG = SplashActivity.class.getSimpleName();
    private boolean _IsUpdatedAppVersion = false;

    private boolean isCurrentVersionLower = false;

    /**
     * Set true in onCreate, and required by the runnable before it starts either next screen.
     */
    private boolean flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        System.out.println("Get Token from fcm " + FirebaseInstanceId.getInstance().getToken());
        // getToken can return null before Firebase has generated a token, and that value is stored
        // as is.
        Utils.setFCMUserToken(FirebaseInstanceId.getInstance().getToken(), getApplicationContext());
        /**  Setup Global Location of the device  **/
        GlobalClass globalClass = ((GlobalClass) getApplicationContext());

        GPSTracker gpsTracker = new GPSTracker(SplashActivity.this);

        // A single location snapshot is taken at launch; later screens read it from GlobalClass.
        globalClass.setCurrentLocation(gpsTracker.getLocation());

        RelativeLayout splash_screen_layout = (RelativeLayout) findViewById(R.id.splash_screen_layout);

        flag = true;

        // The version check only starts when connectivity is present.
        if (Utils.isInternetPresent(SplashActivity.this, getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {

            try {

                AppVersionCheckTask appVersionCheck = new AppVersionCheckTask(this);
                // Exceptions from creating or starting the task are only printed, so the rest of
                // onCreate still runs.
                appVersionCheck.execute();

                System.out.print(isCurrentVersionLower);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        getGCMPreferences();
        String registrationId = Utils.GetTokenIDFromGCMPreferences(SplashActivity.this);
        String emailid = Utils.GetUserEmailfromSharedPref(SplashActivity.this);

        // Without a stored registration id nothing is sent to the server; the case is only logged.
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
        } else {
            System.out.println("Get Token from token emailId " + Utils.getFCMUserToken(this));

            if (Utils.isInternetPresent(SplashActivity.this, getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                // A second connectivity check guards this server call separately from the version
                // check.
                Utils.callSaveFcmId(Utils.getFCMUserToken(this), emailid, registrationId, this);
            }
        }
    }


    private SharedPreferences getGCMPreferences() {

        // The preference file is named after TAG, so it is separate from "UserDetailsPreferences".
        return getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }


    /**
     * Function to run splash handler
     */
    public void runSplashScreenHandler() {

        splashHandler = new Handler();
        splashRunnable = new Runnable() {

            @Override
            public void run() {

                sharedpreferences = getSharedPreferences("UserDetailsPreferences", getApplicationContext().MODE_PRIVATE);

                // The presence of the key alone decides the screen; its value is never read.
                if (sharedpreferences.contains("FirstTimeHit")) {

                    Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                    // NEW_TASK with CLEAR_TOP starts the target screen and drops any copy of it
                    // already above in the stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (flag)
                        startActivity(i);

                } else {

                    Intent i = new Intent(SplashActivity.this, SelectEmployerActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (flag)
                        startActivity(i);

                }

                // Destroy Splash Screen

                SplashActivity.this.finish();
            }

        };

        // Post next handler with delay of 2 seconds

        splashHandler.postDelayed(splashRunnable, SPLASH_TIME_OUT);
    }


}
