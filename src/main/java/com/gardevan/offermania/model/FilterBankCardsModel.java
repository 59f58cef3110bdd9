package com.gardevan.offermania.model;

/**
 * Only the checked state can change. Id, name, count and bankId are fixed at construction.
 */
public class FilterBankCardsModel {

    private int mBankCardId = 0;
    private String mBankCardName = "";
    boolean isChecked = false;
    String totalCount = "";
    private int bankId = 0;

    /**
     * mCCategoryId and mCategoryName fill the card id and card name. The count stays a String.
     */
    public FilterBankCardsModel(int mCCategoryId, String mCategoryName, boolean isChecked, String total, int bankId) {
        this.mBankCardId = mCCategoryId;
        this.mBankCardName = mCategoryName;
        this.isChecked = isChecked;
        this.totalCount = total;
        this.bankId = bankId;
    }

    public int getmBankCardId() {
        return mBankCardId;
    }

    public String getmBankCardName() {
        return mBankCardName;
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

    public int getBankId() {
        return bankId;
    }
}
