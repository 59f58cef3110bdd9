/*
 * Shows the full detail screen for one offer from the values in the fragment's argument bundle,
 * wiring up the image, contact, web link, city chips, coupon, review, availed and favourite
 * controls. The bundle also serves as mutable state: offerAvailedCallBack raises its review and
 * availed counts or sets its favourite flag, redraws the counters, and stores the updated row item
 * and list position in the shared GlobalClass. Long How-to-avail and Terms texts switch between a
 * 202-character preview and the full text through addMoreifTextExceeds and GetOfferAdditionalInfo,
 * which call each other with type codes 2 to 5. Merchant addresses for a city are fetched with
 * Volley into a searchable AddressDialog list, and direction buttons open a maps route that starts
 * at the location held in GlobalClass. onCreateView also records the offer in the local DbHelper
 * cache, which onDestroy closes.
 */
package com.gardevan.offermania.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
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
import com.gardevan.offermania.helper.AlertDialogManager;
import com.gardevan.offermania.helper.JsonObjectRequestHelper;
import com.gardevan.offermania.interfaces.OfferAvailedCallBackInterface;
import com.gardevan.offermania.model.AddressRowModel;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardevan.offermania.config.WSConfig;
/**
 * The location and Play services callbacks have empty bodies. Only OfferAvailedCallBackInterface
 * has behaviour, and the fragment passes itself as that callback to the coupon, review and avail
 * dialogs so their results come back to offerAvailedCallBack.
 */
