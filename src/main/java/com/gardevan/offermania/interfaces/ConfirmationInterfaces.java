/*
 * Callback pair for positive and negative dialog clicks, each given the dialog and button id.
 */
package com.gardevan.offermania.interfaces;

import android.content.DialogInterface;

public interface ConfirmationInterfaces {
    void PositiveMethod(DialogInterface dialog, int id);

    void NegativeMethod(DialogInterface dialog, int id);
}
