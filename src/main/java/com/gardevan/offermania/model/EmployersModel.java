package com.gardevan.offermania.model;

/**
 * Immutable employer record holding a corporate name, domain, logo string and numeric id. All four
 * are set once in the constructor and exposed only through getters.
 */
public class EmployersModel {

    private String corporateNameString,domainNameString;
    private String corporateLogoString;
    /**
     * Holds the corporateId constructor argument.
     */
    private int corporateInt;


    public EmployersModel(String corporateName,String domainName, String corporateLogo,int corporateId) {
        this.corporateNameString = corporateName;
        this.domainNameString = domainName;
        this.corporateLogoString = corporateLogo;
        this.corporateInt = corporateId;
    }

    public String getCorporateNameString() {
        return corporateNameString;
    }

    public String getDomainNameString() {
        return domainNameString;
    }

    public String getCorporateLogoString() {
        return corporateLogoString;
    }

    public int getCorporateInt() {
        return corporateInt;
    }


}
