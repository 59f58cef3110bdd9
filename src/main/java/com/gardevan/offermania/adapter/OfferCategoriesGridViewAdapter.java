package com.gardevan.offermania.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardevan.offermania.R;
import com.gardevan.offermania.model.RowItemGridViewModel;

import java.util.List;

/**
 * Grid of offer categories: each cell shows the category's image and name.
 */
public class OfferCategoriesGridViewAdapter extends ArrayAdapter<RowItemGridViewModel> {
    Context context;
    int resourceId;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public OfferCategoriesGridViewAdapter(Context context, int resourceId, List<RowItemGridViewModel> items) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.merchant_placeholder)
                .showImageOnFail(R.drawable.merchant_placeholder)
                .showImageForEmptyUri(R.drawable.merchant_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private class ViewHolder {
        ImageView categoryImage;
        TextView categoryName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RowItemGridViewModel category = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.categoryImage = (ImageView) convertView.findViewById(R.id.grid_item_image_view);
            holder.categoryName = (TextView) convertView.findViewById(R.id.grid_item_name_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.categoryName.setText(category.getProductCategoryname());
        imageLoader.displayImage(category.getImageUrl(), holder.categoryImage, options);
        return convertView;
    }
}
