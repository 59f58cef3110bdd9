/*
 * Shows one image: getNewInstance stores the URL in the fragment's arguments, and onCreateView
 * reads it back and starts an asynchronous load into the layout's ImageView.
 */
package com.gardevan.offermania.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardevan.offermania.R;

/**
 * One page of ViewImageActivity: shows the single image at the given URL.
 */
public class ImageViewFragment extends Fragment {
    private static final String ARG_URL = "url";

    /**
     * The URL lives in the arguments Bundle, so the system can rebuild the fragment with the same
     * URL. A fragment made any other way has null arguments, and onCreateView then fails.
     */
    public static ImageViewFragment getNewInstance(String url) {
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_view, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.image_view);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // These are the same display options the drawer list uses: default_img_icon as
        // placeholder, with memory and disk caching.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_img_icon)
                .showImageOnFail(R.drawable.default_img_icon)
                .showImageForEmptyUri(R.drawable.default_img_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // A null or empty URL, like a failed load, shows default_img_icon. The view is returned at
        // once, and the image arrives later.
        imageLoader.displayImage(getArguments().getString(ARG_URL), imageView, options);
        return rootView;
    }
}
