/*
 * Declares one no-argument callback method, onDialogSelection, that returns nothing.
 */
package com.gardevan.offermania.interfaces;

public interface OnClickMaterialDialogInterface {

    void onDialogSelection();
}
