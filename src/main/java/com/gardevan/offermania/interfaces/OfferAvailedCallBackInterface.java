/*
 * Callback receiving a coupon code, its redemption price and its validity as a string.
 */
package com.gardevan.offermania.interfaces;

public interface OfferAvailedCallBackInterface {

    void offerAvailedCallBack(String couponCode, int redemptionPrice, String validtill);
}
