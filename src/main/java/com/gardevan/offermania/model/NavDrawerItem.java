package com.gardevan.offermania.model;

/**
 * One product category in the navigation drawer: its name, its menu image and its category id.
 */
public class NavDrawerItem {

    private String title;
    private String iconUrl;
    private String categoryId;

    public NavDrawerItem(String title, String iconUrl, String categoryId) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
