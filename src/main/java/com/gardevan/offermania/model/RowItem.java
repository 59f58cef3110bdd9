/*
 * Carries the data for one offer as a Serializable bean, so a whole instance can be passed on
 * through Java serialization. The no-argument constructor leaves every field at its Java default.
 * Each of the other six constructors fills a different subset of fields by calling the matching
 * setters, so any field a given constructor skips stays 0, 0.0, null or false. No constructor sets
 * the favourite or availed flags; those change only through their setters. Each accessor reads or
 * writes one field with no checks, except getFavouriteCount, which returns the count as text.
 */
package com.gardevan.offermania.model;

import java.io.Serializable;

public class RowItem implements Serializable {

    private int offerId;
    /**
     * All of these are kept as plain strings, including dtvalidTill. Nothing in this class parses
     * or checks them, and any of them stays null when no constructor or setter supplied it.
     */
    private String merchantName, vcrOfferName, dtvalidTill, vcrLocation,vcrOfferType,url,
    vcrHowToAvail,vcrTermsAndCondition,vcrCorporateName,nvcrMerchantBannerImageUrl,nvcrOfferImageUrl,OfferDetail;
    /**
     * The rating is held as text and returned unchanged. It stays null unless one of the three
     * constructors with a rating parameter, or setFltOfferRating, supplied it.
     */
    private String fltOfferRating,vcrSourceURL,merchantAddress;
    /**
     * Latitude and longitude are set only by the constructor that takes them or by their setters.
     * Otherwise they read 0.0, which looks the same as a real position at 0,0, so callers cannot
     * tell an unset value from zero here.
     */
    private double dblDistance,latitude,longitude;
    /**
     * The favourite count is exposed twice: as an int through getFavCount and as a String through
     * getFavouriteCount.
     */
    private int intFavouriteCount,intOfferTypeId;
    /**
     * Only the constructor taking corpId and prodCategId, or the setters, fill these; every other
     * constructor leaves them at 0.
     */
    private int intCorporateId,intProductCategoryId;
    /**
     * Both are stored as given strings. The insert date is set only by the constructor that takes
     * it or by setInsertDate.
     */
    private String InsertDate,contactNumber;

    /**
     * No constructor touches either flag, so a new instance always starts with both false until a
     * setter is called.
     */
    private boolean favoriteStatus = false;
    private boolean availedStatus = false;
    /**
     * intMyFavourite is an int kept apart from the boolean favoriteStatus, and nothing in this
     * class keeps the two in step. couponId is set only by the two constructors that take a
     * couponId parameter, or by its setter.
     */
    private int intOfferReviewStatus,intMerchantId,couponId,intMyFavourite;
    /**
     * The getter for this field is spelled getVcrDocumentPath, while the field and setter keep
     * this spelling, so a search for one form misses the other.
     */
    private String vcrDocumnetPath;

    /**
     * Leaves every field at its default so the caller can fill it through setters.
     */
    public RowItem(){

    }
    /**
     * The parameters put dtvalidTill before vcrOfferName, the reverse of the assignment order
     * below. Both are Strings, so swapped arguments compile and silently land in the wrong fields.
     * Address, distance, images and ids stay null or 0.
     */
    public RowItem(int offerId, String merchantName, String dtvalidTill,String vcrOfferName,
                   String vcrOfferType, String vcrLocation,String url,String vcrHowToAvail,String vcrTermsAndCondition,String vcrCorporateName) {
        this.setOfferId(offerId);
        this.setMerchantName(merchantName);
        this.setVcrOfferName(vcrOfferName);
        this.setDtvalidTill(dtvalidTill);
        this.setVcrLocation(vcrLocation);
        this.setVcrOfferType(vcrOfferType);
        this.setUrl(url);
        this.setVcrHowToAvail(vcrHowToAvail);
        this.setVcrTermsAndCondition(vcrTermsAndCondition);
        this.setVcrCorporateName(vcrCorporateName);
    }

    /**
     * Same as the previous constructor with the merchant address added as the last argument;
     * distance and every later field stay at their defaults.
     */
    public RowItem(int offerId, String merchantName, String dtvalidTill,String vcrOfferName,
                   String vcrOfferType, String vcrLocation,String url,String vcrHowToAvail,String vcrTermsAndCondition,
                   String vcrCorporateName, String mAddress) {
        this.setOfferId(offerId);
        this.setMerchantName(merchantName);
        this.setVcrOfferName(vcrOfferName);
        this.setDtvalidTill(dtvalidTill);
        this.setVcrLocation(vcrLocation);
        this.setVcrOfferType(vcrOfferType);
        this.setUrl(url);
        this.setVcrHowToAvail(vcrHowToAvail);
        this.setVcrTermsAndCondition(vcrTermsAndCondition);
        this.setVcrCorporateName(vcrCorporateName);
        this.setmerchantAddress(mAddress);
    }

