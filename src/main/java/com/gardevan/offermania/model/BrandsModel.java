package com.gardevan.offermania.model;

/**
 * One brand (merchant) cell of the brands grid. The merchant id is kept as text, as the service
 * sends it.
 */
public class BrandsModel {

    private String merchantId;
    private String brandName;
    private String imageUrl;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
