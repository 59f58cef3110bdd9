package com.gardevan.offermania.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.gardevan.offermania.dialog.AppFeedbackDialog;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Superclass of the app's screens. While resumed it is GlobalClass's current activity, so the
 * app-feedback timer can show its dialog on whichever screen is in front.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Time the user spends in the app before the app-feedback dialog is first shown.
     */
    private static final long FEEDBACK_DIALOG_DELAY = 60 * 1000;

    private AppFeedbackDialog mAppFeedbackDialog;
    private Timer mFeedbackTimer;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        GlobalClass.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No screen of the app is in front until the next one resumes.
        GlobalClass.getInstance().setCurrentActivity(null);
    }

    /**
     * Shows the app-feedback dialog, unless it is already showing, and records when it was shown
     * (prefs "ratingDialog").
     */
    public void showDialogForFeedback() {
        if (isFinishing() || (mAppFeedbackDialog != null && mAppFeedbackDialog.isShowing())) {
            return;
        }
        mAppFeedbackDialog = new AppFeedbackDialog(this);
        mAppFeedbackDialog.show();
        Utils.storeNextAppReviewDialogPreferences(this);
    }

    public void dissmissDialogForFeedback() {
        if (mAppFeedbackDialog != null && mAppFeedbackDialog.isShowing()) {
            mAppFeedbackDialog.dismiss();
        }
    }

    /**
     * After FEEDBACK_DIALOG_DELAY the dialog is shown on the current screen. The timer runs on its
     * own thread; GlobalClass posts the dialog to the UI thread.
     */
    public void startTimerForFeedback() {
        cancelTimerForFeedback();
        mFeedbackTimer = new Timer();
        mFeedbackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                GlobalClass.getInstance().showDialogForFeedback();
            }
        }, FEEDBACK_DIALOG_DELAY);
    }

    public void cancelTimerForFeedback() {
        if (mFeedbackTimer != null) {
            mFeedbackTimer.cancel();
            mFeedbackTimer = null;
        }
    }

    /**
     * One progress dialog per screen, made on first use.
     */
    public ProgressDialog getProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        return mProgressDialog;
    }
}