    /**
     * The rating is stored as text. Corporate id, product category id, coordinates, coupon id and
     * document path stay at 0, 0.0 or null.
     */
    public RowItem(int offerId, String merchantName, String dtvalidTill,String vcrOfferName,
                   String vcrOfferType, String vcrLocation,String url,String vcrHowToAvail,String vcrTermsAndCondition,
                   String vcrCorporateName, String mAddress,double dblDistance,
                   String nvcrMerchantBannerImageUrl,String nvcrOfferImageUrl,int intMerchantId,
                   String OfferDetail,String rating,int favouriteCount,String sourceURL,
                   int offerTypeId,int intOfferReviewStatus) {
        this.setOfferId(offerId);
        this.setMerchantName(merchantName);
        this.setVcrOfferName(vcrOfferName);
        this.setDtvalidTill(dtvalidTill);
        this.setVcrLocation(vcrLocation);
        this.setVcrOfferType(vcrOfferType);
        this.setUrl(url);
        this.setVcrHowToAvail(vcrHowToAvail);
        this.setVcrTermsAndCondition(vcrTermsAndCondition);
        this.setVcrCorporateName(vcrCorporateName);
        this.setmerchantAddress(mAddress);
        this.setdblDistance(dblDistance);
        this.setNvcrMerchantBannerImageUrl(nvcrMerchantBannerImageUrl);
        this.setNvcrOfferImageUrl(nvcrOfferImageUrl);
        this.setIntMerchantId(intMerchantId);
        this.setOfferDetail(OfferDetail);
        this.setFltOfferRating(rating);
        this.setFavouriteCount(favouriteCount);
        this.setSourceUrl(sourceURL);
        this.setOfferTypeId(offerTypeId);
        this.setIntOfferReviewStatus(intOfferReviewStatus);
    }

    /**
     * Extends the rated constructor with corpId and prodCategId. It is the only constructor that
     * fills the corporate and product category ids.
     */
    public RowItem(int offerId, String merchantName, String dtvalidTill,String vcrOfferName,
                   String vcrOfferType, String vcrLocation,String url,String vcrHowToAvail,String vcrTermsAndCondition,
                   String vcrCorporateName, String mAddress,double dblDistance,
                   String nvcrMerchantBannerImageUrl,String nvcrOfferImageUrl,int intMerchantId,
                   String OfferDetail,String rating,int favouriteCount,String sourceURL,
                   int offerTypeId,int intOfferReviewStatus,int corpId,int prodCategId) {
        this.setOfferId(offerId);
        this.setMerchantName(merchantName);
        this.setVcrOfferName(vcrOfferName);
        this.setDtvalidTill(dtvalidTill);
        this.setVcrLocation(vcrLocation);
        this.setVcrOfferType(vcrOfferType);
        this.setUrl(url);
        this.setVcrHowToAvail(vcrHowToAvail);
        this.setVcrTermsAndCondition(vcrTermsAndCondition);
        this.setVcrCorporateName(vcrCorporateName);
        this.setmerchantAddress(mAddress);
        this.setdblDistance(dblDistance);
        this.setNvcrMerchantBannerImageUrl(nvcrMerchantBannerImageUrl);
        this.setNvcrOfferImageUrl(nvcrOfferImageUrl);
        this.setIntMerchantId(intMerchantId);
        this.setOfferDetail(OfferDetail);
        this.setFltOfferRating(rating);
        this.setFavouriteCount(favouriteCount);
        this.setSourceUrl(sourceURL);
        this.setOfferTypeId(offerTypeId);
        this.setIntOfferReviewStatus(intOfferReviewStatus);
        // The two setters write separate fields, so calling them in the opposite order to the
        // parameters has no effect on the result.
        this.setProductCategoryId(prodCategId);
        this.setCorporateId(corpId);
    }

