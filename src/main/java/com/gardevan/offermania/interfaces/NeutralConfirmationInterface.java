/*
 * Callback for a neutral dialog button, given the dialog and the button id.
 */
package com.gardevan.offermania.interfaces;

import android.content.DialogInterface;

public interface NeutralConfirmationInterface {
    void NeutralMethod(DialogInterface dialog, int id);
}
