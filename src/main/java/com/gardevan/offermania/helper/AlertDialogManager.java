package com.gardevan.offermania.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gardevan.offermania.R;
import com.gardevan.offermania.interfaces.ConfirmationInterfaces;
import com.gardevan.offermania.interfaces.NeutralConfirmationInterface;
import com.gardevan.offermania.utils.Utils;

/**
 * Builds the app's alert dialogs. In every form the boolean tells whether the dialog may be
 * cancelled with the back key or a touch outside it.
 */
public class AlertDialogManager {

    /**
     * Title, message and one OK button that only closes the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(status)
                .setPositiveButton(context.getString(R.string.dialog_okay_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * OK runs PositiveMethod (callers use it to retry), Cancel runs NegativeMethod.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status,
                                final ConfirmationInterfaces confirmationInterfaces) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(status)
                .setPositiveButton(context.getString(R.string.dialog_okay_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        confirmationInterfaces.PositiveMethod(dialog, id);
                    }
                })
                .setNegativeButton(context.getString(R.string.dialog_cancel_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        confirmationInterfaces.NegativeMethod(dialog, id);
                    }
                })
                .show();
    }

    /**
     * One neutral button with the given text, which runs NeutralMethod.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status,
                                final NeutralConfirmationInterface neutralConfirmationInterface, String buttonText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(status)
                .setNeutralButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        neutralConfirmationInterface.NeutralMethod(dialog, id);
                    }
                })
                .show();
    }

    /**
     * The session has ended (the service answered "INVALID_TOKEN"): OK, or cancelling the dialog,
     * logs the user out and opens the employer selection.
     */
    public void showAlertDialogSession(final Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(status)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Utils.logout(context);
                    }
                })
                .setPositiveButton(context.getString(R.string.dialog_okay_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Utils.logout(context);
                    }
                })
                .show();
    }
}