public class DetailFragment extends Fragment implements
        LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OfferAvailedCallBackInterface {

    /**
     * Log tag used by the address request and its error handler.
     */
    private static final String TAG = DetailFragment.class.getSimpleName();
    static final CharSequence[] offerDidNotWorkReasons = {"Merchant refused to honor this offer", "Offer already expired",
            "Offer differ from what is shown on Deal Finder"};
    /**
     * Rebuilt on every address response. The search box watcher filters through whichever adapter
     * this field holds at the moment of typing.
     */
    AddressViewAdapter AddressAdapter;
    /**
     * Argument bundle read by almost every method. offerAvailedCallBack writes new counts and
     * favourite flags back into it, so later reads and redraws see the updated values.
     */
    private Bundle mBundleArguments;
    private ImageView mOfferImageView;
    private TextView tvMarchentName;
    private TextView tvOfferDetail;
    private TextView offerShortDescription;
    private TextView tvValidTillDetail;
    private TextView tvTypeDetail;
    private TextView tvAddressDetail;
    private ImageView mFavouriteImageView;
    private ImageView documentImageView;
    private ImageView reviewCommentImageView;
    private ImageView mOfferDidNotWorkImageView;
    private String _MerchantAddress;
    private TextView tvOfferAvailedTextView;
    private TextView tvOfferReviews;
    private TextView tvDistance;
    private TextView tvDistanceOffers;
    private TextView tvFavCounter;
    private TextView tvHowToAvailDetails, tvTermsandConditionDetails;
    private LinearLayout mLinearDistance;
    private TableLayout mTlAddressTableLayout;
    /**
     * Row that receives the next city chip. A fresh row is added whenever columnCount is even,
     * which gives two chips per row.
     */
    private TableRow newRow = null;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private Utils mUtils;
    private ImageView direction_onMap;
    private Context context;
    private int ParserStatus = 0;
    /**
     * Number of city chips created so far. It is also used as each chip's view id.
     */
    private int columnCount = 0;
    /**
     * Offer id taken from the bundle. It is sent with favourite, review, avail and visit requests
     * and is the key for the local cache check.
     */
    private int OfferId = 0;
    private DbHelper db;
    /**
     * Merchant whose addresses AddressDialog requests for the tapped city.
     */
    private int MerchantId;
    private Button mCloseReviewDialogButton;
    private String _logTag = "DetailFragment";
    private boolean boolAvailedTagingStatus = false;
    private ProgressBar mAvailProgressBar, mTermsProgressBar;
    /**
     * Per-user availed and favourite entries read from DbHelper. The two booleans below become
     * true when the matching map is non-empty.
     */
    private HashMap<Integer, Integer> mAvailedMap, mFavoriteMap;
    private boolean boolAvailedStatus, boolFavoriteStatus;
    private String _currentAddress;
    /**
     * Row model of the list item this screen shows. Its counters and favourite flag are kept in
     * step with the bundle and handed to GlobalClass after each change.
     */
    private RowItem rowItem;
    private GlobalClass globalClass;
    private TextView txtViewWebLink;
    private TextView txtViewContactNumber;
    /**
     * Reused for the image viewer intent. It is emptied before each document tap so that it holds
     * exactly one URL.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    private AlertDialogManager mAlertDialogManager;
    /**
     * Addresses parsed from the latest address response, used as the starting list of a new
     * AddressViewAdapter.
     */
    private ArrayList<AddressRowModel> addressRowModels;
    private LinearLayout contactLayout;
    private View contactView;
    private Button btnCoupon;

    // Location
    Location currentLocation;
    /**
     * Destination address of the most recent direction request.
     */
    String toAddress;
    /**
     * Search box of the open AddressDialog. It is assigned in the dialog's bindViews before the
     * address request is queued, and the response handler attaches its watcher to it.
     */
    private TextView searchText;
    private OfferAvailedCallBackInterface offerAvailedCallBackInterface;
    private TextView empty;
    /**
     * Volley tag for the address and visit requests. The favourite request uses its own tag.
     */
    private String tag_string_req = "string_req";
    /**
     * Full, untruncated Terms text. Both the 202-character preview and the expanded view are
     * rebuilt from this value on each toggle.
     */
    private String mTermsAndConditionsShortDescription;
    /**
     * Full How-to-avail text, used the same way as the Terms field for the preview and expanded
     * views.
     */
    private String mHowToAvailShortDescription;
    /**
     * Activity captured in onCreateView. Click handlers use it for connectivity and GPS checks and
     * for showing toasts.
     */
    private Activity currentActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Create global configuration and initialize ImageLoader with this
        // configuration
        try {
            // ImageLoader is a process-wide singleton. It is configured with default settings
            // here, before onCreateView asks it to display the offer image.
            mImageLoader = ImageLoader.getInstance();
            mImageLoader
                    .init(ImageLoaderConfiguration.createDefault(context));
            // While loading, the merchant placeholder is shown. Images are cached in memory and on
            // disk, EXIF orientation is applied, and bitmaps use RGB_565, which takes two bytes
            // per pixel instead of four.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.merchant_placeholder)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the screen from the argument bundle. Every step runs inside one try block, so an
     * exception stops the rest of the setup, for example a missing bundle key making a string call
     * fail. The inflated view is still returned with whatever was already filled in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_detail, container,
                false);
        try {
            mUtils = new Utils();
            mBundleArguments = getArguments();
            // The fragment is its own callback. Dialogs and the favourite task receive it through
            // this field.
            offerAvailedCallBackInterface = this;
            // The application object is the app's GlobalClass. It holds the selected list mode and
            // the current location, and it receives updated row items.
            globalClass = (GlobalClass) getActivity().getApplicationContext();
            mAlertDialogManager = new AlertDialogManager();
            // The list row model travels in the bundle as a Serializable. It is mutated here and
            // later handed back through GlobalClass.
            rowItem = (RowItem) mBundleArguments.getSerializable("RowItem");
            context = getActivity();
            // Widgets must be looked up before any of the code below touches them. bindViews also
            // hides both progress bars.
            bindViews(rootView);
            currentActivity = getActivity();
            db = new DbHelper(getActivity());
            mAvailedMap = new HashMap<Integer, Integer>();
            mAvailedMap = db.selectUserAvailed(OfferId);
            // The availed and favourite flags only record whether the local tables returned any
            // entry. The entry values are not read.
            if (mAvailedMap.size() > 0)
                boolAvailedStatus = true;
            mFavoriteMap = db.selectUserFavorite(OfferId);
            if (mFavoriteMap.size() > 0)
                boolFavoriteStatus = true;

            // This id is used by every click handler below and by the cache block at the end of
            // this method.
            OfferId = mBundleArguments.getInt("OfferId");

            // The literal text "null" marks an absent image URL. In that case the placeholder is
            // set directly and no download starts.
            if (!mBundleArguments.getString("url").equals("null")) {
                mImageLoader.displayImage(mBundleArguments.getString("url"),
                        mOfferImageView, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                // A failed download falls back to the same placeholder that is
                                // shown while loading.
                                mOfferImageView
                                        .setImageResource(R.drawable.merchant_placeholder);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {

                            }

                        });
            } else {
                mOfferImageView.setImageResource(R.drawable.merchant_placeholder);
            }

            //Show contact Number and call on it
            if (mBundleArguments.getString("contactNumber") != null && !mBundleArguments.getString("contactNumber").equals("null") &&
                    !mBundleArguments.getString("contactNumber").isEmpty()) {
                // The contact row appears only for a number that is non-null, not the text "null"
                // and not empty. The number is styled as an underlined, coloured link.
                txtViewContactNumber.setText(mBundleArguments.getString("contactNumber"));
                contactLayout.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.VISIBLE);
                txtViewContactNumber.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                txtViewContactNumber.setTextColor(ContextCompat.getColor(context, R.color.Navigation_Drawer_Background));
                txtViewContactNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A slash separates several numbers, so a dialog shows them to pick from.
                        // A single number opens the dialer with tel: prefilled, without placing
                        // the call.
                        if (mBundleArguments.getString("contactNumber").contains("/")) {
                            new ContactNumberDialog(context, mBundleArguments.getString("contactNumber"), mBundleArguments.getString("title")).show();
                        } else {
                            context.startActivity(new Intent(
                                    Intent.ACTION_DIAL, Uri.parse("tel:" + mBundleArguments.getString("contactNumber"))));
                        }

                    }
                });
            } else {
                txtViewContactNumber.setVisibility(View.GONE);
            }

            //show source url
            if (mBundleArguments.getString("vcrSourceURL") != null && !mBundleArguments.getString("vcrSourceURL").isEmpty() &&
                    !mBundleArguments.getString("vcrSourceURL").equals("null")) {
                // Linkify turns the web address into a tappable link. contactLayout becomes
                // visible if either the number or the link is present.
                txtViewWebLink.setText(mBundleArguments.getString("vcrSourceURL"));
                contactLayout.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.VISIBLE);
                Linkify.addLinks(txtViewWebLink, Linkify.WEB_URLS);
                txtViewWebLink.setLinkTextColor(ContextCompat.getColor(context, R.color.Navigation_Drawer_Background));
            } else {
                txtViewWebLink.setVisibility(View.GONE);
            }

            // The merchant title doubles as the dialog header for ContactNumberDialog and the
            // address list.
            tvMarchentName.setText(mBundleArguments.getString("title"));
            String offerdetail = mBundleArguments.getString("OfferDetail");
            // Pipe characters in the stored text stand for line breaks. They become <br/> so
            // Html.fromHtml renders them as new lines.
            offerdetail = offerdetail.replace("|", "<br/>");
            tvOfferDetail.setText(Html.fromHtml(offerdetail));

            offerShortDescription
                    .setText(Html
                            .fromHtml(mBundleArguments.getString("offerName")
                                    .replace("|", "<br/>")));
            tvValidTillDetail.setText(mBundleArguments.getString("validTill"));
            // The type row shows the employer name stored by Utils rather than a value from the
            // bundle.
            tvTypeDetail.setText(Utils.getEmployerName(getActivity()));
            MerchantId = mBundleArguments.getInt("MerchantId");
            _MerchantAddress = mBundleArguments.getString("merchantAddress");
            // With no merchant address, the comma-separated Location value becomes a grid of city
            // chips; otherwise the address text and the map button are shown. For "A,B,C", chips A
            // and B share the first row and C starts a second one, because a row is added whenever
            // columnCount is even.
            if (_MerchantAddress.equals("null") || _MerchantAddress.length() <= 0) {
                tvAddressDetail.setVisibility(View.GONE);
                mTlAddressTableLayout.setVisibility(View.VISIBLE);
                for (String retval : mBundleArguments.getString("Location").split(",")) {
                    System.out.println(retval);
                    final String finalRetval = retval;
                    View column = new View(getActivity());
                    if (columnCount % 2 == 0) {
                        newRow = new TableRow(getActivity());
                        mTlAddressTableLayout.addView(newRow, new TableLayout.LayoutParams());
                    }
                    TextView t1 = new TextView(getActivity());
                    t1.setId(columnCount);
                    t1.setBackgroundDrawable(getResources().getDrawable(R.drawable.valid_in_rounded_corner));
                    if (retval.equals("Pan India")) {
                        t1.setTextColor(getResources().getColor(R.color.gray_color_detail));
                    } else {
                        t1.setTextColor(getResources().getColor(R.color.material_deep_teal_500));
                    }

                    // Only the first chip's text is parsed as HTML. The other chips show their raw
                    // text.
                    if (columnCount == 0) {
                        t1.setText(Html.fromHtml(retval));
                    } else {
                        t1.setText(retval);
                    }
                    t1.setTextColor(getResources().getColor(R.color.white));
                    // Padding is in pixels: 20 left and right, 10 top and bottom.
                    t1.setPadding(20, 10, 20, 10);
                    t1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "Pan India" chip has no address list. Any other chip opens
                            // AddressDialog for its city when a connection is present, and the
                            // dialog loads that city's addresses.
                            if (!finalRetval.equals("Pan India")) {
                                if (Utils.isInternetPresent(currentActivity, currentActivity.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                                    AddressDialog addressDialog = new AddressDialog(getActivity(), finalRetval);
                                    addressDialog.show();
                                }
                            }
                        }
                    });
                    // newRow is set here because the first pass, with columnCount 0, always
                    // creates a row before adding a chip.
                    newRow.addView(t1);
                    columnCount++;
                }
            } else {
                mTlAddressTableLayout.setVisibility(View.GONE);
                tvAddressDetail.setText(Html.fromHtml(mBundleArguments.getString("merchantAddress")));
                direction_onMap.bringToFront();
                direction_onMap.setVisibility(View.VISIBLE);
            }
            // A coupon id of 0 means the offer has no coupon, so the button is hidden.
            if (rowItem.getCouponId() == 0) {
                btnCoupon.setVisibility(View.GONE);
            } else {
                btnCoupon.setVisibility(View.VISIBLE);
                btnCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives the row, this fragment's callback and the list
                        // position, so its outcome can update the same row.
                        DiscountCouponDialog discountCouponDialog = new DiscountCouponDialog(context, rowItem, offerAvailedCallBackInterface, mBundleArguments.getInt("CurrentPosition"));
                        discountCouponDialog.show();
                    }
                });
            }

            //update offer review
            updateReViewCount();

            //updating offer availed count

            updateAvailedCount();

            // Distance
            if (mBundleArguments.getDouble("intDistance") != -1) {
                // A distance of -1 in the bundle means no distance is known, and the row is
                // hidden. Otherwise a value such as 2.5 shows as "Distance 2.5 Kms".
                mLinearDistance.setVisibility(View.VISIBLE);
                tvDistance.setText("Distance " + mBundleArguments.getDouble("intDistance") + " Kms");
            } else {
                mLinearDistance.setVisibility(View.GONE);
            }


            //Terms and Conditions

            mTermsAndConditionsShortDescription = mBundleArguments.getString("TermsAndCondition");
            // Terms longer than 202 characters are cut to their first 202 raw characters, with
            // markup counted, then rendered and given a " ...Read more" tail. Joining the Spanned
            // result with a String keeps only plain text, so <br/> survives as a line break but
            // styling is dropped. Type 3 makes the tail expand the text.
            if (mBundleArguments.getString("TermsAndCondition") != null && mBundleArguments.getString("TermsAndCondition").length() > 202) {
                TextView txtTermsCondition = (TextView) rootView.findViewById(R.id.txtTermsAndConditionDetails);
                String input = Html.fromHtml(mBundleArguments
                        .getString("TermsAndCondition").substring(0, 202)
                        .replace("|", "<br/>")) + " ...Read more";
                addMoreifTextExceeds(input, txtTermsCondition, 3);

            } else if (mBundleArguments.getString("TermsAndCondition") != null && mBundleArguments.getString("TermsAndCondition").length() <= 202) {
                // Terms of 202 characters or fewer are shown whole. addMoreifTextExceeds still
                // adds an expand span over the last ten characters if the rendered text is over
                // 100 characters, and it links any URL.
                TextView termCondition = (TextView) rootView.findViewById(R.id.txtTermsAndConditionDetails);
                String input = "" + Html.fromHtml(mBundleArguments
                        .getString("TermsAndCondition").replace("|", "<br/>"));
                addMoreifTextExceeds(input, termCondition, 3);
            } else {
                ((LinearLayout) rootView.findViewById(R.id.linearTermsandCondition)).setVisibility(View.GONE);
                // With no terms at all, both the section container and its text view are hidden.
                tvTermsandConditionDetails.setVisibility(View.GONE);
            }

            //How to Avail
            mHowToAvailShortDescription = mBundleArguments.getString("HowToAvail");
            // How-to-avail follows the same 202-character preview rule, using type 2 so the tail
            // expands this section.
            if (mBundleArguments.getString("HowToAvail") != null && mBundleArguments.getString("HowToAvail").length() > 202) {
                TextView txtHowToAvail = (TextView) rootView.findViewById(R.id.txtHowItWorksDetail);
                txtHowToAvail.setText(mBundleArguments.getString("HowToAvail").substring(0, 202) + "...More");
                String input = Html.fromHtml(mBundleArguments
                        .getString("HowToAvail").substring(0, 202)
                        .replace("|", "<br/>")) + " ...Read more";
                addMoreifTextExceeds(input, txtHowToAvail, 2);
            } else if (mBundleArguments.getString("HowToAvail") != null && mBundleArguments.getString("HowToAvail").length() <= 202 && mBundleArguments.getString("HowToAvail").length() > 0) {
                // Text between 1 and 202 characters is shown in full. An empty string goes to the
                // else branch and hides the section.
                tvHowToAvailDetails.setText(Html
                        .fromHtml(mBundleArguments.getString("HowToAvail")
                                .replace("|", "<br/>")));
                addMoreifTextExceeds(mBundleArguments.getString("HowToAvail")
                                .replace("|", "<br/>"), tvHowToAvailDetails,
                        2);
            } else {
                ((LinearLayout) rootView.findViewById(R.id.linearHowItworksView)).setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.txtHwItWorks)).setVisibility(View.GONE);
                tvHowToAvailDetails.setVisibility(View.GONE);
            }
            // The map button is shown only for an address longer than five characters. A tap needs
            // GPS to be enabled and then uses the bundle's latitude and longitude as the
            // destination.
            if (mBundleArguments.getString("merchantAddress") != null && mBundleArguments.getString("merchantAddress").length() > 5) {
                direction_onMap.setVisibility(View.VISIBLE);
                direction_onMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.checkIsGpsEnabled(currentActivity)) {
                            displayDirection(mBundleArguments.getString("merchantAddress"), mBundleArguments.getDouble("latitude"), mBundleArguments.getDouble("longitude"));
                        }
                    }
                });
            } else {
                direction_onMap.setVisibility(View.GONE);
            }

            // Any value of 1 or more counts as favourited and shows the active icon.
            if (mBundleArguments.getInt("inMyFavourite") >= 1) {
                mFavouriteImageView.setImageResource(R.drawable.like_active);
            } else {
                mFavouriteImageView.setImageResource(R.drawable.like_notactive);
            }

     /*document image view*/

            System.out.print(mBundleArguments.getString("vcrDocumnetPath") + "Document path");
            // The document button is shown only for a real path, using the same non-null,
            // non-empty and not "null" test as the other optional fields.
            if (mBundleArguments.getString("vcrDocumnetPath") != null && !mBundleArguments.getString("vcrDocumnetPath").isEmpty() &&
                    !mBundleArguments.getString("vcrDocumnetPath").equals("null")) {
                documentImageView.setVisibility(View.VISIBLE);
            } else {
                documentImageView.setVisibility(View.GONE);
            }

            documentImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (Utils.isInternetPresent(context, context
                            .getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {

                        // A path containing ".pdf" is sent to any app that views PDF. If none is
                        // installed, the exception is caught and nothing happens. Other paths open
                        // in ViewImageActivity as a one-item list.
                        if (mBundleArguments.getString("vcrDocumnetPath").contains(".pdf")) {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri
                                    .parse(mBundleArguments.getString("vcrDocumnetPath")), "application/pdf");
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {

                            }
                        } else {
                            // Calling removeAll with the list itself empties it, so only the
                            // current document path is passed on.
                            imageList.removeAll(imageList);
                            imageList.add(mBundleArguments.getString("vcrDocumnetPath"));

                            context.startActivity(new Intent(context,
                                    ViewImageActivity.class)
                                    .putStringArrayListExtra("urls", imageList));
                        }

                    }

                }

            });

            mFavouriteImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The action is ADD when the bundle says the offer is not a favourite and DEL
                    // otherwise. offerAvailedCallBack rewrites inMyFavourite after a change, so
                    // the next tap requests the opposite action.
                    String action = "";
                    if (Utils.isInternetPresent(context, context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {

                        if (mBundleArguments.getInt("inMyFavourite") == 0) {
                            action = "ADD";
                        } else {
                            action = "DEL";
                        }
                    }
                    callWebService(OfferId + "", action);


                }
            });
            // The review icon and the review count label both open WriteCommentDialog. The mode
            // string is chosen from GlobalClass's selected list, and it is one of the two strings
            // that offerAvailedCallBack matches.
            reviewCommentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isInternetPresent(getActivity(),
                            getActivity()
                                    .getString(
                                            R.string.msgInternetConnectionNotFoundMethodErrors))) {
                        if (globalClass.isNewOffersSelected()) {
                            WriteCommentDialog writeCommentDialog = new WriteCommentDialog(getActivity(), OfferId, mBundleArguments.getInt("CurrentPosition"), offerAvailedCallBackInterface, "New offers");
                            writeCommentDialog.show();
                        } else {
                            WriteCommentDialog writeCommentDialog = new WriteCommentDialog(getActivity(), OfferId, mBundleArguments.getInt("CurrentPosition"), offerAvailedCallBackInterface, "Most availed offers");
                            writeCommentDialog.show();

                        }
                    }
                }
            });
            // The "did not work" icon and the availed label both open OfferAvailedDialog with this
            // fragment as host and callback, using the same pair of mode strings.
            mOfferDidNotWorkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isInternetPresent(getActivity(),
                            getActivity()
                                    .getString(
                                            R.string.msgInternetConnectionNotFoundMethodErrors))) {
                        if (globalClass.isNewOffersSelected()) {
                            OfferAvailedDialog offerAvailedDialog = new OfferAvailedDialog(getActivity(), OfferId, mBundleArguments.getInt("CurrentPosition"), null, DetailFragment.this, offerAvailedCallBackInterface, "New offers");
                            offerAvailedDialog.show();
                        } else {
                            OfferAvailedDialog offerAvailedDialog = new OfferAvailedDialog(getActivity(), OfferId, mBundleArguments.getInt("CurrentPosition"), null, DetailFragment.this, offerAvailedCallBackInterface, "Most availed offers");
                            offerAvailedDialog.show();
                        }
                    }
                }
            });
            tvOfferReviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isInternetPresent(getActivity(),
                            getActivity()
                                    .getString(
                                            R.string.msgInternetConnectionNotFoundMethodErrors))) {
                        if (globalClass.isNewOffersSelected()) {
                            WriteCommentDialog writeCommentDialog = new WriteCommentDialog(getActivity(), OfferId, mBundleArguments.getInt("CurrentPosition"), offerAvailedCallBackInterface, "New offers");
                            writeCommentDialog.show();
                        } else {
                            WriteCommentDialog writeCommentDialog = new WriteCommentDialog(getActivity(), OfferId, mBundleArguments.getInt("CurrentPosition"), offerAvailedCallBackInterface, "Most availed offers");
                            writeCommentDialog.show();
                        }
                    }
                }
            });

            tvOfferAvailedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isInternetPresent(getActivity(),
                            getActivity()
                                    .getString(
                                            R.string.msgInternetConnectionNotFoundMethodErrors))) {
                        if (globalClass.isNewOffersSelected()) {
                            OfferAvailedDialog offerAvailedDialog = new OfferAvailedDialog(getActivity(), OfferId, mBundleArguments.getInt("CurrentPosition"), null, DetailFragment.this, offerAvailedCallBackInterface, "New offers");
                            offerAvailedDialog.show();
                        } else {
                            OfferAvailedDialog offerAvailedDialog = new OfferAvailedDialog(getActivity(), OfferId, mBundleArguments.getInt("CurrentPosition"), null, DetailFragment.this, offerAvailedCallBackInterface, "Most availed offers");
                            offerAvailedDialog.show();
                        }
                    }
                }
            });


            /*
            * Add this offer to the local user cache, clearing the cache first once it holds 10 entries.
            */
            db = new DbHelper(getActivity());
            // The cache insert is skipped when the offer is already cached. When 10 or more offers
            // are cached, the insert happens only if deleteUserCache reports success; below 10 it
            // happens directly. Both inserts write identical fields, with fixed values 1 and 0 in
            // the same positions.
            int userOfferCacheCount = db.getUserCachealreadyExists(OfferId);
            if (userOfferCacheCount == 0) {
                int dbCount = db.getUserCacheCount();
                if (dbCount >= 10) {
                    boolean status = db.deleteUserCache();
                    if (status) {
                        db.InsertUserCache(mBundleArguments.getInt("OfferId"),
                                mBundleArguments.getString("title"),
                                mBundleArguments.getString("validTill"),
                                mBundleArguments.getString("offerType"),
                                mBundleArguments.getString("offerName"),
                                mBundleArguments.getString("Location"),
                                mBundleArguments.getString("HowToAvail"),
                                mBundleArguments.getString("TermsAndCondition"),
                                mBundleArguments.getString("CorporateName"), 1,
                                mBundleArguments.getInt("MerchantId"),
                                mBundleArguments.getString("OfferDetail"), 0,
                                mBundleArguments.getInt("intFavouriteCount"),
                                mBundleArguments.getInt("intOfferTypeId"),
                                mBundleArguments.getInt("intOfferReviewStatus"),
                                mBundleArguments.getString("dtmInsertDate"), mBundleArguments.getString("OfferDocumentUrl"));
                    }
                } else {
                    db.InsertUserCache(mBundleArguments.getInt("OfferId"),
                            mBundleArguments.getString("title"),
                            mBundleArguments.getString("validTill"),
                            mBundleArguments.getString("offerType"),
                            mBundleArguments.getString("offerName"),
                            mBundleArguments.getString("Location"),
                            mBundleArguments.getString("HowToAvail"),
                            mBundleArguments.getString("TermsAndCondition"),
                            mBundleArguments.getString("CorporateName"), 1,
                            mBundleArguments.getInt("MerchantId"),
                            mBundleArguments.getString("OfferDetail"), 0,
                            mBundleArguments.getInt("intFavouriteCount"),
                            mBundleArguments.getInt("intOfferTypeId"),
                            mBundleArguments.getInt("intOfferReviewStatus"),
                            mBundleArguments.getString("dtmInsertDate"), mBundleArguments.getString("OfferDocumentUrl"));
                }
            }

        } catch (Exception ex) {
            // Setup errors are only printed. The view is returned either way.
            ex.printStackTrace();
        }
        return rootView;
    }

    /**
     * Shows "N Reviews" for more than one review and "1 Review" for exactly one. For zero or less
     * the label is hidden with INVISIBLE, so it keeps its space in the layout. Example: a status
     * of 3 reads "3 Reviews".
     */
    private void updateReViewCount() {
        if (mBundleArguments.getInt("intOfferReviewStatus") > 1) {
            tvOfferReviews.setText(mBundleArguments.getInt("intOfferReviewStatus") + " Reviews");
            tvOfferReviews.setVisibility(View.VISIBLE);
        } else if (mBundleArguments.getInt("intOfferReviewStatus") == 1) {
            tvOfferReviews.setText(mBundleArguments.getInt("intOfferReviewStatus") + " Review");
            tvOfferReviews.setVisibility(View.VISIBLE);
        } else {
            tvOfferReviews.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up every fragment widget in the inflated layout. The two progress bars start hidden
     * and are only toggled while text is expanded.
     */
    private void bindViews(View RootView) {
        mOfferImageView = (ImageView) RootView
                .findViewById(R.id.offer_image_view);
        tvMarchentName = (TextView) RootView.findViewById(R.id.tvMarchentName);
        tvOfferDetail = (TextView) RootView.findViewById(R.id.tvOfferDetail);
        offerShortDescription = (TextView) RootView
                .findViewById(R.id.offer_short_description);
        tvValidTillDetail = (TextView) RootView
                .findViewById(R.id.tvValidTillDetail);
        tvTypeDetail = (TextView) RootView.findViewById(R.id.tvTypeDetail);
        tvAddressDetail = (TextView) RootView
                .findViewById(R.id.tvAddressDetail);
        tvOfferReviews = (TextView) RootView.findViewById(R.id.offer_textview);
        tvOfferAvailedTextView = (TextView) RootView.findViewById(R.id.availed_textview);
        tvDistance = (TextView) RootView.findViewById(R.id.txtIntDistance);
        mLinearDistance = (LinearLayout) RootView.findViewById(R.id.linearDistance);
        mTlAddressTableLayout = (TableLayout) RootView.findViewById(R.id.AddressTableLayout);

        mFavouriteImageView = (ImageView) RootView
                .findViewById(R.id.favourite_image_view);
        documentImageView = (ImageView) RootView
                .findViewById(R.id.document_image_url);
        mOfferDidNotWorkImageView = (ImageView) RootView
                .findViewById(R.id.offer_did_not_work_image_view);
        reviewCommentImageView = (ImageView) RootView
                .findViewById(R.id.review_comment_image_view);
        direction_onMap = (ImageView) RootView
                .findViewById(R.id.direction_onMap);
        tvHowToAvailDetails = (TextView) RootView
                .findViewById(R.id.txtHowItWorksDetail);
        tvTermsandConditionDetails = (TextView) RootView
                .findViewById(R.id.txtTermsAndConditionDetails);
        mAvailProgressBar = (ProgressBar) RootView.findViewById(R.id.avail_progressBar);
        mTermsProgressBar = (ProgressBar) RootView.findViewById(R.id.terms_progressBar);
        mAvailProgressBar.setVisibility(View.INVISIBLE);
        mTermsProgressBar.setVisibility(View.INVISIBLE);

        txtViewWebLink = (TextView) RootView.findViewById(R.id.txtview_web_link);
        txtViewContactNumber = (TextView) RootView.findViewById(R.id.txtview_contact_number);

        contactLayout = (LinearLayout) RootView.findViewById(R.id.contact_layout);

        contactView = RootView.findViewById(R.id.contact_view);

        btnCoupon = (Button) RootView.findViewById(R.id.btnCoupon);
    }

    /**
     * Location and Play services callbacks required by the implemented interfaces. They do nothing
     * here.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Puts input on textView as a SpannableString with clickable regions. type chooses the tail
     * action: with 2 (How to avail) and 3 (Terms), the last ten characters expand through
     * GetOfferAdditionalInfo when input is over 100 characters. With 4 and 5 they collapse back to
     * the 202-character preview by calling this method again with 2 or 3. For any positive type,
     * one URL in the text is also made tappable.
     */
    public void addMoreifTextExceeds(String input, TextView textView, final int type) {

        final SpannableString ss;
        ss = new SpannableString(input);
        // Type 4 is the expanded How-to-avail text. Tapping its tail rebuilds the preview from
        // mHowToAvailShortDescription, and Math.min caps the cut at the text length so shorter
        // text stays in range.
        if (type == 4) {
            tvHowToAvailDetails.setText(mHowToAvailShortDescription.substring(0, Math.min(202, mHowToAvailShortDescription.length())) + "...More");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    addMoreifTextExceeds(Html.fromHtml(mHowToAvailShortDescription
                            .substring(0, Math.min(202, mHowToAvailShortDescription.length())).replace("|", "<br/>")) + " ... Read more ", tvHowToAvailDetails, 2);
                }
            };

            // The span covers the final ten characters of input, which fall in the appended tail.
            // For the How-to-avail input ending in " ...View less " with its trailing space, the
            // clickable part is "View less ".
            ss.setSpan(clickableSpan, input.length() - 10, input.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK),
                    input.length() - 10, input.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (type == 5) {
            // Type 5 does the same for Terms and collapses back with type 3.
            tvTermsandConditionDetails.setText(mTermsAndConditionsShortDescription.substring(0, Math.min(202, mTermsAndConditionsShortDescription.length())) + "...More");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    addMoreifTextExceeds(Html.fromHtml(mTermsAndConditionsShortDescription.substring(0, Math.min(202, mTermsAndConditionsShortDescription.length()))
                            .replace("|", "<br/>")) + " ... Read more ", tvTermsandConditionDetails, 3);
                }
            };
            ss.setSpan(clickableSpan, input.length() - 10, input.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK),
                    input.length() - 10, input.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Types 2 and 3 get an expand link only when input is over 100 characters. Shorter text
        // stays plain apart from any URL. The span captures the final type parameter, so a tap
        // passes 2 or 3 on to GetOfferAdditionalInfo.
        if (input != null && input.length() > 100 && type == 2) {

            ClickableSpan clickableSpan;
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {

                    GetOfferAdditionalInfo(OfferId, type);
                }
            };

            // For input ending in " ...Read more", the ten characters covered are ".Read more".
            ss.setSpan(clickableSpan, input.length() - 10, input.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK),
                    input.length() - 10, input.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (input != null && input.length() > 100 && type == 3) {

            ClickableSpan clickableSpan;
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    GetOfferAdditionalInfo(OfferId, type);
                }
            };
            ss.setSpan(clickableSpan, input.length() - 10, input.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK),
                    input.length() - 10, input.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // /for URL

        if (type > 0) {
            boolean isClickAble = false;
            int startIndex = 0, endIndex = 0;
            if (input != null && input.contains("www.")) {
                startIndex = input.indexOf("www.");
                if (startIndex >= 0) {

                    String subString = input.substring(startIndex);
                    endIndex = subString.indexOf(" ");
                    isClickAble = true;
                    if (endIndex == -1) {
                        endIndex = subString.length();
                    }
                }

            }

            if (input != null && input.contains("http")) {
                startIndex = input.indexOf("http");
                if (startIndex >= 0) {

                    String subString = input.substring(startIndex);
                    endIndex = subString.indexOf(" ");
                    isClickAble = true;
                    if (endIndex == -1) {
                        endIndex = subString.length();
                    }
                }
            }

            if (input != null && input.contains("https")) {
                startIndex = input.indexOf("https");
                if (startIndex >= 0) {

                    String subString = input.substring(startIndex);
                    endIndex = subString.indexOf(" ");
                    isClickAble = true;
                    if (endIndex == -1) {
                        endIndex = subString.length();
                    }
                }
            }

            if (isClickAble) {
                final String sourceUrl = input.substring(startIndex, startIndex + endIndex);
                ClickableSpan clickableSpanUrl;
                clickableSpanUrl = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {

                        Utils.RedirectToBrowser(sourceUrl, getActivity());
                    }
                };
                ss.setSpan(clickableSpanUrl, startIndex, startIndex + endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The URL gets the app theme colour, unlike the black expand and collapse tails.
                ss.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.app_theme_color)),
                        startIndex, startIndex + endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // LinkMovementMethod is needed for ClickableSpan taps to reach their onClick handlers.
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Expands How to avail (type 2 or 4) or Terms (type 3 or 5) to the full stored text. The
     * progress bar is shown and hidden within this same call. Then the full text plus a " ...View
     * less" tail goes to addMoreifTextExceeds with type 4 or 5, whose tail collapses it again, so
     * 2 and 4 lead to the same result, as do 3 and 5.
     */
    private void GetOfferAdditionalInfo(int OfferId, int Type) {

        if (Type == 2 || Type == 4) {
            mAvailProgressBar.setVisibility(View.VISIBLE);
        } else if (Type == 3 || Type == 5) {
            mTermsProgressBar.setVisibility(View.VISIBLE);
        }


        if (Type == 2 || Type == 4) {

            mAvailProgressBar.setVisibility(View.INVISIBLE);
            // Html rendering happens before the tail is added. Joining with a String keeps only
            // plain text, with <br/> turned into line breaks.
            tvHowToAvailDetails.setText(Html
                    .fromHtml(mHowToAvailShortDescription
                            .replace("|", "<br/>")) + "...Less");
            addMoreifTextExceeds(Html.fromHtml(mHowToAvailShortDescription
                    .replace("|", "<br/>")) + " ...View less ", tvHowToAvailDetails, 4);
        } else if (Type == 3 || Type == 5) {
            mTermsProgressBar.setVisibility(View.INVISIBLE);

            tvTermsandConditionDetails
                    .setText(Html
                            .fromHtml(mTermsAndConditionsShortDescription
                                    .replace("|", "<br/>")) + "...Less");

            addMoreifTextExceeds(Html
                    .fromHtml(mTermsAndConditionsShortDescription
                            .replace("|", "<br/>")) + " ...View less",
                    tvTermsandConditionDetails, 5);
        }


    }


    /**
     * Applies the outcome reported by a dialog or the favourite task. "Review" adds one to
     * intOfferReviewStatus, "Availed" adds one to intFavouriteCount (the key shown as the availed
     * count), and "Favourite" copies rowItem's favourite flag into the bundle. The bundle and
     * rowItem are updated together, then both are stored in GlobalClass. The two mode strings take
     * identical paths; any other combination changes nothing.
     */
    @Override
    public void offerAvailedCallBack(String offerNameString, int position, String AcitivityMode) {


        if (offerNameString.equals("Review") && AcitivityMode.equals("New offers")) {
            // Example: with 2 reviews in the bundle, the stored count becomes 3 and the label
            // redraws as "3 Reviews".
            int currentStatus = mBundleArguments.getInt("intOfferReviewStatus");
            currentStatus++;
            mBundleArguments.putInt("intOfferReviewStatus", currentStatus);
            updateReViewCount();
            rowItem.setIntOfferReviewStatus(rowItem.getIntOfferReviewStatus() + 1);
            globalClass.setRowItem(rowItem);
            globalClass.setCurrentPosition(mBundleArguments.getInt("CurrentPosition", 0));
        } else if (offerNameString.equals("Review") && AcitivityMode.equals("Most availed offers")) {
            int currentStatus = mBundleArguments.getInt("intOfferReviewStatus");
            currentStatus++;
            mBundleArguments.putInt("intOfferReviewStatus", currentStatus);
            updateReViewCount();
            rowItem.setIntOfferReviewStatus(rowItem.getIntOfferReviewStatus() + 1);
            globalClass.setRowItem(rowItem);
            globalClass.setCurrentPosition(mBundleArguments.getInt("CurrentPosition", 0));
        } else if ((offerNameString.equals("Availed") && AcitivityMode.equals("New offers"))) {
            // The availed tally lives under intFavouriteCount, which is the key updateAvailedCount
            // displays.
            int currentStatus = mBundleArguments.getInt("intFavouriteCount");
            currentStatus++;
            mBundleArguments.putInt("intFavouriteCount", currentStatus);
            updateAvailedCount();
            rowItem.setFavouriteCount(Integer.valueOf(rowItem.getFavouriteCount()).intValue() + 1);
            globalClass.setRowItem(rowItem);
            globalClass.setCurrentPosition(mBundleArguments.getInt("CurrentPosition", 0));
        } else if ((offerNameString.equals("Availed") && AcitivityMode.equals("Most availed offers"))) {
            int currentStatus = mBundleArguments.getInt("intFavouriteCount");
            currentStatus++;
            mBundleArguments.putInt("intFavouriteCount", currentStatus);
            updateAvailedCount();
            rowItem.setFavouriteCount(Integer.valueOf(rowItem.getFavouriteCount()).intValue() + 1);
            globalClass.setRowItem(rowItem);
            globalClass.setCurrentPosition(mBundleArguments.getInt("CurrentPosition", 0));
        } else if (offerNameString.equals("Favourite")) {
            // callWebService sets rowItem's favourite flag after a successful request. Here that
            // flag decides the bundle values: false sets inMyFavourite to 0, and true sets it to
            // 1.
            if (AcitivityMode.equals("New offers")) {

                System.out.println("Details fragment Get Favourite Status " + rowItem.isFavoriteStatus() + " array name " + AcitivityMode + " Action " + offerNameString);
                if (rowItem.isFavoriteStatus() == false) {
                    rowItem.setIntMyFavourite(0);
                    mBundleArguments.putInt("inMyFavourite", 0);
                    mBundleArguments.putBoolean("favouriteStatus", false);
                    System.out.println("in remove");
                    globalClass.setRowItem(rowItem);
                    globalClass.setCurrentPosition(mBundleArguments.getInt("CurrentPosition", 0));
                } else {
                    rowItem.setIntMyFavourite(1);
                    mBundleArguments.putInt("inMyFavourite", 1);
                    mBundleArguments.putBoolean("favouriteStatus", true);
                    System.out.println("in add");
                    globalClass.setRowItem(rowItem);
                    globalClass.setCurrentPosition(mBundleArguments.getInt("CurrentPosition", 0));
                }
            } else if (AcitivityMode.equals("Most availed offers")) {
                System.out.println("Details fragment Get Favourite Status " + rowItem.isFavoriteStatus() + " array name " + AcitivityMode + " Action " + offerNameString);
                if (rowItem.isFavoriteStatus() == false) {
                    rowItem.setIntMyFavourite(0);
                    mBundleArguments.putBoolean("favouriteStatus", false);
                    mBundleArguments.putInt("inMyFavourite", 0);
                    System.out.println("in remove");
                    globalClass.setRowItem(rowItem);
                    globalClass.setCurrentPosition(mBundleArguments.getInt("CurrentPosition", 0));
                } else {
                    rowItem.setIntMyFavourite(1);
                    mBundleArguments.putBoolean("favouriteStatus", true);
                    mBundleArguments.putInt("inMyFavourite", 1);
                    System.out.println("in add");
                    globalClass.setRowItem(rowItem);
                    globalClass.setCurrentPosition(mBundleArguments.getInt("CurrentPosition", 0));
                }
            }
        }
    }

    /**
     * Hides the label when intFavouriteCount is 0. Otherwise the count is shown in bold: 4 gives
     * "<b>4</b>  Availed", which renders as a bold 4 followed by Availed.
     */
    private void updateAvailedCount() {
        if (mBundleArguments.getInt("intFavouriteCount") == 0) {
            tvOfferAvailedTextView.setVisibility(View.INVISIBLE);
        } else {
            String availedOfferString = "<b>" + mBundleArguments.getInt("intFavouriteCount") + "</b>  Availed";
            tvOfferAvailedTextView.setText(Html
                    .fromHtml(availedOfferString));
            tvOfferAvailedTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Directions go through getCurrentAddress. The address is only stored; the route is built from
     * the coordinates.
     */
    private void displayDirection(String destinationAddress, double destinationLatitude, double destinationLongitude) {
        getCurrentAddress(destinationAddress, destinationLatitude, destinationLongitude);
    }

    /**
     * Builds a maps route from the device location held in GlobalClass to the given coordinates.
     * The Maps app is asked for first by class name. If it is missing, any viewer of the URL is
     * tried, and if none exists a toast asks the user to install one. Without a stored location, a
     * toast asks the user to try again.
     */
    public void getCurrentAddress(String DestinationAddress, double destinationLatitude, double destinationLongitude) {

        toAddress = DestinationAddress;
        GlobalClass globalClass = (GlobalClass) getActivity().getApplicationContext();
        currentLocation = globalClass.getCurrentLocation();

        if (currentLocation != null) {
            // Locale.ENGLISH keeps a dot as the decimal separator in every device locale. %f
            // writes six decimals, so a latitude of 18.5 becomes 18.500000.
            final String uri = String.format(Locale.ENGLISH,
                    "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
                    currentLocation.getLatitude(), currentLocation.getLongitude(),
                    destinationLatitude, destinationLongitude);
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uri));
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                try {
                    final Intent unrestrictedIntent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(unrestrictedIntent);
                } catch (ActivityNotFoundException innerEx) {
                    Toast toast = Toast.makeText(
                            currentActivity,
                            "Please install a maps application",
                            Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_rounded_corner);
                    toast.show();
                }
            }
        } else {
            Toast toast = Toast.makeText(currentActivity, "Unable to Find Current Address ...Try Again", Toast.LENGTH_LONG);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_rounded_corner);
            toast.show();
        }
    }

    /**
     * Loads the merchant's addresses in one city into the dialog's list. The header shows the
     * merchant title followed by the trimmed city in small grey text. The GET path is the address
     * endpoint, then merchant id, then city, then auth token; spaces in the city become %20, so "
     * New Town " is sent as "New%20Town".
     */
    private void callLoadAddressWebService(int MerchantId, String City, TextView HeaderText, TextView EmptyText, ListView mAddressListView) {
        tag_string_req = "string_req";
        String merchantName = mBundleArguments.getString("title");
        String cityName = "<small> <font color='#434445'> (" + City.trim() + ")</font>";
        HeaderText.setText(Html.fromHtml(merchantName + cityName));


        Log.d(TAG, " Merchant Id" + MerchantId + " City " + City);


        String cty = City.trim();

        StringRequest strReq = new StringRequest(Request.Method.GET, WSConfig.Get_Active_Merchant_Address + "/" + MerchantId + "/" + cty.replaceAll(" ", "%20") + "/" + Utils.getAuthToken(getActivity()),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());

                        JSONArray json = null;
                        addressRowModels = new ArrayList<>();
                        // An empty body or an unparsable array leaves no rows. Each element is
                        // parsed on its own, so a malformed entry drops only that address.
                        if (!response.toString().equals("")) {
                            try {
                                json = new JSONArray(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            for (int i = 0; json != null && i < json.length(); i++) {
                                try {
                                    JSONObject jsonObject = json.getJSONObject(i);
                                    AddressRowModel item = new AddressRowModel(jsonObject.getString("intMerchantId"), jsonObject.getString("nvcrMerchantAddress"),
                                            jsonObject.getString("nvcrContactNumber"), jsonObject.getDouble("declatitude"), jsonObject.getDouble("decLongitude"));
                                    addressRowModels.add(item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        // The adapter is set even when the list is empty, and the empty view then
                        // shows. Each response creates a new adapter from addressRowModels.
                        AddressAdapter = new AddressViewAdapter(getContext(), R.layout.feed_item_address, addressRowModels);
                        mAddressListView.setAdapter(AddressAdapter);
                        mAddressListView.setEmptyView(EmptyText);
                        // searchText was bound by AddressDialog before the request was queued, so
                        // it is already set when this response arrives. Every text change reruns
                        // the filter.
                        searchText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                AddressAdapter.filter(searchText.getText().toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On failure the header shows an error line and an alert dialog reports the error.
                // The list is left without an adapter.
                HeaderText.setText("Sorry..some error occurred");

                mAlertDialogManager.showAlertDialog(getActivity(),
                        getResources().getString(R.string.error_title),
                        getResources().getString(R.string.error_message),
                        false);

            }
        });

        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //To close the database connection
        if (db != null) {
            // Releases the database helper opened in onCreateView.
            db.close();
        }
    }


    ///////////Custom Dialog Box for address///////////

    class AddressDialog extends Dialog {
        private ListView mAddressListView;
        private ImageButton mCloseReviewDialogButton;
        private TextView textHeader, tvEmpty;
        /**
         * City whose addresses the dialog loads, taken from the tapped chip.
         */
        private String City;

        /**
         * Only stores the city. Views and the address request are set up in onCreate, when the
         * dialog is first shown.
         */
        public AddressDialog(final Activity context, String City) {

            super(context);
            this.City = City;
        }

        @Override
        protected void onCreate(final Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            // The title feature must be requested before setContentView; otherwise the window
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);


            setContentView(R.layout.dialog_address_list);
            // The layout is set after the content so the dialog spans the screen width and wraps
            // its height.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            bindViews();
            mCloseReviewDialogButton
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dismiss();
                        }

                    });

            // Runs after bindViews, so the header, empty view, list and the fragment's searchText
            // are all bound before the response handler uses them.
            callLoadAddressWebService(MerchantId, City, textHeader, tvEmpty, mAddressListView);
        }

        // Bind All the views
        private void bindViews() {

            textHeader = (TextView) findViewById(R.id.headerText);
            mAddressListView = (ListView) findViewById(R.id.lstAddress);
            mCloseReviewDialogButton = (ImageButton) findViewById(R.id.dialog_close_button);
            tvEmpty = (TextView) findViewById(R.id.empty);
            // Stores the search box in the enclosing fragment's field, where the address response
            // attaches its watcher.
            searchText = (TextView) findViewById(R.id.tvSearchText);
        }

    }

    /**
     * List adapter for the dialog's addresses, with a text filter. RowItem is the same list object
     * given to ArrayAdapter, so changing it changes what is displayed. arraylist is a separate
     * copy of the full set that filtering draws from.
     */
    public class AddressViewAdapter extends ArrayAdapter<AddressRowModel> {


        Context context;
        int resourceId;
        private ArrayList<AddressRowModel> arraylist;
        private boolean dbStatus;
        private List<AddressRowModel> RowItem = null;
        public AddressViewAdapter(Context context, int resourceId, List<AddressRowModel> items) {

            super(context, resourceId, items);
            this.resourceId = resourceId;
            this.RowItem = items;
            this.context = context;
            this.arraylist = new ArrayList<AddressRowModel>();
            // The copy is taken once, at construction. Filtering only changes RowItem, so the copy
            // never shrinks.
            this.arraylist.addAll(items);
        }

        /* private view holder class */
        private class ViewHolder {
            TextView tvAddress;
            TextView tvContactNumber;
            ImageButton imgBtnGetDirection;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses recycled rows through ViewHolder. The contact and direction listeners are
            // reattached on every call, so a recycled row acts on its current item.
            ViewHolder holder = null;
            final AddressRowModel rowItem = getItem(position);

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.tvAddress = (TextView) convertView
                        .findViewById(R.id.tvAddress);
                holder.tvContactNumber = (TextView) convertView
                        .findViewById(R.id.textview_contact_number);
                holder.imgBtnGetDirection = (ImageButton) convertView.findViewById(R.id.imgBtnDialogGetDirection);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.tvAddress.setText(rowItem.getMerchantAddress());

            // The contact is hidden when empty or the text "null"; otherwise it becomes an
            // underlined link that opens the dialer. Both branches set visibility, so a recycled
            // row does not keep the previous item's state.
            if (rowItem.getMerchantContact().isEmpty() || rowItem.getMerchantContact().equals("null")) {
                holder.tvContactNumber.setVisibility(View.GONE);
            } else {
                holder.tvContactNumber.setVisibility(View.VISIBLE);
                holder.tvContactNumber.setText(rowItem.getMerchantContact());
                holder.tvContactNumber.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.tvContactNumber.setTextColor(ContextCompat.getColor(context, R.color.Navigation_Drawer_Background));
                holder.tvContactNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(
                                Intent.ACTION_DIAL, Uri.parse("tel:" + rowItem.getMerchantContact())));
                    }
                });
            }

            holder.imgBtnGetDirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads from RowItem, the filtered list, at this position, so the destination
                    // matches the row shown after filtering.
                    toAddress = RowItem.get(position).getMerchantAddress();
                    displayDirection(RowItem.get(position).getMerchantAddress(), RowItem.get(position).getDestinationLat(), RowItem.get(position).getDestinationLong());
                }
            });

            return convertView;
        }

        // Filter Class
        public void filter(String charText) {
            // Lower-cases the query with the default locale and rebuilds RowItem from the full
            // copy. Empty text restores every address; otherwise only addresses containing the
            // query are kept, ignoring case. For the query "Road", the address "12 MG road" is
            // kept.
            charText = charText.toLowerCase(Locale.getDefault());
            RowItem.clear();
            if (charText.length() == 0) {
                RowItem.addAll(arraylist);
            } else {
                for (AddressRowModel rw : arraylist) {
                    String Search = rw.getMerchantAddress();
                    if (Search.toLowerCase(Locale.getDefault()).contains(charText)) {
                        RowItem.add(rw);
                    }
                }
            }
            // Makes the list redraw from the rebuilt RowItem.
            notifyDataSetChanged();
        }


    }

    /**
     * Posts a visit record for this offer to the offer-visit endpoint, with the auth token, offer
     * id, user id and "Android" as the visit source. Success and error responses are both ignored.
     * If building the JSON fails, the error is only printed and the object keeps the fields put so
     * far.
     */
    private void callWebServiceForAvailOffer() {

        JSONObject jsonRequestObj = new JSONObject();
        try {
            jsonRequestObj.put("authToken", Utils.getAuthToken(context));
            jsonRequestObj.put("intOfferId", OfferId);
            jsonRequestObj.put("intUserId", Utils.getEmployerId(getActivity()));
            jsonRequestObj.put("vcrVisitSource", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequestHelper jsonObjectRequestHelper = new JsonObjectRequestHelper(Request.Method.POST, WSConfig.UPDATE_OFFER_VISIT, jsonRequestObj, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //nothing
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //nothing
            }
        });
        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(jsonObjectRequestHelper, tag_string_req);
    }

    // Adds (ADD) or removes (DEL) the offer from the user's favourites
    private void callWebService(final String favStr, final String action) {

        // The token, offer id and action form the path of a GET request. Only a body equal to
        // "success" in double quotes, ignoring case, counts as success. The icon and rowItem's
        // favourite flag then follow the action, and ProgressTaskFavoriteBtn starts with "add" or
        // "substract", the current mode and position, and this fragment's callback.
        StringRequest stringRequest = new StringRequest(WSConfig.ADD_REMOVE_FAVOURITE + "/" + Utils.getAuthToken(context) + "/" + favStr + "/" + action,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("OfferDetailRow url ", "/" + favStr + "/" + action);
                        Log.d("OfferDetailRow", response);
                        // Any other body, like an error response, leaves the icon, rowItem and
                        // bundle unchanged.
                        if (response.equalsIgnoreCase("\"success\"")) {

                            String action1 = "";
                            if (action.equals("ADD")) {
                                action1 = "add";
                                mFavouriteImageView
                                        .setImageResource(R.drawable.like_active);
                                rowItem.setFavoriteStatus(true);

                            } else {
                                action1 = "substract";
                                mFavouriteImageView
                                        .setImageResource(R.drawable.like_notactive);
                                rowItem.setFavoriteStatus(false);
                            }

                            try {

                                if (globalClass.isNewOffersSelected()) {
                                    new Utils.ProgressTaskFavoriteBtn(context, action1, offerAvailedCallBackInterface, mBundleArguments.getInt("CurrentPosition", 0), "New offers", mBundleArguments.getInt("OfferId")).execute();
                                } else {
                                    new Utils.ProgressTaskFavoriteBtn(context, action1, offerAvailedCallBackInterface, mBundleArguments.getInt("CurrentPosition", 0), "Most availed offers", mBundleArguments.getInt("OfferId")).execute();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("OfferDetailRow error", error.toString());
                    }
                }
        );
        // Queued under its own tag, separate from the string_req tag used by the address and visit
        // requests.
        GlobalClass.getInstance().addToRequestQueue(stringRequest, "FAVOURITE_OFFER");
    }




}
