/*
 * Adapter for the drawer's category list, backed by the list passed in: getItem returns the
 * NavDrawerItem at an index, and ids are positions. A row is inflated from row_nav_drawer_item
 * only when none is recycled. Its icon and title views are looked up on every call and filled from
 * the item, with the icon loaded asynchronously through the shared ImageLoader.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardevan.offermania.R;
import com.gardevan.offermania.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * Navigation drawer list of product categories: each row shows the category's menu image and
 * name.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, so changes made by the caller appear after
     * notifyDataSetChanged.
     */
    private ArrayList<NavDrawerItem> navDrawerItems;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Loading, failure and an empty URI all show default_img_icon, and images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_img_icon)
                .showImageOnFail(R.drawable.default_img_icon)
                .showImageForEmptyUri(R.drawable.default_img_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows its old content; both views are refilled below so no stale
        // title or icon remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_nav_drawer_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.nav_drawer_icon_image_view);
        TextView title = (TextView) convertView.findViewById(R.id.nav_drawer_title_text_view);
        title.setText(navDrawerItems.get(position).getTitle());
        imageLoader.displayImage(navDrawerItems.get(position).getIconUrl(), icon, options);
        return convertView;
    }
}
