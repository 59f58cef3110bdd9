/*
 * Builds and binds the list row for a single offer held in a RowItem, reusing inflated views
 * through a ViewHolder kept in the view's tag. Each bind reloads the user's favourites from the
 * database, fills the texts, image, contact or website line and document icon, then re-attaches
 * click listeners that open dialogs, the dialer, a PDF viewer or the image viewer. The favourite
 * tap sends a Volley request in callWebService, whose success handler updates the icon and starts
 * Utils.ProgressTaskFavoriteBtn. The fields action and arrayPosition are shared between the click
 * handlers and that later response, so the response reads whatever values they hold when it
 * arrives.
 */
package com.gardevan.offermania.rows;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.ViewImageActivity;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.dialog.ContactNumberDialog;
import com.gardevan.offermania.dialog.DiscountCouponDialog;
import com.gardevan.offermania.dialog.OfferAvailedDialog;
import com.gardevan.offermania.dialog.WriteCommentDialog;
import com.gardevan.offermania.interfaces.OfferAvailedCallBackInterface;
import com.gardevan.offermania.interfaces.Row;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.rowtypes.HomePageRowTypes;
import com.gardevan.offermania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import com.gardevan.offermania.config.WSConfig;
public class OfferDetailRow implements Row {

	public static final String TAG = OfferDetailRow.class.getSimpleName();
	private final LayoutInflater inflater;
	Context context;
	public ImageLoader imageLoader;
	private DisplayImageOptions options;
	RowItem mRowItem;

	private ListView lstOfferReviews;
	private TextView empty;

	private int ParserStatus = 0;
	private int arrayPosition;
	private Button mCloseReviewDialogButton;
	private int secondAvailedImgId = 0;
	private int firstAvailedImgId = 0;
	private String action, actionFlag;
	private String offerNameString;
	private Fragment homeFragment;

	private OfferAvailedCallBackInterface offerAvailedCallBackInterface;
	private ArrayList<String> imageList = new ArrayList<String>();
	boolean isAdvertisement = true;
	HashMap<Integer, Integer> favoriteHashMap;
	private DbHelper dbHelper;

	ImageView item;

	/**
	 * The callback for dialogs and favourite updates comes from homeFragment when one is given,
	 * otherwise from the context, so whichever is used must implement
	 * OfferAvailedCallBackInterface or the cast throws ClassCastException.
	 */
	public OfferDetailRow(LayoutInflater inflater, Context context, RowItem mRowItem, String offerNameString, Fragment homeFragment,
			boolean isAdvertisement) {
		this.inflater = inflater;
		this.context = context;
		this.mRowItem = mRowItem;
		this.offerNameString = offerNameString;
		this.isAdvertisement = isAdvertisement;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		// Shows the merchant placeholder while loading, caches in memory and on disk, honours EXIF
		// orientation, and decodes as RGB_565, which uses 2 bytes per pixel instead of the 4 of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.merchant_placeholder).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		this.homeFragment = homeFragment;
		if (this.homeFragment == null) {
			this.offerAvailedCallBackInterface = (OfferAvailedCallBackInterface) this.context;
		} else {
			this.offerAvailedCallBackInterface = (OfferAvailedCallBackInterface) this.homeFragment;
		}

	}

