package com.gardevan.offermania.interfaces;

/**
 * Declares one no-argument callback method, onClickCallback, that returns nothing.
 */
public interface FragmentCallback {

    public void onClickCallback();
}
