/*
 * Base adapter for the image-and-name grids. A subclass gives the ids of the cell layout's image
 * and text views, and through name and imageUrl says which text and which image URL each item
 * supplies. getView inflates a cell only when the grid has none to recycle and keeps the cell's
 * two views in a ViewHolder tag. It then sets the text and hands the URL to the shared
 * ImageLoader, which loads the image asynchronously using one set of options.
 */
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

import java.util.List;

/**
 * A grid whose cells each show an item's image and name (employers, brands, offer categories).
 */
abstract class ImageNameGridAdapter<T> extends ArrayAdapter<T> {
    Context context;
    int resourceId;
    private final int imageViewId;
    private final int nameViewId;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    ImageNameGridAdapter(Context context, int resourceId, List<T> items, int imageViewId, int nameViewId) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
        this.imageViewId = imageViewId;
        this.nameViewId = nameViewId;
        // The loader is one process-wide instance, and each new adapter initialises it with a
        // default configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Loading, failure and an empty URI all show merchant_placeholder. Images are cached in
        // memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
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

    abstract String name(T item);

    abstract String imageUrl(T item);

    private class ViewHolder {
        ImageView image;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        T item = getItem(position);
        // A recycled cell already carries its ViewHolder tag, so findViewById runs only once per
        // inflated cell; this needs every cell to come from the same resourceId layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(imageViewId);
            holder.name = (TextView) convertView.findViewById(nameViewId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(name(item));
        // The URL is passed on every call, recycled cells included, so each cell's image follows
        // the item now at this position.
        imageLoader.displayImage(imageUrl(item), holder.image, options);
        return convertView;
    }
}
