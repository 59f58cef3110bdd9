/*
 * Shows a list of reward offers, each row with a spinner of coupon denominations, and turns taps
 * into point redemption, like toggling and detail screens. getView binds a row from the first
 * denomination, and the spinner listener rebinds the counts and like icon when another
 * denomination is picked. Buy taps go through getPointAvailibility, which fetches the point
 * balance over Volley and either opens OrderSummaryActivity or asks to add points. The like icon
 * goes through AddRemoveLikeService, which posts the new like state and redraws the row from the
 * reply. Both requests share the mCustomProgressDialog field, and each handler dismisses whatever
 * dialog that field holds when it runs.
 */
package com.gardevan.offermania.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.OrderSummaryActivity;
import com.gardevan.offermania.activity.PointDetailActivity;
import com.gardevan.offermania.activity.RewardsActivity;
import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.dialog.RewardPointDialog;
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.model.CouponDenomination;
import com.gardevan.offermania.model.GetAllUnAvailedCoupons;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
public class RedeemPointAdapter extends ArrayAdapter<GetAllUnAvailedCoupons> {
Context context;
	private CustomProgressDialog mCustomProgressDialog;
	
	/**
	 * The same list the superclass was given, read by position here and in every click handler, so
	 * positions in it must match adapter positions.
	 */
	private List<GetAllUnAvailedCoupons> RowItem = null;
	/**
	 * Written by the spinner listener, while the click handlers read the spinner's selection
	 * directly.
	 */
	Integer spinnerPos = 0;
	int resourceId;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private AlertDialogManager mAlertDialogManager;
	/**
	 * Rebuilt on every getView call, so these hold only the most recently bound row's
	 * denominations and labels.
	 */
	private ArrayList<String> couponValueItemList;
	private List<CouponDenomination> couponValueList;
	public RedeemPointAdapter(Context context,int resourceId,
			List<GetAllUnAvailedCoupons> items) {
		super(context, resourceId, items);
		this.resourceId=resourceId;
		this.RowItem = items;
		this.context = context;
		// The loader is a process-wide singleton, and init is called with a default configuration
		// each time an adapter is built.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Shows a placeholder while loading and caches decoded images in memory and on disk, using
		// RGB_565 to halve bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		mAlertDialogManager = new AlertDialogManager();
	}

