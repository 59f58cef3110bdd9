/*
 * Groups one partner vendor, its name, its image URL and a flag with the list of coupon
 * denominations it offers. No field has an initializer, so the list, the name, the URL and the
 * boxed vendor id stay null until their setters run.
 */
package com.gardevan.offermania.model;

import java.util.ArrayList;

public class GetAllUnAvailedCoupons {

    /**
     * Plain flag with getter isPaytV and setter setIsPaytV, false by default.
     */
    private boolean isPaytV;
    /**
     * Boxed Integer, so it may be null; unboxing a null value into an int throws a
     * NullPointerException.
     */
    private Integer partnerVendorID;
    private String partnerName;
    private String PartnerImageUrl;
    /**
     * The getter returns the stored list itself, so a caller that modifies it changes this
     * object's contents.
     */
    private ArrayList<CouponDenomination> lstCouponDenomination;

    public boolean isPaytV() {
        return isPaytV;
    }

    public void setIsPaytV(boolean isPaytV) {
        this.isPaytV = isPaytV;
    }

    public Integer getPartnerVendorID() {
        return partnerVendorID;
    }

    public void setPartnerVendorID(Integer partnerVendorID) {
        this.partnerVendorID = partnerVendorID;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerImageUrl() {
        return PartnerImageUrl;
    }

    public void setPartnerImageUrl(String partnerImageUrl) {
        PartnerImageUrl = partnerImageUrl;
    }

    public ArrayList<CouponDenomination> getLstCouponDenomination() {
        return lstCouponDenomination;
    }

    public void setLstCouponDenomination(ArrayList<CouponDenomination> lstCouponDenomination) {
        this.lstCouponDenomination = lstCouponDenomination;
    }
}
