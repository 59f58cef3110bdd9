/*
 * Filter option for a category with an id, a name, a mutable checked state and a count held as
 * text. The constructor replaces every field initializer.
 */
package com.gardevan.offermania.model;

public class FilterCategoriesModel {

    private int mCategoryId = 0;
    private String mCategoryName = "";
    /**
     * Package-private, so code in the same package can toggle it without calling setChecked.
     */
    boolean isChecked = false;
    String totalCount = "";

    /**
     * The count is kept as a String.
     */
    public FilterCategoriesModel(int mCategoryId, String mCategoryName, boolean isChecked, String total) {
        this.mCategoryId = mCategoryId;
        this.mCategoryName = mCategoryName;
        this.isChecked = isChecked;
        this.totalCount = total;
    }

    public int getmCategoryId() {
        return mCategoryId;
    }

    public String getmCategoryName() {
        return mCategoryName;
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
