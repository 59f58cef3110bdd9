/*
 * Filter option for a merchant brand: id, name, checked state and an item count stored as a
 * string. Only the checked flag has a setter.
 */
package com.gardevan.offermania.model;

public class FilterBrandNameModel {

    private int mMerchantId = 0;
    private String mMerchantName = "";
    boolean isChecked = false;
    /**
     * The count is text, so a caller that needs a number must parse it.
     */
    String totalCount = "";

    public FilterBrandNameModel(int mMerchantId, String mMerchantName, boolean isChecked, String total) {
        this.mMerchantId = mMerchantId;
        this.mMerchantName = mMerchantName;
        this.isChecked = isChecked;
        this.totalCount = total;
    }

    public int getmMerchantId() {
        return mMerchantId;
    }

    public String getmMerchantName() {
        return mMerchantName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
