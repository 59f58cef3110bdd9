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
import com.gardevan.offermania.model.BrandsModel;

import java.util.List;

/**
 * Grid of brands (merchants): each cell shows the brand's logo and name.
 */
public class PraymentOptionsGridViewAdapter extends ArrayAdapter<BrandsModel> {
    Context context;
    int resourceId;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public PraymentOptionsGridViewAdapter(Context context, int resourceId, List<BrandsModel> items) {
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
        ImageView brandLogo;
        TextView brandName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BrandsModel brand = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.brandLogo = (ImageView) convertView.findViewById(R.id.grid_item_image_view);
            holder.brandName = (TextView) convertView.findViewById(R.id.grid_item_name_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.brandName.setText(brand.getBrandName());
        imageLoader.displayImage(brand.getImageUrl(), holder.brandLogo, options);
        return convertView;
    }
}
