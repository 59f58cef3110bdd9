/*
 * Callback reporting a selection count together with a string naming its source.
 */
package com.gardevan.offermania.interfaces;

public interface FilterCountCallbackInterface {

     void selectionCount(String from , int count);
}
