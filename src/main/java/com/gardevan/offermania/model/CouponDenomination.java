/*
 * Plain mutable bean describing one coupon denomination with numeric amounts, engagement counts
 * and display strings. Each field has a getter and a setter, and no value is checked or derived
 * here. The fields are package-private, so code in the model package can also read and write them
 * directly, bypassing the accessors.
 */
package com.gardevan.offermania.model;

public class CouponDenomination {

    int couponDenominationID;
    int denomination;
    int redemptionPrice;
    String couponShortDesc;
    int reviewCount;
    int likeCount;
    int availCount;
    /**
     * Validity is kept as an unparsed string, so any date comparison needs parsing by the caller.
     */
    String validTill;
    /**
     * Stored exactly as given; nothing here builds it from denomination and redemptionPrice, so it
     * can disagree with them.
     */
    String denominationWithPrice;
    /**
     * The accessor pair is isLike and setIsLike, and the flag defaults to false until set.
     */
    boolean isLike;

    public int getCouponDenominationID() {
        return couponDenominationID;
    }

    public void setCouponDenominationID(int couponDenominationID) {
        this.couponDenominationID = couponDenominationID;
    }

    public int getDenomination() {
        return denomination;
    }

    public void setDenomination(int denomination) {
        this.denomination = denomination;
    }

    public int getRedemptionPrice() {
        return redemptionPrice;
    }

    public void setRedemptionPrice(int redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public String getCouponShortDesc() {
        return couponShortDesc;
    }

    public void setCouponShortDesc(String couponShortDesc) {
        this.couponShortDesc = couponShortDesc;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getAvailCount() {
        return availCount;
    }

    public void setAvailCount(int availCount) {
        this.availCount = availCount;
    }

    public String getValidTill() {
        return validTill;
    }

    public void setValidTill(String validTill) {
        this.validTill = validTill;
    }

    public String getDenominationWithPrice() {
        return denominationWithPrice;
    }

    public void setDenominationWithPrice(String denominationWithPrice) {
        this.denominationWithPrice = denominationWithPrice;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }
}