    /**
     * Fills the most fields of any constructor, adding insert date, contact number, coordinates,
     * coupon id, intMyFavourite and document path. Corporate id and product category id still stay
     * 0.
     */
    public RowItem(int offerId, String merchantName, String dtvalidTill,String vcrOfferName,
                   String vcrOfferType, String vcrLocation,String url,String vcrHowToAvail,String vcrTermsAndCondition,
                   String vcrCorporateName, String mAddress,double dblDistance,
                   String nvcrMerchantBannerImageUrl,String nvcrOfferImageUrl,int intMerchantId,
                   String OfferDetail,String rating,int favouriteCount,String sourceURL,
                   int offerTypeId,int intOfferReviewStatus,String InsertDate,String contactNumber,double latitude
            ,double longitude,int couponId,int intMyFavourite,String vcrDocumnetPath) {
        this.setOfferId(offerId);
        this.setMerchantName(merchantName);
        this.setVcrOfferName(vcrOfferName);
        this.setDtvalidTill(dtvalidTill);
        this.setVcrLocation(vcrLocation);
        this.setVcrOfferType(vcrOfferType);
        this.setUrl(url);
        this.setVcrHowToAvail(vcrHowToAvail);
        this.setVcrTermsAndCondition(vcrTermsAndCondition);
        this.setVcrCorporateName(vcrCorporateName);
        this.setmerchantAddress(mAddress);
        this.setdblDistance(dblDistance);
        this.setNvcrMerchantBannerImageUrl(nvcrMerchantBannerImageUrl);
        this.setNvcrOfferImageUrl(nvcrOfferImageUrl);
        this.setIntMerchantId(intMerchantId);
        this.setOfferDetail(OfferDetail);
        this.setFltOfferRating(rating);
        this.setFavouriteCount(favouriteCount);
        this.setSourceUrl(sourceURL);
        this.setOfferTypeId(offerTypeId);
        this.setIntOfferReviewStatus(intOfferReviewStatus);
        this.setInsertDate(InsertDate);
        this.setContactNumber(contactNumber);
        this.setLatitude(latitude);
        this.setLongitude(longitude);
        this.setCouponId(couponId);
        this.setIntMyFavourite(intMyFavourite);
        this.setVcrDocumnetPath(vcrDocumnetPath);
    }

    /**
     * Differs from the others in what it omits: no merchant id, rating, insert date, coordinates
     * or intMyFavourite. After this constructor, getIntMerchantId returns 0 and getFltOfferRating
     * returns null. The distance and detail parameters are named dDistance and vcrOfferDetail but
     * feed the same setters as elsewhere.
     */
    public RowItem(int offerId, String merchantName, String dtvalidTill,String vcrOfferName,
                   String vcrOfferType, String vcrLocation,String url,String vcrHowToAvail,String vcrTermsAndCondition,
                   String vcrCorporateName, String mAddress,double dDistance,
                   String nvcrMerchantBannerImageUrl,String nvcrOfferImageUrl,String vcrOfferDetail,
                   int favouriteCount,String sourceURL, int offerTypeId,int OfferReviewStatus,
                   String contactNumber,int couponId,String vcrDocumnetPath) {
        this.setOfferId(offerId);
        this.setMerchantName(merchantName);
        this.setVcrOfferName(vcrOfferName);
        this.setDtvalidTill(dtvalidTill);
        this.setVcrLocation(vcrLocation);
        this.setVcrOfferType(vcrOfferType);
        this.setUrl(url);
        this.setVcrHowToAvail(vcrHowToAvail);
        this.setVcrTermsAndCondition(vcrTermsAndCondition);
        this.setVcrCorporateName(vcrCorporateName);
        this.setmerchantAddress(mAddress);
        this.setdblDistance(dDistance);
        this.setNvcrMerchantBannerImageUrl(nvcrMerchantBannerImageUrl);
        this.setNvcrOfferImageUrl(nvcrOfferImageUrl);
        this.setOfferDetail(vcrOfferDetail);
        this.setFavouriteCount(favouriteCount);
        this.setSourceUrl(sourceURL);
        this.setOfferTypeId(offerTypeId);
        this.setIntOfferReviewStatus(OfferReviewStatus);
        this.setContactNumber(contactNumber);
        this.setCouponId(couponId);
        this.setVcrDocumnetPath(vcrDocumnetPath);
    }

    public int getOfferId() {
        return offerId;
    }

    /**
     * Converts with String.valueOf, so the result is never null: a count of 12 gives "12" and an
     * unset count gives "0". The matching setter takes an int, not a String.
     */
    public String getFavouriteCount(){
            return String.valueOf(intFavouriteCount);
    }
    /**
     * Returns the same count as getFavouriteCount, without the text conversion.
     */
    public int getFavCount(){
        return intFavouriteCount;
    }
    public int getOfferTypeId() {
        return intOfferTypeId;
    }

    public void setOfferTypeId(int offerTypeId) {
        this.intOfferTypeId = offerTypeId;
    }

    public int getProductCategoryId() {
        return intProductCategoryId;
    }

    public void setProductCategoryId(int prodCategId) {
        intProductCategoryId = prodCategId;
    }

    public int getCorporateId() {
        return intCorporateId;
    }

    public void setCorporateId(int corpId) {
        this.intCorporateId = corpId;
    }

