/*
 * Fills the shared image-and-name grid cell with a brand: the brand name as text and its image URL
 * as picture; the merchant id is not shown.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;

import com.gardevan.offermania.R;
import com.gardevan.offermania.model.BrandsModel;

import java.util.List;

/**
 * Grid of brands (merchants): each cell shows the brand's logo and name.
 */
public class PraymentOptionsGridViewAdapter extends ImageNameGridAdapter<BrandsModel> {

    public PraymentOptionsGridViewAdapter(Context context, int resourceId, List<BrandsModel> items) {
        // These are the same view ids the category grid uses, so the resourceId layout must
        // contain both.
        super(context, resourceId, items, R.id.grid_item_image_view, R.id.grid_item_name_text_view);
    }

    @Override
    String name(BrandsModel item) {
        return item.getBrandName();
    }

    @Override
    String imageUrl(BrandsModel item) {
        return item.getImageUrl();
    }
}
