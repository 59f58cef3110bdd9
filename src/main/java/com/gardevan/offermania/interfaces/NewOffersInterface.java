/*
 * Declares one no-argument callback method, newOffers, that returns nothing.
 */
package com.gardevan.offermania.interfaces;

public interface NewOffersInterface {
    void newOffers();
}
