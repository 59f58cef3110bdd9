/*
 * Serializable holder for an offer with its merchant, location, contact and display strings. It
 * exposes only public fields and has no methods, so callers read and write the fields directly.
 */
package com.gardevan.offermania.model;

import java.io.Serializable;

public class OfferManiaMarker implements Serializable {

    public String nvcrOfferImageUrl;
    public String vcrCorporateName;
    public String vcrDocumnetPath;
    public String nvcrMerchantBannerImageUrl;
    public String MerchantImageUrl;
    public String offerValid;
    public String offerType;
    public String offer;
    public String vcrTermsAndCondition;
    public String vcrHowToAvail;
    public String vcrOfferDetail;
    public int intOfferReviewStatus;
    public String vcrLocation;
    public String vcrContactNumber;
    public String mIcon;
    /**
     * Boxed Float, so both coordinates default to null rather than 0 and must be checked before
     * unboxing.
     */
    public Float mLatitude;
    public Float mLongitude;
    public int intOfferTypeId;
    public int merchantId;
    public String merchantName;
    public String merchantAddress;
    public int couponId;
    public int intFavouriteCount;
    public int intMyFavourite;
    public String vcrSourceURL;
    /**
     * These ids are long, unlike the int merchantId and couponId.
     */
    public long OfferId;
    public long MerchantAddressId;

}
