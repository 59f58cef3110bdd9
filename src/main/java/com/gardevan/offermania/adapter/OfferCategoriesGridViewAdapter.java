/*
 * Fills the shared image-and-name grid cell with a product category: its name as the text and its
 * image URL as the picture.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;

import com.gardevan.offermania.R;
import com.gardevan.offermania.model.RowItemGridViewModel;

import java.util.List;

/**
 * Grid of offer categories: each cell shows the category's image and name.
 */
public class OfferCategoriesGridViewAdapter extends ImageNameGridAdapter<RowItemGridViewModel> {

    public OfferCategoriesGridViewAdapter(Context context, int resourceId, List<RowItemGridViewModel> items) {
        // The layout given as resourceId must contain grid_item_image_view and
        // grid_item_name_text_view, because the base adapter casts what findViewById returns for
        // them.
        super(context, resourceId, items, R.id.grid_item_image_view, R.id.grid_item_name_text_view);
    }

    @Override
    String name(RowItemGridViewModel item) {
        return item.getProductCategoryname();
    }

    @Override
    String imageUrl(RowItemGridViewModel item) {
        return item.getImageUrl();
    }
}
