/*
 * Names the four kinds of row shown in the home page list.
 */
package com.gardevan.offermania.rowtypes;

public enum HomePageRowTypes {

    HEADER_ROW,
    OFFER_ROW,
    VIEW_MORE,
    BANNER_ROW


}