    public void setFavouriteCount(int FavouriteCount) {
        this.intFavouriteCount = FavouriteCount;
    }
    public void setSourceUrl(String SourceURL){
        this.vcrSourceURL = SourceURL;
    }
    public String getSourceUrl(){
      return vcrSourceURL;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getVcrOfferName() {
        return vcrOfferName;
    }

    public void setVcrOfferName(String vcrOfferName) {
        this.vcrOfferName = vcrOfferName;
    }

    public String getDtvalidTill() {
        return dtvalidTill;
    }

    public void setDtvalidTill(String dtvalidTill) {
        this.dtvalidTill = dtvalidTill;
    }

    public String getVcrLocation() {
        return vcrLocation;
    }

    public void setVcrLocation(String vcrLocation) {
        this.vcrLocation = vcrLocation;
    }

    /**
     * The setter name starts with a lowercase m while the getter is getMerchantAddress; both use
     * the merchantAddress field.
     */
    public void setmerchantAddress(String mAddress) {
        this.merchantAddress = mAddress;
    }

    public  String getMerchantAddress(){
        return merchantAddress;
    }

    /**
     * Stored as given, with no unit conversion or range check; constructors without a distance
     * parameter leave it at 0.0.
     */
    public void setdblDistance(double Distance) {
        this.dblDistance = Distance;
    }

    public double getdblDistance() {
        return dblDistance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVcrOfferType() {
        return vcrOfferType;
    }

    public void setVcrOfferType(String vcrOfferType) {
        this.vcrOfferType = vcrOfferType;
    }

    public String getVcrHowToAvail() {
        return vcrHowToAvail;
    }

    public void setVcrHowToAvail(String vcrHowToAvail) {
        this.vcrHowToAvail = vcrHowToAvail;
    }

    public String getVcrTermsAndCondition() {
        return vcrTermsAndCondition;
    }

    public void setVcrTermsAndCondition(String vcrTermsAndCondition) {
        this.vcrTermsAndCondition = vcrTermsAndCondition;
    }
    public String getVcrCorporateName() {
        return vcrCorporateName;
    }

    public void setVcrCorporateName(String vcrCorporateName) {
        this.vcrCorporateName = vcrCorporateName;
    }


    public String getNvcrMerchantBannerImageUrl() {
        return nvcrMerchantBannerImageUrl;
    }
    public void setNvcrMerchantBannerImageUrl(String nvcrMerchantBannerImageUrl){
        this.nvcrMerchantBannerImageUrl = nvcrMerchantBannerImageUrl;
    }

    public String getNvcrOfferImageUrl(){
        return nvcrOfferImageUrl;
    }
    public void setNvcrOfferImageUrl(String nvcrOfferImageUrl){
        this.nvcrOfferImageUrl = nvcrOfferImageUrl;
    }

    public int getIntMerchantId(){
        return intMerchantId;
    }
    public void setIntMerchantId(int intMerchantId){
        this.intMerchantId = intMerchantId;
    }

    /**
     * Uses a get prefix where the other flag uses is; both simply return the stored boolean.
     */
    public boolean getAvailedStatus() {
        return availedStatus;
    }

    public void setAvailedStatus(boolean availedStatus) {
        this.availedStatus = availedStatus;
    }

    public boolean isFavoriteStatus() { return favoriteStatus; }

    public void setFavoriteStatus(boolean favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }
    public String getOfferDetail() {
        return OfferDetail;
    }

    /**
     * Writes the capitalized OfferDetail field. The parameter name differs in case, so no this
     * qualifier is needed.
     */
    public void setOfferDetail(String offerDetail) {
        OfferDetail = offerDetail;
    }

    public String getFltOfferRating() {
        return fltOfferRating;
    }

    public void setFltOfferRating(String fltOfferRating) {
        this.fltOfferRating = fltOfferRating;
    }

    public int getIntOfferReviewStatus(){
        return intOfferReviewStatus;
    }
    public void setIntOfferReviewStatus(int intOfferReviewStatus){
        this.intOfferReviewStatus = intOfferReviewStatus;
    }

    public String getInsertDate() {
        return InsertDate;
    }
    public void setInsertDate(String insertDate){
        this.InsertDate = insertDate;
    }

    public String getContactNumber() {
        return contactNumber;
    }
    public void setContactNumber(String contactNumber){
        this.contactNumber = contactNumber;
    }

    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude){
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude){
        this.longitude = longitude;
    }

    public int getCouponId() {
        return couponId;
    }
    /**
     * Returns vcrDocumnetPath, which only two constructors or setVcrDocumnetPath fill; otherwise
     * it is null.
     */
    public String getVcrDocumentPath() { return vcrDocumnetPath;  }

    public void setVcrDocumnetPath(String vcrDocumnetPath) {
        this.vcrDocumnetPath = vcrDocumnetPath;
    }

    public void setCouponId(int couponId){
        this.couponId = couponId;
    }
    /**
     * An int, unlike the boolean behind isFavoriteStatus; the two are independent.
     */
    public int getIntMyFavourite() {
        return intMyFavourite;
    }

    public void setIntMyFavourite(int intMyFavourite) {
        this.intMyFavourite = intMyFavourite;
    }
}
