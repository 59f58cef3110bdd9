/*
 * Declares one no-argument callback method, onSelected, that returns nothing.
 */
package com.gardevan.offermania.interfaces;

public interface OnFragmentSelected {
    void onSelected();
}
