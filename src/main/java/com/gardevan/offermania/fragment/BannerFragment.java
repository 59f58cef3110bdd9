/*
 * Shows one merchant banner image taken from the fragment arguments. A tap replaces the stored
 * user filter with a row built around this offer's id, then opens DetailActivity with a one-item
 * list made from the arguments. The image loader and its display options are set up in onAttach,
 * because onCreateView uses them.
 */
package com.gardevan.offermania.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.DetailActivity;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.model.RowItem;

import java.util.ArrayList;

public class
        BannerFragment extends Fragment {
    Bundle args;	private RowItem item;
    private ArrayList<RowItem> arraylist;
    private DbHelper db;
    private boolean dbStatus;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options;


    /**
     * Runs before onCreateView, so imageLoader and options are ready when the banner is displayed.
     * The loader is the library's shared instance, set up with the default configuration.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getActivity());
        imageLoader.init(config);
        // The placeholder shows while the image loads. The bitmap is cached in memory and on disk,
        // and RGB_565 uses two bytes per pixel instead of four, with no alpha channel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_img_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Nullable

	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.banner_fragment, container, false);
        // The fragment must be created with arguments; a missing bundle throws on the first args
        // access below.
        args = getArguments();
        ImageView imgLogo = (ImageView) rootView.findViewById(R.id.imgBanner);
        // All three listener methods are empty, so loading progress and failure change nothing
        // beyond the placeholder.
        imageLoader.displayImage(args.getString("nvcrMerchantBannerImageUrl"), imgLogo, options, new
                SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }
                });

        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db = new DbHelper(getActivity());
                // The new filter is written only when the old one was deleted, and the detail
                // screen opens only when that insert also succeeds. If either step fails, the tap
                // does nothing.
                dbStatus = db.deleteUserFilter();
                if (dbStatus) {
                    // Only the offer id, as a string, comes from the arguments; every other value
                    // is a fixed constant.
                    dbStatus = db.InsertUserFilter("0", "0", "0",
                            "0", 0, 0, 0, 0, String
                                    .valueOf(args.getInt("OfferId")), 3, 0.0,
                            0.0, "0", 0, 0);
                    arraylist = new ArrayList<RowItem>();
                    // "intFavouriteCount" must be a string of digits: Integer.parseInt throws on
                    // null or on any other text, and the tap then fails before the activity
                    // starts.
                    item = new RowItem(args.getInt("OfferId"),
                            args.getString("title"), args.getString("validTill"),
                            args.getString("offerName"), args.getString("offerType"),
                            args.getString("Location"), args.getString("url"),
                            args.getString("HowToAvail"), args.getString("TermsAndCondition"), args.getString
                                    ("CorporateName"), args.getString("merchantAddress"),
                            -1d, args.getString
                            ("nvcrMerchantBannerImageUrl"),
                            args.getString("nvcrOfferImageUrl"), args.getInt("intMerchantId"), args.getString
                            ("OfferDetail"), args.getString("fltRating"), Integer.parseInt
                            (args.getString("intFavouriteCount")), args.getString
                            ("vcrSourceURL"), args.getInt("intOfferTypeId"), args.getInt("intOfferReviewStatus"));
                    arraylist.add(item);
                    Intent intent = new Intent(getActivity(), DetailActivity.class);

                    Bundle bundle = new Bundle();
                    // The whole ArrayList is stored as a Serializable. With one item, MaxPosition
                    // is 1 and CurrentPosition is 1.
                    bundle.putSerializable("RowItem", arraylist);
                    bundle.putInt("MaxPosition", arraylist.size());
                    bundle.putInt("CurrentPosition", 1);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });
        return rootView;
	}
}
