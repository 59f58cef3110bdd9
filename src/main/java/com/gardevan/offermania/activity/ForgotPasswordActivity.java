package com.gardevan.offermania.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.widgets.CustomProgressDialog;

/**
 * Password-recovery screen. It creates separate managers for error and success alerts, and shows
 * fullscreen with no title bar.
 */
public class ForgotPasswordActivity extends Activity {

    EditText emailIdEditText;
    public final static String TAG = ForgotPasswordActivity.class.getSimpleName();
    private String mErrorTitle;
    private String mErrorMessage;
    Integer parserStatus = 0;
    private CustomProgressDialog mCustomProgressDialog;
    AlertDialogManager alertDialogManager, alertDialogManager_success;
    ImageButton imgCrossButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            alertDialogManager = new AlertDialogManager();
            alertDialogManager_success = new AlertDialogManager();
            /* Remove the title bar*/

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
