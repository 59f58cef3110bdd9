/*
 * Pairs an image URL with a product category's name and id. The single constructor sets all three,
 * and setters can replace each one with no checks.
 */
package com.gardevan.offermania.model;

public class RowItemGridViewModel {

    private String imageUrl;
    private String productCategoryname;
    /**
     * The id is a String here, while RowItem keeps its product category id as an int, so moving a
     * value between them needs an explicit conversion.
     */
    private String productCategoryId;

    public RowItemGridViewModel(String imageUrl,String productCategoryname,String productCategoryId){
        this.imageUrl = imageUrl;
        this.productCategoryname = productCategoryname;
        this.productCategoryId = productCategoryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProductCategoryname() {
        return productCategoryname;
    }

    public void setProductCategoryname(String productCategoryname) {
        this.productCategoryname = productCategoryname;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }
}
