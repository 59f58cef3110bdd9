/*
 * Fills each row of a redeemed-coupon history list from a RedeemHistory item and lays the row out
 * in one of two ways, chosen by getIsPaytm(). The constructor prepares the ImageLoader singleton
 * and one shared set of display options. getView reuses row views through a ViewHolder that caches
 * every child view, so findViewById runs only when a row is first inflated. Each bind resets all
 * labels and the visibility of the valid-till block, because a recycled row may still hold values
 * from the other kind of item.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;
import com.gardevan.offermania.model.RedeemHistory;
import com.gardevan.offermania.utils.Utils;

import java.util.List;

public class RedeemHistoryAdapter extends ArrayAdapter<RedeemHistory>{

	Context context;
	int resourceId;
	/**
	 * The same list is passed to super, so RowItem.get(position) and getItem(position) read the
	 * same item.
	 */
	private List<RedeemHistory> RowItem=null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public RedeemHistoryAdapter(Context context,
			int resource, List<RedeemHistory> objects) {
		super(context, resource, objects);
		this.resourceId=resource;
		this.RowItem=objects;
		this.context=context;

		// ImageLoader.getInstance() returns a process-wide singleton, so its configuration and
		// caches are shared with every other user of the loader, and init is called each time this
		// adapter is built.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// One options object serves every row: it shows a placeholder while loading, caches in
		// memory and on disk, follows EXIF orientation, and decodes to RGB_565, which uses 2 bytes
		// per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_img_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final RedeemHistory rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// A null root means the row's own root layout parameters are not resolved against the
			// list while inflating.
			convertView = mInflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.partnerImageUrl = (ImageView) convertView.findViewById(R.id.redeemHistory_image_view);
			holder.partnerName = (TextView) convertView.findViewById(R.id.redeemHistory_title_text_view);
			holder.denomination= (TextView) convertView.findViewById(R.id.redeemHistory_description_text_view);
			holder.redemptionPrice= (TextView) convertView.findViewById(R.id.redeemHistory_Price_text_view);
			holder.couponCode= (TextView) convertView.findViewById(R.id.redeemHistory_couponCode_text_view);
			holder.couponDesc= (TextView) convertView.findViewById(R.id.redeemHistory_couponDesc_text_view);
			holder.validTill= (TextView) convertView.findViewById(R.id.redeemHistory_validTill_text_view);
			holder.avalailedOn= (TextView) convertView.findViewById(R.id.redeemHistory_avaliedOn_text_view);
			holder.paytmVoucherCode= (TextView) convertView.findViewById(R.id.paytmRefId);
			holder.paytmMobileNo= (TextView) convertView.findViewById(R.id.paytmMobileNo);
			holder.paytmCash= (TextView) convertView.findViewById(R.id.paytmCash);
			holder.paytmBoughtOn= (TextView) convertView.findViewById(R.id.paytmBoughtOn);
			holder.paytmValidTill = (LinearLayout) convertView.findViewById(R.id.paytmValidTill);

			// The holder is stored as the tag so a recycled view can skip the lookups below.
			convertView.setTag(holder);
		} 
		else
		{
			// This cast works because every view this adapter creates gets a ViewHolder tag.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.couponDesc.setLinkTextColor(ContextCompat.getColor(context,R.color.Navigation_Drawer_Background));
		// Each branch sets the same label views, so a recycled row never keeps captions from the
		// other kind of item.
		if(RowItem.get(position).getIsPaytm())
		{
			holder.paytmVoucherCode.setText("Ref ID");
			holder.paytmMobileNo.setText("Mobile No");
			holder.paytmCash.setText("Paytm Cash");
			holder.paytmBoughtOn.setText("Credited On");
			// INVISIBLE hides the valid-till block but keeps its space in the layout, unlike GONE.
			holder.paytmValidTill.setVisibility(View.INVISIBLE);

			holder.partnerName.setText(RowItem.get(position).getPartnerName());
			// For Paytm the denomination shows the redemption price
			if(RowItem.get(position).getRedemptionPrice().intValue() > 1)
			{
				holder.denomination.setText(RowItem.get(position).getRedemptionPrice().toString());
			}
			else
			{
				holder.denomination.setText(RowItem.get(position).getRedemptionPrice().toString());
			}
			// In this layout the price field shows getPaytmCash(), and the description field
			// further down shows the mobile number.
			holder.redemptionPrice.setText(RowItem.get(position).getPaytmCash().toString());
		
			holder.couponCode.setText(RowItem.get(position).getCouponCode());
			
			holder.couponDesc.setText(RowItem.get(position).getMobileNo().toString());

			holder.validTill.setText(Utils.convertJsonDateTimeddMonthYYYY(RowItem.get(position).getValidtill()));

			holder.avalailedOn.setText(Utils.convertJsonDateTimeddMonthYYYY(RowItem.get(position).getAvailedOn()));

			final String merchantImageURL=RowItem.get(position).getPartnerImageUrl();

			// The listener's callbacks are empty, so loading behaves only as the options set:
			// placeholder first, then the cached or downloaded image.
			imageLoader.displayImage(merchantImageURL, holder.partnerImageUrl, options, new SimpleImageLoadingListener() {									
				@Override
				public void onLoadingStarted(String imageUri, View view) {						
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {																		
				}
			});
		}else{
			holder.paytmVoucherCode.setText("Voucher Code");
			// The mobile-number caption is cleared because this layout has no such value.
			holder.paytmMobileNo.setText("");
			holder.paytmCash.setText("Price");
			holder.paytmBoughtOn.setText("Bought On");
			// This restores the block hidden by the other branch when the view is recycled.
			holder.paytmValidTill.setVisibility(View.VISIBLE);

			
			holder.partnerName.setText(RowItem.get(position).getPartnerName());
			// The suffix follows the redemption price, not the denomination: a price whose int
			// value is 1 or less gives " Point", anything above gives " Points". For example,
			// price 250 with denomination 50 shows "50 Points".
			if(RowItem.get(position).getRedemptionPrice().intValue() > 1)
			{
				holder.denomination.setText(RowItem.get(position).getDenomination().toString() +" Points");
			}
			else
			{
				holder.denomination.setText(RowItem.get(position).getDenomination().toString() +" Point");
			}

			// For example, a redemption price of 250 is shown as "250 INR".
			holder.redemptionPrice.setText(RowItem.get(position).getRedemptionPrice().toString()+" INR");
			holder.couponCode.setText(RowItem.get(position).getCouponCode());
			holder.couponDesc.setText(RowItem.get(position).getCouponDesc());
			
			holder.validTill.setText(Utils.convertJsonDateTimeddMonthYYYY(RowItem.get(position).getValidtill()));

			holder.avalailedOn.setText(Utils.convertJsonDateTimeddMonthYYYY(RowItem.get(position).getAvailedOn()));

			final String merchantImageURL=RowItem.get(position).getPartnerImageUrl();

			imageLoader.displayImage(merchantImageURL, holder.partnerImageUrl, options, new SimpleImageLoadingListener() {									
				@Override
				public void onLoadingStarted(String imageUri, View view) {						
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {																		
				}
			});
		
		}
		return convertView;
	}
	/**
	 * The holder is created once per inflated row and kept as the view's tag. Each field holds the
	 * child view found by id, so partnerImageUrl is the ImageView and not a URL.
	 */
	private class ViewHolder {		
		ImageView partnerImageUrl;
		TextView partnerName;
		TextView denomination;
		TextView redemptionPrice;
		TextView couponCode;
		TextView couponDesc;
		TextView validTill;
		TextView avalailedOn;
		TextView paytmVoucherCode;
		TextView paytmMobileNo;
		TextView paytmCash;
		TextView paytmBoughtOn;
   		LinearLayout paytmValidTill;
	}
}