	/**
	 * Each row requires at least one denomination, because index 0 is read without a size check to
	 * fill the description, counts and like icon.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GetAllUnAvailedCoupons item =getItem(position);
		LayoutInflater mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ViewHolder holder;
		// Views are looked up once per inflated row and kept in a ViewHolder tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.partnerImageUrl = (ImageView) convertView
					.findViewById(R.id.point_image_view);
			holder.commentimageview = (ImageView) convertView
					.findViewById(R.id.review_comment_image_view);
			holder.feedabckImageView = (ImageView) convertView
					.findViewById(R.id.feedback_image_view);
			holder.partnerName = (TextView) convertView
					.findViewById(R.id.point_title_text_view);
			holder.like = (TextView) convertView
					.findViewById(R.id.point_like_textview);
			holder.pointDesc = (TextView) convertView
					.findViewById(R.id.point_description_text_view);
			holder.review = (TextView) convertView
					.findViewById(R.id.point_review_textview);
			holder.avail = (TextView) convertView
					.findViewById(R.id.point_availed_textview);
			holder.points = (Spinner) convertView
					.findViewById(R.id.point_spinner);
			holder.viewDetails = (Button) convertView
					.findViewById(R.id.pointViewDetails);
			holder.buyNow = (Button) convertView.findViewById(R.id.pointBuyNow);
			holder.payTmEt = (EditText) convertView.findViewById(R.id.editText2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, as a recycled row may come from the other kind of item.
		if (RowItem.get(position).isPaytV())
			holder.buyNow.setText("Compute Paytm Cash");
		else
			holder.buyNow.setText("Buy New");
		// Focus is requested on every bind, even when the amount field is hidden for voucher rows.
		holder.payTmEt.requestFocus();
		// The partner name is blanked when it equals "paytm" in any letter case, and shown as
		// given otherwise.
		if(!RowItem.get(position).getPartnerName().equalsIgnoreCase("paytm"))
		holder.partnerName.setText(RowItem.get(position).getPartnerName());
		else
			holder.partnerName.setText("");
		holder.pointDesc.setText(RowItem.get(position).getLstCouponDenomination().get(0).getCouponShortDesc());
		// The spinner listener's own position parameter shadows the row position, so this final
		// copy is what it uses to find the row.
		final Integer boxedPosition = position;
		if (RowItem.get(position).getLstCouponDenomination().get(0).isLike()) {
			holder.feedabckImageView.setImageResource(R.drawable.like_active);
		} else {
			holder.feedabckImageView
					.setImageResource(R.drawable.like_notactive);
		}
		// A cash row hides the spinner and shows the amount field, a voucher row does the reverse;
		// INVISIBLE keeps both in the layout.
		if (RowItem.get(position).isPaytV()) {
			holder.points.setVisibility(View.INVISIBLE);
			holder.payTmEt.setVisibility(View.VISIBLE);
		} else {

			holder.points.setVisibility(View.VISIBLE);
			holder.payTmEt.setVisibility(View.INVISIBLE);
		}
		// Counts of zero hide the view, so a recycled row can't keep showing an old count.
		if (RowItem.get(position).getLstCouponDenomination().get(0)
				.getAvailCount() != 0) {
			holder.avail.setVisibility(View.VISIBLE);
			holder.avail
					.setText(RowItem.get(position).getLstCouponDenomination()
							.get(0).getAvailCount() + " Availed");
		} else {
			holder.avail.setVisibility(View.INVISIBLE);
		}
 		// Pluralised by count, for example 1 gives "1 Review" and 4 gives "4 Reviews".
 		if (RowItem.get(position).getLstCouponDenomination().get(0)
				.getReviewCount() != 0) {
			holder.review.setVisibility(View.VISIBLE);
			if(RowItem.get(position).getLstCouponDenomination().get(0)
					.getReviewCount()>1)
			holder.review
			.setText(RowItem.get(position).getLstCouponDenomination()
					.get(0).getReviewCount() + " Reviews");
			else
				holder.review
				.setText(RowItem.get(position).getLstCouponDenomination()
						.get(0).getReviewCount() + " Review");
		} else {
			holder.review.setVisibility(View.INVISIBLE);
		}
		// The text is cleared as well as hidden when there are no likes.
		if (RowItem.get(position).getLstCouponDenomination().get(0)
				.getLikeCount() != 0) {
			holder.like.setVisibility(View.VISIBLE);
			if(RowItem.get(position).getLstCouponDenomination().get(0)
					.getLikeCount()>1)
			holder.like
			.setText(RowItem.get(position).getLstCouponDenomination()
					.get(0).getLikeCount() + " Likes");
			else
				holder.like
				.setText(RowItem.get(position).getLstCouponDenomination()
						.get(0).getLikeCount() + " Like");
		} else {
			holder.like.setVisibility(View.INVISIBLE);
			holder.like.setText("");
		}
		
		// Each denomination contributes its price label, in list order, so spinner index i matches
		// denomination i.
		couponValueList = RowItem.get(position).getLstCouponDenomination();
		couponValueItemList = new ArrayList<String>();
		for (CouponDenomination i : couponValueList) {
			couponValueItemList.add(i.getDenominationWithPrice());
		}
		// The denomination is read from the spinner at tap time, so the like toggles the one
		// currently chosen, not the one shown at bind time.
		holder.feedabckImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RewardPointDialog rewardPointDialog = new RewardPointDialog(
						getContext(), position,
						RowItem.get(boxedPosition)
								.getLstCouponDenomination()
								.get(holder.points.getSelectedItemPosition())
								.getCouponDenominationID());
				Integer spinnerPos=holder.points.getSelectedItemPosition();
				// It passes the current like state, the row and spinner indexes, and the row's
				// icon and text so the reply can redraw them in place.
				AddRemoveLikeService(RowItem.get(boxedPosition)
						.getLstCouponDenomination()
						.get(holder.points.getSelectedItemPosition())
						.getCouponDenominationID(),
						RowItem.get(boxedPosition)
						.getLstCouponDenomination()
						.get(holder.points.getSelectedItemPosition()).isLike(),
						boxedPosition,holder.points.getSelectedItemPosition(),
						holder.feedabckImageView,holder.like);
				}
		});
		
		// Both the review count and the comment icon open the review dialog for the chosen
		// denomination.
		holder.review.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				RewardPointDialog rewardPointDialog=new RewardPointDialog(
						getContext(),
						RowItem.get(position)
								.getLstCouponDenomination()
								.get(holder.points.getSelectedItemPosition())
								.getCouponDenominationID(),position);
				rewardPointDialog.show();
			}
		});
		holder.commentimageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				RewardPointDialog rewardPointDialog=new RewardPointDialog(
						getContext(),
						RowItem.get(position)
								.getLstCouponDenomination()
								.get(holder.points.getSelectedItemPosition())
								.getCouponDenominationID(),position);
				rewardPointDialog.show();
				rewardPointDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
			}
		});
		
		// A fresh adapter is set on every bind, which resets the spinner to its first item for
		// recycled rows.
		ArrayAdapter<String> couponDeomAdapterList = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_spinner_item,
				couponValueItemList);
		holder.points.setAdapter(couponDeomAdapterList);
		// On each pick, the availed, review and like views and the like icon are redrawn from the
		// chosen denomination with the same zero and plural rules used at bind time.
		holder.points
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						spinnerPos = position;
						if (RowItem.get(boxedPosition)
								.getLstCouponDenomination().get(position)
								.getAvailCount() != 0) {
							holder.avail.setVisibility(View.VISIBLE);
							holder.avail
									.setText(RowItem.get(boxedPosition)
											.getLstCouponDenomination()
											.get(position).getAvailCount()
											+ " Availed");
						} else {
							holder.avail.setVisibility(View.INVISIBLE);
						}
						if (RowItem.get(boxedPosition)
								.getLstCouponDenomination().get(position)
								.getReviewCount() != 0) {
							holder.review.setVisibility(View.VISIBLE);
							if(RowItem.get(boxedPosition)
									.getLstCouponDenomination().get(position)
									.getReviewCount()>1)
							holder.review
									.setText(RowItem.get(boxedPosition)
											.getLstCouponDenomination()
											.get(position).getReviewCount()
											+ " Reviews");
							else
								holder.review
								.setText(RowItem.get(boxedPosition)
										.getLstCouponDenomination()
										.get(position).getReviewCount()
										+ " Review");
						} else {
							holder.review.setVisibility(View.INVISIBLE);
						}
						if (RowItem.get(boxedPosition)
								.getLstCouponDenomination().get(position)
								.getLikeCount() != 0) {
							holder.like.setVisibility(View.VISIBLE);
							if(RowItem.get(boxedPosition)
									.getLstCouponDenomination().get(position)
									.getLikeCount()>1)
							holder.like.setText(RowItem.get(boxedPosition)
									.getLstCouponDenomination().get(position)
									.getLikeCount() + " Likes");
							else
								holder.like.setText(RowItem.get(boxedPosition)
										.getLstCouponDenomination().get(position)
										.getLikeCount() + " Like");
						} else {
							holder.like.setVisibility(View.INVISIBLE);
							holder.like.setText("");
						}
						if (RowItem.get(boxedPosition)
								.getLstCouponDenomination().get(position)
								.isLike()) {
							holder.feedabckImageView
									.setImageResource(R.drawable.like_active);
						} else {
							holder.feedabckImageView
									.setImageResource(R.drawable.like_notactive);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
		// The analytics event is sent on every buy tap, for cash rows and voucher rows alike,
		// before any input check.
		holder.buyNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logGoogleAnalyticsEventForComputePaytmCash();
				// The id comes from the spinner's current selection, and it is the same on both
				// paths.
				String couponId = Integer.toString(RowItem.get(position)
						.getLstCouponDenomination()
						.get(holder.points.getSelectedItemPosition())
						.getCouponDenominationID());
				if (RowItem.get(position).isPaytV()) {
					// The length check keeps Integer.parseInt away from an empty string, which
					// would throw NumberFormatException; empty or zero input clears the field and
					// shows an error, and so does a number with more digits than an int holds.
					if(holder.payTmEt.getText().toString().length()>0){
					int typedPoints;
					try {
						typedPoints = Integer.parseInt(holder.payTmEt.getText().toString());
					} catch (NumberFormatException e) {
						typedPoints = 0;
					}
					// A positive typed amount is passed as the point string, and denomination
					// carries the selected item's getDenomination value, which the balance check
					// ignores for cash rows.
					if(typedPoints>0)
						getPointAvailibility(
							couponId,
							RowItem.get(position)
									.getLstCouponDenomination()
									.get(holder.points.getSelectedItemPosition())
									.getDenomination(), position,
							holder.payTmEt.getText().toString(), RowItem.get(position).isPaytV());
					else{
						holder.payTmEt.setText("");
						holder.payTmEt.setError("Please Enter Points");
					}
				}
				else{
					holder.payTmEt.setText("");
					holder.payTmEt.setError("Please Enter Points");
				}
				} else {
					// Voucher rows send the selected denomination's redemption price as the cost
					// to check against the balance.
					getPointAvailibility(
							couponId,
							RowItem.get(position)
									.getLstCouponDenomination()
									.get(holder.points.getSelectedItemPosition())
									.getRedemptionPrice(), position,
							holder.payTmEt.getText().toString(), RowItem.get(position).isPaytV());
				}
			}
		});
		holder.viewDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Results come back to the hosting activity with request code 1, so the context
				// must be an Activity for this cast to work.
				Intent intent = new Intent(getContext(),
						PointDetailActivity.class);
				String couponId = Integer.toString(RowItem.get(position)
						.getLstCouponDenomination()
						.get(holder.points.getSelectedItemPosition())
						.getCouponDenominationID());
				intent.putExtra("couponId", couponId);
				intent.putExtra("paytmFlag", RowItem.get(position).isPaytV());
				((Activity) context).startActivityForResult(intent, 1);
			}
		});

		// Loading is asynchronous, and the listener's callbacks do nothing, so the row shows the
		// placeholder until the image arrives.
		String url = RowItem.get(position).getPartnerImageUrl();
		imageLoader.displayImage(url, holder.partnerImageUrl, options,
				new SimpleImageLoadingListener() {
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
		return convertView;
	}
	/**
	 * Uses the shared application instance, so it needs no adapter state and can be static.
	 */
	private static void logGoogleAnalyticsEventForComputePaytmCash() {
		GlobalClass.getInstance().trackEvent("OM \u2013 Point Redemption",
				"Click on Compute Paytm Cash", "Compute Paytm Cash");
	}
	/**
	 * Fetches the user's point balance, then opens OrderSummaryActivity when the cost fits,
	 * otherwise offers to add points. `denomination` is a voucher's price in points, `point` the
	 * typed Paytm amount; each is used only for its kind of row.
	 */
	void getPointAvailibility(final String coupnId, final Integer denomination,
			final Integer position, final String point, final Boolean isPaytm) {
		// A new dialog replaces the field's previous one, and the response and error handlers
		// dismiss whichever dialog the field holds then.
		mCustomProgressDialog = new CustomProgressDialog(getContext());
		mCustomProgressDialog.show();
		// The URL appends the auth token, the user id and a fixed "1", separated by slashes.
		StringRequest strReq = new StringRequest(Request.Method.GET,
				WSConfig.GET_POINT_AVAILIBILITY + Utils.getAuthToken(getContext()) + "/"
						+ Utils.GetUserIdFromInsight(getContext()) + "/"
						+ "1", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("PointAvailibility", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only BalancePoint decides the outcome; the redeemed and received
							// totals are parsed and then not used.
							Integer balancePoint = jsonObject.getInt("BalancePoint");
							Integer reedemPoint = jsonObject.getInt("RedeemedPoint");
							Integer receivedPoint = jsonObject.getInt("TotalReceivedPoint");
							if (!isPaytm) {
								// Voucher rows check the selected denomination's price in points
								// against the balance; Paytm rows check the typed point count
								// instead.
								if (denomination <= balancePoint) {
									Intent intent = new Intent(getContext(),
											OrderSummaryActivity.class);
									intent.putExtra("couponId", coupnId);
									intent.putExtra("paytmFlag",
											RowItem.get(position).isPaytV());
									intent.putExtra("paytmPoint", point);
									intent.putExtra(

											"partnerVendorId",

											RowItem.get(position)

											.getPartnerVendorID()

											.toString());
									// Both branches send the same extras, so OrderSummaryActivity
									// tells cash from voucher by paytmFlag and reads paytmPoint
									// only for cash.
									getContext().startActivity(intent);
								} else {
									// The shortfall is the price minus the balance, e.g.
									// price 500 with balance 320 asks for 180 more points.
									String Message = " You do not have sufficient points to buy this voucher."
											+ "Please add "
											+ (denomination - balancePoint)
											+ " more points to offer monger.";
									// The builder uses the adapter's context, so the dialog
									// belongs to the hosting activity's window.
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setMessage(Message)
											.setCancelable(true)
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														// The hosting context must be a RewardsActivity,
														// whose method handles adding points.
														public void onClick(
																DialogInterface dialog,
																int id) {
															((RewardsActivity) getContext())
																	.sharePointOfferMongerInterfaceMethodForManagePoint(getContext());
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
														}
													}).show();
								}
							} else {

								// The amount string was already checked positive and parseable by
								// the click handler, so this parse uses that same string.
								Integer pointToRedeem = Integer.parseInt(point);
								// For example, typing 250 with a balance of 400 proceeds, while
								// typing 600 asks for 200 more points.
								if (pointToRedeem <= balancePoint) {
									Intent intent = new Intent(getContext(),
											OrderSummaryActivity.class);
									intent.putExtra("couponId", coupnId);
									intent.putExtra("paytmFlag",
											RowItem.get(position).isPaytV());
									intent.putExtra("paytmPoint", point);
									intent.putExtra(

											"partnerVendorId",

											RowItem.get(position)

											.getPartnerVendorID()

											.toString());
									getContext().startActivity(intent);
								} else {
									String Message = " You do not have sufficient points to buy this voucher."
											+ "Please add "
											+ (pointToRedeem - balancePoint)
											+ " more points to offer monger.";
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setMessage(Message)
											.setCancelable(true)
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															((RewardsActivity) getContext())
																	.sharePointOfferMongerInterfaceMethodForManagePoint(getContext());
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
														}
													}).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Both branches dismiss the dialog; this runs after the JSON work whether
						// parsing succeeded or not.
						if (response.equals("\"INVALID_TOKEN\"")) {
							mCustomProgressDialog.dismiss();
						} else {
							mCustomProgressDialog.dismiss();

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On network failure only the dialog is dismissed, and the row stays as it
						// was.
						mCustomProgressDialog.dismiss();
					}
				});

		// The "string_req" tag groups this request in the shared queue, which lets callers cancel
		// requests by tag.
		GlobalClass.getInstance().addToRequestQueue(strReq, "string_req");
	}

	/**
	 * Inner, not static, and holds one row's views; fields are filled once when a row is inflated.
	 */
	public class ViewHolder {
		ImageView feedabckImageView;
		ImageView commentimageview;
		ImageView partnerImageUrl;
		TextView partnerName, pointDesc, like, avail, review;
		Spinner points;
		Button viewDetails, buyNow;
		EditText payTmEt;
	}
	/**
	 * rPosition and sPosition pick the row and its denomination; imageView and likeTv are that
	 * row's views, updated when the reply comes back.
	 */
	public void AddRemoveLikeService(final Integer couponDenId,final Boolean isLike, final Integer rPosition,
			final Integer sPosition,final ImageView imageView,final TextView likeTv) {
		// The preferences handle is opened but not read; the ids in the body come from Utils.
		SharedPreferences sharedpreferences = getContext()
				.getSharedPreferences("UserDetailsPreferences",	Context.MODE_PRIVATE);
		mCustomProgressDialog = new CustomProgressDialog(this.context);
		mCustomProgressDialog.show();
		// JSON put errors are only printed, so the request is still sent with whatever fields were
		// set.
		JSONObject jsonRequestObj = new JSONObject();
		try {
			jsonRequestObj.put("AuthToken", Utils.getAuthToken(this.context));
			jsonRequestObj.put("CorporateId", 1);
			jsonRequestObj.put("CouponDenominationID", couponDenId);
			// The user id string must parse as an int, or this throws NumberFormatException
			// outside the JSON catch.
			jsonRequestObj.put("EmployeeID", Integer.parseInt(Utils
					.GetUserIdFromInsight(getContext())));
			jsonRequestObj.put("OMUserID", Utils.GetUserIdfromSharedPref(getContext()));
			// Sends the wanted new state, the opposite of the current one: a row not yet liked
			// sends true.
			jsonRequestObj.put("IsLike", !isLike);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final JsonObjectRequestHelper jsonObjectRequest = new JsonObjectRequestHelper(
				Request.Method.POST, WSConfig.POINT_ADD_REMOVE_LIKE, jsonRequestObj,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The local flag is flipped only after the server answers, so a failed
						// request leaves the row unchanged.
						RowItem.get(rPosition).getLstCouponDenomination()
								.get(sPosition).setIsLike(!isLike);
						mCustomProgressDialog.dismiss();
						// the service answers with the new like count
						Integer likeCount=Integer.parseInt(response);
						RowItem.get(rPosition).getLstCouponDenomination()
								.get(sPosition).setLikeCount(likeCount);
						// For example, liking a denomination whose reply is "5" shows the active
						// icon and "5 Likes", and a reply of "1" shows "1 Like".
						if (RowItem.get(rPosition).getLstCouponDenomination().get(sPosition)
								.isLike()) {
							imageView
									.setImageResource(R.drawable.like_active);
						} else {
							imageView
									.setImageResource(R.drawable.like_notactive);
						}
						// The count shown comes from the response, which is also kept on the
						// denomination for the next bind.
						if (likeCount != 0) {
							likeTv.setVisibility(View.VISIBLE);
							if(likeCount>1)
								likeTv.setText(likeCount + " Likes");
							else
								likeTv.setText(likeCount + " Like");
						} else {
							likeTv.setVisibility(View.INVISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mCustomProgressDialog.dismiss();
					}
				});
		// With zero retries, a request that hits the timeout fails at once instead of being sent
		// again.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
	            Constant.HTTP_CONNECTION_TIME_OUT, 
	            0, 
	            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Queued under the "like_event" tag, separate from the balance check's tag.
		GlobalClass.getInstance().addToRequestQueue(jsonObjectRequest,
				"like_event");
	}
}
