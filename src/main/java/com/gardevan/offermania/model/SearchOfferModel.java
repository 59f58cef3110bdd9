/*
 * Bundles an offer id with the offer and merchant names. The constructor sets all three and only
 * getters follow, so this class offers no way to change them after construction.
 */
package com.gardevan.offermania.model;

public class SearchOfferModel {

    private int mOfferId;
    private String mOfferName;
    private String mMerchantName;

    public SearchOfferModel(int offerId,String offerName,String merchantNAme){
        this.mOfferId = offerId;
        this.mOfferName = offerName;
        this.mMerchantName = merchantNAme;
    }

    public int getmOfferId() {
        return mOfferId;
    }

    public String getmOfferName() {
        return mOfferName;
    }

    public String getmMerchantName() {
        return mMerchantName;
    }
}
