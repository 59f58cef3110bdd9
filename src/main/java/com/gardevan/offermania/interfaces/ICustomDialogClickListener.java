package com.gardevan.offermania.interfaces;

/**
 * Two no-argument callbacks, one for each of the positive and negative buttons.
 */
public interface ICustomDialogClickListener {

    void setOnPositiveBtnClickListener();
    void setOnNegativeBtnClickListener();

}
