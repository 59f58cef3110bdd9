/*
 * Holds a vendor id, a name and a selected flag in public fields. The two-argument constructor
 * sets id and name, and the flag starts false.
 */
package com.gardevan.offermania.model;

public class VendorMaster {

    public int intVendorId;
    public String nvcrVendorName;

    /**
     * The field and the isSelected() method share a name, which Java allows because fields and
     * methods live in separate namespaces.
     */
    public boolean isSelected;

    public boolean isSelected(){
        return isSelected;
    }
    public void setIsSelected(boolean isSelected){
        this.isSelected = isSelected;
    }

    public VendorMaster(){

    }
    public VendorMaster(int vendorId,String vendorName){
        this.intVendorId = vendorId;
        this.nvcrVendorName = vendorName;
    }

    public String getNvcrVendorName() {
        return nvcrVendorName;
    }

    public void setNvcrVendorName(String nvcrVendorName) {
        this.nvcrVendorName = nvcrVendorName;
    }
}
