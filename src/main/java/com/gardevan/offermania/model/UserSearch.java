/*
 * Carries search ids and request fields in public fields with getters but no setters, so callers
 * assign the fields directly. Any field not assigned stays 0 or null.
 */
package com.gardevan.offermania.model;

public class UserSearch  {

    public int intBankCardId;
    public int intBrandId;
    public int intProdCategoryId;
    public int intCorporateId;
    public String vcrImei ;
    public String vcrTokenId ;
    public String authToken ;
    public int intCount ;
    public int intLocationId ;

    /**
     * Has no getter, so it is reached only through the public field.
     */
    public int intUserSearchId;

    public int getBankCardId(){
        return this.intBankCardId;
    }
    public int getBrandId(){
        return this.intBrandId;
    }
    public int getCorporateId(){
        return  this.intCorporateId;
    }
    public int getCount(){
        return this.intCount;
    }
    public int getLocationId(){
        return this.intLocationId;
    }
    public int getProdCategoryId(){
        return this.intProdCategoryId;
    }
    public String getImei(){
        return this.vcrImei;
    }
    public String getvcrTokenId(){
        return this.vcrTokenId;
    }
    public String getAuthToken(){
        return this.authToken;
    }
}
