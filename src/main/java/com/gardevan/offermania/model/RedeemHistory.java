/*
 * Mutable record of one redemption: partner details, when it was availed, amounts, coupon text and
 * code, a mobile number, the isPaytm flag and the paytmCash amount. Every field is a boxed or
 * reference type with no initializer. Any getter therefore returns null until its setter has run.
 */
package com.gardevan.offermania.model;

public class RedeemHistory {

    String partnerImageUrl;
    String partnerName;
    /**
     * Kept as an unparsed string, as is validtill.
     */
    String availedOn;
    /**
     * Integer, not int: unboxing a null denomination or redemptionPrice into an int throws a
     * NullPointerException.
     */
    Integer denomination;
    Integer redemptionPrice;
    String validtill;
    String couponDesc;
    String couponCode;
    String mobileNo;
    /**
     * getIsPaytm returns the Boolean itself, so a test such as if (getIsPaytm()) throws while the
     * value is still null.
     */
    Boolean isPaytm;
    /**
     * A floating-point Double, so summing many amounts can show rounding error.
     */
    Double paytmCash;

    public Double getPaytmCash() {
        return paytmCash;
    }

    public void setPaytmCash(Double paytmCash) {
        this.paytmCash = paytmCash;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public Boolean getIsPaytm() {
        return isPaytm;
    }

    public void setIsPaytm(Boolean paytm) {
        isPaytm = paytm;
    }

    public String getPartnerImageUrl() {
        return partnerImageUrl;
    }

    public void setPartnerImageUrl(String partnerImageUrl) {
        this.partnerImageUrl = partnerImageUrl;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getAvailedOn() {
        return availedOn;
    }

    public void setAvailedOn(String availedOn) {
        this.availedOn = availedOn;
    }

    public Integer getDenomination() {
        return denomination;
    }

    public void setDenomination(Integer denomination) {
        this.denomination = denomination;
    }

    public Integer getRedemptionPrice() {
        return redemptionPrice;
    }

    public void setRedemptionPrice(Integer redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public String getValidtill() {
        return validtill;
    }

    public void setValidtill(String validtill) {
        this.validtill = validtill;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
