/*
 * Filter option for a city with an id, a name, a mutable checked state and a count string, in the
 * same shape as the other filter models.
 */
package com.gardevan.offermania.model;

public class FilterLocationModel {

    private int mCityId = 0;
    private String mCityName = "";
    boolean isChecked = false;
    /**
     * Passed through unchanged from the constructor's total argument.
     */
    String totalCount = "";

    public FilterLocationModel(int mCityId, String mCityName, boolean isChecked, String total) {
        this.mCityId = mCityId;
        this.mCityName = mCityName;
        this.isChecked = isChecked;
        this.totalCount = total;

    }

    public int getmCityId() {
        return mCityId;
    }

    public String getmCityName() {
        return mCityName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
