/*
 * A mutable bean of filter settings with a getter and setter per field and no constructor, so
 * every field starts at 0, 0.0 or null until set. Some values have more than one accessor:
 * txtOfferIds is read by getTxtOfferIds and getOfferIds and written by setTxtOfferIds and
 * settxtOfferIds, all on the same field. intNearby and IsNearBy look alike but are two separate
 * fields, as are the limit pair and the range pair.
 */
package com.gardevan.offermania.model;

public class UserFilter{

  private String Location;
  public String getLocation(){
    return Location;
  };
  public void setLocation(String Location){
    this.Location = Location;
  };

  private String txtPaymentOption;

  public String getTxtPaymentOption() {
    return txtPaymentOption;
  }

  public void setTxtPaymentOption(String txtPaymentOption) {
    this.txtPaymentOption = txtPaymentOption;
  }

  private int OfferTypeId;

  public int getOfferTypeId() {
    return OfferTypeId;
  }

  public void setOfferTypeId(int offerTypeId) {
    OfferTypeId = offerTypeId;
  }

  private String txtOfferIds;

  public String getTxtOfferIds() {
    return txtOfferIds;
  }

  public void setTxtOfferIds(String txtOfferIds) {
    this.txtOfferIds = txtOfferIds;
  }

  private int intSortField;

  public int getIntSortField() {
    return intSortField;
  }

  public void setIntSortField(int intSortField) {
    this.intSortField = intSortField;
  }

  private int intSortOrder;

  public int getIntSortOrder() {
    return intSortOrder;
  }

  public void setIntSortOrder(int intSortOrder) {
    this.intSortOrder = intSortOrder;
  }

  private int intFavouriteOffer;

  public int getIntFavouriteOffer() {
    return intFavouriteOffer;
  }

  public void setIntFavouriteOffer(int intFavouriteOffer) {
    this.intFavouriteOffer = intFavouriteOffer;
  }

  /**
   * Separate from IsNearBy below; setting one leaves the other unchanged.
   */
  private int intNearby;

  public int getIntNearby() {
    return intNearby;
  }

  public void setIntNearby(int intNearby) {
    this.intNearby = intNearby;
  }

  private int intRowId;

  public int getIntRowId() {
    return intRowId;
  }

  public void setIntRowId(int intRowId) {
    this.intRowId = intRowId;
  }

  private String txtProductCategory;

  public String getTxtProductCategory() {
    return txtProductCategory;
  }

  public void setTxtProductCategory(String txtProductCategory) {
    this.txtProductCategory = txtProductCategory;
  }

  private String txtBank;
  /**
   * intStartLimit and intEndLimit are independent of StartRange and EndRange, and nothing here
   * checks that a start is below its end.
   */
  private int intStartLimit;

  public int getIntStartLimit() {
    return intStartLimit;
  }

  public void setIntStartLimit(int intStartLimit) {
    this.intStartLimit = intStartLimit;
  }

  public int getIntEndLimit() {
    return intEndLimit;
  }

  public void setIntEndLimit(int intEndLimit) {
    this.intEndLimit = intEndLimit;
  }

  /**
   * Declared after its accessors, which Java permits for fields.
   */
  private int intEndLimit;

  private String txtBrands;

  public String getTxtBrands() {
    return txtBrands;
  }

  public void setTxtBrands(String txtBrands) {
    this.txtBrands = txtBrands;
  }

  /**
   * A second getter for txtOfferIds, returning the same value as getTxtOfferIds.
   */
  public String getOfferIds() {
    return txtOfferIds;
  }

  private int IsNearBy;

  private int StartRange;
  private int EndRange;
  /**
   * Both coordinates stay 0.0 until their setters are called.
   */
  private double FromLongitude;
  private double FromLatitude;

  public void setIsNearBy(int IsNearBy){
    this.IsNearBy = IsNearBy;
  };
  public int getIsNearBy(){
    return IsNearBy;
  };
  public void setStartRange(int StartRange){
    this.StartRange = StartRange;
  };
  public int getStartRange(){
    return StartRange;
  };
  public void setEndRange(int EndRange){
    this.EndRange = EndRange;
  };
  public int getEndRange(){
    return EndRange;
  };
  public void setFromLongitude(double FromLongitude){
    this.FromLongitude = FromLongitude;
  };
  public double getFromLongitude(){
    return FromLongitude;
  };
  public void setFromLatitude(double FromLatitude){
    this.FromLatitude = FromLatitude;
  };
  public double getFromLatitude(){
    return FromLatitude;
  };

  public String getTxtBank() {
    return txtBank;
  }

  public void setTxtBank(String txtBank) {
    this.txtBank = txtBank;
  }
  /**
   * A lowercase-t variant of setTxtOfferIds that writes the same field, so whichever setter runs
   * last decides the value.
   */
  public void settxtOfferIds(String offerIds){
    this.txtOfferIds = offerIds;
  }
}
