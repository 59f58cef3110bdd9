/*
 * Filter option for a bank card: id, display name, checked state, an item count kept as text, and
 * the id of its bank. Only the checked state can change after construction.
 */
package com.gardevan.offermania.model;

public class FilterBankCardsModel {

    private int mBankCardId = 0;
    private String mBankCardName = "";
    boolean isChecked = false;
    String totalCount = "";
    /**
     * Links the card to its bank. The 0 default is always overwritten by the constructor.
     */
    private int bankId = 0;

    /**
     * The count stays a String.
     */
    public FilterBankCardsModel(int mBankCardId, String mBankCardName, boolean isChecked, String total, int bankId) {
        this.mBankCardId = mBankCardId;
        this.mBankCardName = mBankCardName;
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