	@Override
	public View getView(final int position, View convertView) {
		final ViewHolder holder;

		// A new view is inflated and its holder stored as the tag; a recycled view must carry this
		// same ViewHolder type in its tag or the cast on reuse throws.
		if (convertView == null) {
			final ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.feed_item, null);

			holder = new ViewHolder((TextView) viewGroup.findViewById(R.id.offer_title_text_view),
					(TextView) viewGroup.findViewById(R.id.offer_description_text_view),
					(TextView) viewGroup.findViewById(R.id.valid_till_text_veiw),
					(TextView) viewGroup.findViewById(R.id.valid_in_text_view), (TextView) viewGroup.findViewById(R.id.valid_for_text_view),
					(TextView) viewGroup.findViewById(R.id.availed_textview), (ImageView) viewGroup.findViewById(R.id.offer_image_view),
					(ImageView) viewGroup.findViewById(R.id.favourite_image_view),
					(ImageView) viewGroup.findViewById(R.id.feedback_image_view), (TextView) viewGroup.findViewById(R.id.offer_textview),
					(ImageView) viewGroup.findViewById(R.id.review_comment_image_view),
					(TextView) viewGroup.findViewById(R.id.intDistance_text_veiw),
					(TextView) viewGroup.findViewById(R.id.distance_text_view), (Button) viewGroup.findViewById(R.id.btnCoupon),
					(ImageView) viewGroup.findViewById(R.id.document_path));
			viewGroup.setTag(holder);
			convertView = viewGroup;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Favourites are read from the database on every bind, keyed by auth token and IMEI; the
		// cast requires the context to be an Activity.
		favoriteHashMap = new HashMap<Integer, Integer>();
		dbHelper = new DbHelper(context);
		favoriteHashMap = dbHelper.selectUserFavorite(Utils.getAuthToken((Activity)context), Utils.getImeiNumber(context));

		// The offer id is matched against the map's values, not its keys; with no stored
		// favourites only the favourite status flag is cleared and intMyFavourite keeps its
		// earlier value, which then picks the icon below.
		if (favoriteHashMap.size() > 0) {
			if (favoriteHashMap.containsValue(mRowItem.getOfferId())) {
				mRowItem.setIntMyFavourite(1);
			}else{
				mRowItem.setIntMyFavourite(0);
			}
		} else {
			mRowItem.setFavoriteStatus(false);
		}
		
		if (mRowItem.getIntMyFavourite() == 0) {
			holder.favouriteImageView.setImageResource(R.drawable.like_notactive);
		} else {
			holder.favouriteImageView.setImageResource(R.drawable.like_active);
		}
		holder.offerTitleTextView.setText(mRowItem.getMerchantName());
		holder.offerDescriptionTextView.setText(mRowItem.getVcrOfferName());
		holder.validTillTextView.setText(mRowItem.getDtvalidTill());

		// A recycled row may come from a contact number: its tap, underline and colour go first.
		holder.intDistance.setOnClickListener(null);
		holder.intDistance.setPaintFlags(holder.intDistance.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		holder.intDistance.setTextColor(ContextCompat.getColor(context, R.color.detail_text));
		// A distance of -1.0 marks a missing distance; otherwise the value is printed as is, e.g.
		// 1.0 gives "1.0 km" and 2.5 gives "2.5 kms".
		if (mRowItem.getdblDistance() != -1.0) {
			holder.intDistance.setVisibility(View.VISIBLE);
			holder.distanceTextView.setVisibility(View.VISIBLE);
			holder.distanceTextView.setText("Distance:");
			if (mRowItem.getdblDistance() == 1) {
				holder.intDistance.setText(mRowItem.getdblDistance() + " km");
			} else {
				holder.intDistance.setText(mRowItem.getdblDistance() + " kms");
			}
		} else {
			holder.distanceTextView.setText("Contact us:");
			// The text "null" counts as absent just like an empty string; getContactNumber and
			// getSourceUrl must not return a Java null, since equals is called on them.
			if (!mRowItem.getContactNumber().equals("null") && !mRowItem.getContactNumber().isEmpty()) {
				holder.intDistance.setVisibility(View.VISIBLE);
				holder.distanceTextView.setVisibility(View.VISIBLE);
				holder.distanceTextView.setText("Contact number:");
				holder.intDistance.setText(mRowItem.getContactNumber());
				holder.intDistance.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.intDistance.setTextColor(ContextCompat.getColor(context, R.color.Navigation_Drawer_Background));
				holder.intDistance.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A number containing "/", such as "a/b", goes to ContactNumberDialog; a
						// single number opens the dialer through ACTION_DIAL, which shows the
						// number without placing the call.
						if(mRowItem.getContactNumber().contains("/")){
							new ContactNumberDialog(context, mRowItem.getContactNumber(), mRowItem.getMerchantName()).show();
						}else{
							context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +mRowItem. getContactNumber())));
						}
					}
				});
			} else if (!mRowItem.getSourceUrl().equals("null") && !mRowItem.getSourceUrl().isEmpty()) {
				holder.intDistance.setVisibility(View.VISIBLE);
				holder.distanceTextView.setVisibility(View.VISIBLE);
				holder.distanceTextView.setText("Website:");
				holder.intDistance.setText(mRowItem.getSourceUrl().trim());
				// Linkify turns the trimmed URL text into tappable web links, coloured by the link
				// colour set next.
				Linkify.addLinks(holder.intDistance, Linkify.WEB_URLS);
				holder.intDistance.setLinkTextColor(ContextCompat.getColor(context, R.color.Navigation_Drawer_Background));
			} else {
				holder.intDistance.setVisibility(View.GONE);
				holder.distanceTextView.setVisibility(View.GONE);
			}
		}

		// The merchant address wins; when it is "null" or empty the offer location is shown
		// instead.
		if (!mRowItem.getMerchantAddress().equals("null") && !mRowItem.getMerchantAddress().equals("")) {
			holder.validInTextView.setText(mRowItem.getMerchantAddress());
		} else {
			holder.validInTextView.setText(mRowItem.getVcrLocation());
		}

		if (!mRowItem.getVcrDocumentPath().equals("null") && !mRowItem.getVcrDocumentPath().equals("")) {
			holder.documentPathImageview.setVisibility(View.VISIBLE);
		} else {
			holder.documentPathImageview.setVisibility(View.GONE);
		}

		holder.documentPathImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Utils.isInternetPresent(context, context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
					arrayPosition = position;
					// Any path containing ".pdf" is handed to an external viewer with the PDF MIME
					// type; if no app can handle it, ActivityNotFoundException is caught and the
					// tap does nothing.
					if (mRowItem.getVcrDocumentPath().contains(".pdf")) {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(mRowItem.getVcrDocumentPath()), "application/pdf");
						try {
							context.startActivity(intent);    
						}catch(ActivityNotFoundException e){

						}
					} else {
						// imageList is a field reused across taps, so it is emptied first and the
						// viewer always gets exactly one URL under the "urls" extra.
						imageList.removeAll(imageList);
						imageList.add(mRowItem.getVcrDocumentPath());
						context.startActivity(new Intent(context, ViewImageActivity.class).putStringArrayListExtra("urls", imageList));
					}
				}
			}
		});

		holder.validForTextView.setText(Utils.getEmployerName((Activity) context));

		// The availed count is bolded through HTML, e.g. a count of "5" becomes "<b>5</b>
		// Availed".
		String availedOfferString = "<b>" + mRowItem.getFavouriteCount() + "</b>  Availed";
		holder.availedTextView.setText(Html.fromHtml(availedOfferString));

		// Counts above 1 use the plural, e.g. 3 shows "3 Reviews", exactly 1 shows "1 Review", and
		// 0 or less hides the text while INVISIBLE keeps its space in the layout.
		if (mRowItem.getIntOfferReviewStatus() > 1) {
			holder.offerReviewStatusTextView.setVisibility(View.VISIBLE);
			String offerReviewsString = "<b>" + mRowItem.getIntOfferReviewStatus() + "</b>  " + "Reviews";
			holder.offerReviewStatusTextView.setText(Html.fromHtml(offerReviewsString));
		} else if(mRowItem.getIntOfferReviewStatus() == 1){
			holder.offerReviewStatusTextView.setVisibility(View.VISIBLE);
			String offerReviewsString = "<b>" + mRowItem.getIntOfferReviewStatus() + "</b>  " + "Review";
			holder.offerReviewStatusTextView.setText(Html.fromHtml(offerReviewsString));
		}else {
			holder.offerReviewStatusTextView.setVisibility(View.INVISIBLE);
		}

		
		// The count is a string, so only the exact text "0" hides it; any other text, even an
		// empty one, is shown.
		if(mRowItem.getFavouriteCount().equals("0")){
			holder.availedTextView.setVisibility(View.INVISIBLE);
		}else{
			holder.availedTextView.setVisibility(View.VISIBLE);
		}
		 
		
		String url = mRowItem.getUrl();
		// Only the literal text "null" skips loading; a failed load also falls back to the
		// placeholder.
		if (!url.equals("null")) {

			imageLoader.displayImage(url, holder.offerImageView, options, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					holder.offerImageView.setImageResource(R.drawable.merchant_placeholder);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				}

			});

		} else {
			holder.offerImageView.setImageResource(R.drawable.merchant_placeholder);
		}

		// Every listener is reassigned on each bind, so taps on a recycled view act on this row's
		// item and position; arrayPosition records the tapped position for the dialog and later
		// callbacks.
		holder.offerReviewStatusTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isInternetPresent(context, context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
					arrayPosition = position;
					WriteCommentDialog writeCommentDialog = new WriteCommentDialog(context, mRowItem.getOfferId(), arrayPosition,
							offerAvailedCallBackInterface, offerNameString);
					writeCommentDialog.show();
				}
			}
		});

		holder.favouriteImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isInternetPresent(context, context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
					arrayPosition = position;
					// An intMyFavourite of 0 means not yet a favourite, so the tap adds it
					// ("add"/"ADD"); any other value removes it ("substract"/"DEL").
					if (mRowItem.getIntMyFavourite() == 0) {
						action = "add";
						actionFlag = "ADD";
					} else {
						action = "substract";
						actionFlag = "DEL";
					}
					// Exceptions thrown while building or queuing the request are only printed and
					// leave the icon unchanged; the server's answer is handled asynchronously in
					// callWebService.
					try {
						callWebService(mRowItem, holder.favouriteImageView, mRowItem.getOfferId() + "", actionFlag);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});

		// Tapping the availed count opens OfferAvailedDialog, the same dialog as the feedback icon
		// below.
		holder.availedTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isInternetPresent(context, context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
					arrayPosition = position;
					OfferAvailedDialog offerAvailedDialog = new OfferAvailedDialog(context, mRowItem.getOfferId(), arrayPosition, mRowItem,
							homeFragment, offerAvailedCallBackInterface, offerNameString);
					offerAvailedDialog.show();
				}
			}
		});

		holder.feedBackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isInternetPresent(context, context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
					arrayPosition = position;
					OfferAvailedDialog offerAvailedDialog = new OfferAvailedDialog(context, mRowItem.getOfferId(), arrayPosition, mRowItem,
							homeFragment, offerAvailedCallBackInterface, offerNameString);
					offerAvailedDialog.show();
				}

			}
		});
		// Unlike the review-count tap, this one opens the comment dialog without a connectivity
		// check.
		holder.reviewCommentImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				arrayPosition = position;
				WriteCommentDialog writeCommentDialog = new WriteCommentDialog(context, mRowItem.getOfferId(), arrayPosition,
						offerAvailedCallBackInterface, offerNameString);
				writeCommentDialog.show();
			}
		});

		// A coupon id of 0 means the offer has no coupon; a hidden button keeps any earlier
		// listener but cannot be tapped.
		int couponId = mRowItem.getCouponId();

		if (couponId == 0) {
			holder.btnCoupon.setVisibility(View.GONE);
		} else {
			holder.btnCoupon.setVisibility(View.VISIBLE);
			holder.btnCoupon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					arrayPosition = position;
					DiscountCouponDialog dialog = new DiscountCouponDialog(context, mRowItem, offerAvailedCallBackInterface, arrayPosition);
					dialog.show();
				}
			});
		}

		return convertView;
	}

	@Override
	public int getViewType() {
		// The type id is the enum ordinal, so reordering HomePageRowTypes constants changes it.
		return HomePageRowTypes.OFFER_ROW.ordinal();
	}

	/**
	 * Holds the views looked up once at inflation; getView must pass them in constructor order,
	 * e.g. offer_textview is the tenth argument and becomes offerReviewStatusTextView.
	 */
	private static class ViewHolder {
		public final TextView offerTitleTextView;
		public final TextView offerDescriptionTextView;
		public final TextView validTillTextView;
		public final TextView validInTextView;
		public final TextView validForTextView;
		public final TextView availedTextView;
		public final TextView offerReviewStatusTextView;

		public final ImageView offerImageView;
		public final ImageView reviewCommentImageView;
		public final ImageView favouriteImageView;
		public final ImageView feedBackImageView;
		public final TextView intDistance;
		public final TextView distanceTextView;
		public final Button btnCoupon;
		public final ImageView documentPathImageview;

		private ViewHolder(final TextView offerTitleTextView, final TextView offerDescriptionTextView, final TextView validTillTextView,
				final TextView validInTextView, final TextView validForTextView, final TextView availedTextView, final ImageView offerImageView,
				final ImageView favouriteImageView, final ImageView feedbackImageView, final TextView offerReviewStatusTextView,
				final ImageView reviewCommentImageView, final TextView txtDistance, final TextView distance, final Button btnCoupon,
				final ImageView documentPathImageview) {
			this.offerTitleTextView = offerTitleTextView;
			this.offerDescriptionTextView = offerDescriptionTextView;
			this.validTillTextView = validTillTextView;
			this.validInTextView = validInTextView;
			this.validForTextView = validForTextView;
			this.availedTextView = availedTextView;
			this.offerReviewStatusTextView = offerReviewStatusTextView;
			this.offerImageView = offerImageView;
			this.reviewCommentImageView = reviewCommentImageView;
			this.favouriteImageView = favouriteImageView;
			this.feedBackImageView = feedbackImageView;
			this.intDistance = txtDistance;
			this.distanceTextView = distance;
			this.btnCoupon = btnCoupon;
			this.documentPathImageview = documentPathImageview;
		}
	}

	/**
	 * Builds a GET URL of the form ADD_REMOVE_FAVOURITE/<auth token>/<offer id>/<flag>, e.g.
	 * ending in "/42/ADD" for offer 42, and queues it as a Volley StringRequest.
	 */
	private void callWebService(final RowItem mRowItem, final ImageView favouriteImageView, final String offerId, final String actionFlag) {
		String url = WSConfig.ADD_REMOVE_FAVOURITE + "/" + Utils.getAuthToken((Activity) context) + "/"
				+ offerId + "/" + actionFlag;

		StringRequest request = new StringRequest(url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("OfferDetailRow url ", "/" + offerId + "/" + actionFlag);
				Log.d("OfferDetailRow", response);
				// Only a body equal to "success" wrapped in double quotes, compared
				// case-insensitively, counts as success; any other reply changes nothing.
				if (response.equalsIgnoreCase("\"success\"")) {

					// The icon and favourite status change here, but intMyFavourite, which picks
					// add or delete on the next tap, is only set in getView from the database;
					// ProgressTaskFavoriteBtn then gets action and arrayPosition as they are at
					// response time.
					if (actionFlag.equals("ADD")) {
						favouriteImageView.setImageResource(R.drawable.like_active);
						mRowItem.setFavoriteStatus(true);

					} else {
						favouriteImageView.setImageResource(R.drawable.like_notactive);
						mRowItem.setFavoriteStatus(false);
					}
					(new Utils.ProgressTaskFavoriteBtn(context, action, offerAvailedCallBackInterface, arrayPosition, offerNameString,
							mRowItem.getOfferId())).execute();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network and server errors are only logged; the icon and row item stay as they
				// were.
				Log.d("OfferDetailRow error", volleyError.toString());
			}
		});
		// The request goes on the app-wide queue under the tag "FAVOURITE_OFFER", which Volley can
		// use to cancel all such requests together.
		GlobalClass.getInstance().addToRequestQueue(request, "FAVOURITE_OFFER");

	}

}
