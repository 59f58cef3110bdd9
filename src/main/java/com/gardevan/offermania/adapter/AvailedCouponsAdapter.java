/*
 * Binds coupon JSON rows from the caller's list, where a null entry is mapped by getItemViewType
 * to view type 1, the progress footer; the adapter never changes the list itself. A scroll
 * listener added in the constructor checks each downward scroll and calls onLoadMore once the last
 * visible row is within threshold of the end. It then stays blocked until the caller calls
 * setLoad.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardevan.offermania.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Binds the user's availed coupons (rows of GetUserAvailedCoupons) plus a null-marked progress
 * footer, and asks for the next page when scrolling nears the end.
 */
public class AvailedCouponsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept to attach the scroll listener; its layout manager must be a LinearLayoutManager, since
     * onScrolled casts to it.
     */
    private RecyclerView recyclerView;
    private ArrayList<JSONObject> jsonObjList;
    /**
     * Starts true, so no load-more fires until setLoad is first called.
     */
    private boolean load = true;
    /**
     * Both are refreshed on each downward scroll.
     */
    private int lastVisibleItem, totalItem;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Rows from the end at which the next page is asked for: with 20 items and last visible
     * position 18, 20 <= 18 + 2 fires.
     */
    private final int threshold = 2;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    /**
     * jsonObjectArrayList is the caller's list itself, so pages the caller adds show after a
     * notify.
     */
    public AvailedCouponsAdapter(RecyclerView recyclerView, ArrayList<JSONObject> jsonObjectArrayList, Context context) {
        this.recyclerView = recyclerView;
        jsonObjList = jsonObjectArrayList;
        addOnscrollListener();
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with its default configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The merchant placeholder shows while loading, on failure and for a null URI; RGB_565
        // uses 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.merchant_placeholder)
                .showImageOnFail(R.drawable.merchant_placeholder)
                .showImageForEmptyUri(R.drawable.merchant_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is a coupon row; any other type gets the footer.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_availed_coupon, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // optString gives "" for a missing key and "null" for a JSON null, so those fields
            // show as blank or as the text "null".
            JSONObject jsonObject = jsonObjList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvMerchantName.setText(jsonObject.optString("nvcrMerchantName"));
            viewHolder.tvOffer.setText(jsonObject.optString("vcrOffer"));
            viewHolder.tvCouponCode.setText(jsonObject.optString("vcrCouponCode"));
            // The expiry date is shown as the raw string from the JSON, after a fixed prefix.
            viewHolder.tvValidTill.setText("Valid till: " + jsonObject.optString("dtExpiryDate"));
            String imageUrl = jsonObject.optString("nvcrMerchantImageURL");
            // The text "null" stands for no image, as in the other offer rows.
            imageLoader.displayImage(imageUrl.equals("null") ? null : imageUrl, viewHolder.ivMerchantLogo, options);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null footer entry, since it is part of the list.
        return jsonObjList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer.
        return (jsonObjList.get(position) != null) ? 0 : 1;
    }

    public void setLoad() {
        // Re-arms loading; until it is called, scrolling never calls onLoadMore.
        load = false;
    }

    public void setOnloadMoreListener(OnLoadMoreListener onloadMoreListener) {
        this.onLoadMoreListener = onloadMoreListener;
    }

    private void addOnscrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) are checked, so upward scrolls and layout passes
                // with dy 0 never load.
                if (dy > 0) {
                    totalItem = recyclerView.getLayoutManager().getItemCount();
                    lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Fires once when the last visible row comes within threshold of the end;
                    // setLoad re-arms it after a full page.
                    if (!load && (totalItem <= lastVisibleItem + threshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even without a listener, so one near-end scroll uses up the trigger
                        // until setLoad is called.
                        load = true;
                    }
                }
            }
        });
    }

    /**
     * Called on the thread that delivers scroll events, from onScrolled.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvMerchantName, tvOffer, tvCouponCode, tvValidTill;
        private final ImageView ivMerchantLogo;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMerchantLogo = (ImageView) itemView.findViewById(R.id.availed_coupon_image_view);
            tvMerchantName = (TextView) itemView.findViewById(R.id.availed_coupon_merchant_text_view);
            tvOffer = (TextView) itemView.findViewById(R.id.availed_coupon_offer_text_view);
            tvCouponCode = (TextView) itemView.findViewById(R.id.availed_coupon_code_text_view);
            tvValidTill = (TextView) itemView.findViewById(R.id.availed_coupon_valid_till_text_view);
        }
    }
}
