/*
 * Serializable row model used in two shapes: a merchant address row with contact and destination
 * coordinates, or a review row with reviewer, text and date. Each constructor fills only its own
 * group of fields and leaves the rest null or 0.0. Code reading an instance must therefore know
 * which constructor built it.
 */
package com.gardevan.offermania.model;

import java.io.Serializable;

public class AddressRowModel implements Serializable {
    private String MerchantId;
    private String MerchantAddress;
    private String merchantContact;
    private String reviewId;
    private String offerReview;
    private String ReviewerName;
    /**
     * The destination coordinates are set only by the address constructor and have no setters, so
     * they cannot change after construction.
     */
    private double destinationLat;
    private double destinationLong;

    public String getMerchantAddress() {
        return MerchantAddress;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.MerchantAddress = merchantAddress;
    }

    /**
     * Set only by the review constructor or its setter, and held as an unparsed string.
     */
    private String EnteredDate;

    public String getEnteredDate() {
        return EnteredDate;
    }

    public void setEnteredDate(String EnteredDate) {
        this.EnteredDate = EnteredDate;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public void setMerchantId(String merchantId) {
        this.MerchantId = merchantId;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }


    public String getOfferReview() {
        return offerReview;
    }

    public void setOfferReview(String offerReview) {
        this.offerReview = offerReview;
    }

    public String getReviewerName() {
        return ReviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.ReviewerName = reviewerName;
    }

    public String getMerchantContact() {
        return merchantContact;
    }

    public void setMerchantContact(String merchantContact) {
        this.merchantContact = merchantContact;
    }


    public double getDestinationLat() {
        return destinationLat;
    }

    public double getDestinationLong() {
        return destinationLong;
    }

    /**
     * Address shape: review fields and the entered date stay null.
     */
    public AddressRowModel(String merchantId, String merchantAddress, String merchantContact, double destLat,  double destLong) {

        this.setMerchantId(merchantId);
        this.MerchantAddress = merchantAddress;
        this.setMerchantContact(merchantContact);
        this.destinationLat = destLat;
        this.destinationLong = destLong;
    }

    /**
     * Review shape: merchant fields stay null and both coordinates stay 0.0.
     */
    public AddressRowModel(String reviewID, String review, String reviewer, String date) {
        this.setReviewId(reviewID);
        this.setOfferReview(review);
        this.setReviewerName(reviewer);
        this.setEnteredDate(date);
    }


}
