/*
 * Pairs a menu label with an image id. The constructor routes both through the setters, which stay
 * public.
 */
package com.gardevan.offermania.model;

public class OverflowMenuItem {
    private String ItemName;
    /**
     * Int image id, stored without any check.
     */
    private int ItemImageId;

    public OverflowMenuItem(String itemName, int itemImageId) {
        this.setItemName(itemName);
        this.setItemImageId(itemImageId);
    }


    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
    }


    public int getItemImageId() {
        return ItemImageId;
    }

    public void setItemImageId(int itemImageId) {
        this.ItemImageId = itemImageId;
    }

}
