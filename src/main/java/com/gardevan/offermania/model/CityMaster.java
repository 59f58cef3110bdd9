package com.gardevan.offermania.model;

/**
 * City record with public fields for id, name, coordinates and a selection flag. The two-argument
 * constructor leaves the coordinates at 0.0 and isSelected false.
 */
public class CityMaster {

    public int intCityId;
    public String nvcrCityName;
    public double dcLatitude;
    public double dcLongitude;
    /**
     * Public and also reachable through isSelected and setIsSelected; both routes change the same
     * flag.
     */
    public boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public CityMaster() {
    }

    public CityMaster(int cityId, String cityName) {
        this.intCityId = cityId;
        this.nvcrCityName = cityName;
    }

    public String getNvcrCityName() {
        return nvcrCityName;
    }

    public void setNvcrCityName(String nvcrCityName) {
        this.nvcrCityName = nvcrCityName;
    }
}
