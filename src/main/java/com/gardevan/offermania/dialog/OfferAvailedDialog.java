/*
 * Shows a feedback popup for one offer, where the user picks one of four radio options and submits
 * it. onCreate sets the layout and calls bindViews, which wires the close and submit buttons. The
 * submit handler turns the checked radio button into a code in radioOptionValue and, when online,
 * calls callSaveOfferFeedBack. That method sends a GET request whose path carries the auth token,
 * the code and OfferId, and its response listener reads radioOptionValue again to decide what to
 * do. Only a Success reply for code 1 reaches offerAvailedCallBackInterface, which is handed back
 * the stored list position.
 */
package com.gardevan.offermania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.gardevan.offermania.R;
import com.gardevan.offermania.interfaces.OfferAvailedCallBackInterface;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;

import com.gardevan.offermania.config.WSConfig;
public class OfferAvailedDialog extends Dialog {

    public static final String TAG = OfferAvailedDialog.class.getSimpleName();
    RadioGroup radioButtonGroup;
    ImageButton imgClosePopup;
    RowItem mRowItem;
    /**
     * Offer identifier, sent as the last path segment of the feedback request.
     */
    public int OfferId;
    /**
     * Feedback code chosen on submit: 0 means nothing is selected and 1 to 4 map to the four radio
     * buttons; it is read again when the response arrives.
     */
    public int radioOptionValue = 0;
    private Context mContext;
    private Button btnSave;
    private TextView tvStatus;
    private Fragment mHomeFragment;
    /**
     * Row index passed back unchanged through the callback, so the caller can update that row.
     */
    private int mArrayPosition = 0;
    private OfferAvailedCallBackInterface offerAvailedCallBackInterface;
    private GlobalClass mGlobalClass;
    private String offerNameString;

    public OfferAvailedDialog(final Context context, final int OfferId, int position, RowItem rowItem, final Fragment homeFragment, final OfferAvailedCallBackInterface offerAvailedCallBackInterface, String offerNameString) {
        super(context);
        mContext = context;
        this.OfferId = OfferId;
        mRowItem = rowItem;
        mHomeFragment = homeFragment;
        mArrayPosition = position;
        this.offerAvailedCallBackInterface = offerAvailedCallBackInterface;
        this.offerNameString = offerNameString;
        // The cast requires the application object to be a GlobalClass; its flag is read later to
        // label which offer list the dialog came from.
        mGlobalClass = (GlobalClass) mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feed_back_dialog_layout);
        // Stretches the dialog to the full screen width while its height follows its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        bindViews();
    }

    private void bindViews() {
        radioButtonGroup = (RadioGroup) findViewById(R.id.radioGroup);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        btnSave = (Button) findViewById(R.id.buttonSubmit);
        imgClosePopup = (ImageButton) findViewById(R.id.btnCancel);
        imgClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unused")
            public void onClick(View v) {
                cancel();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unused")
            public void onClick(View v) {
                // Returns -1 when no button is checked, which falls to the default case and gives
                // code 0.
                int selectedId = radioButtonGroup.getCheckedRadioButtonId();
                switch (selectedId) {
                    case R.id.availed_radio_button:
                        radioOptionValue = 1;
                        break;
                    case R.id.merchant_refused_radio_button:
                        radioOptionValue = 2;
                        break;
                    case R.id.offer_differ_radio_button:
                        radioOptionValue = 3;
                        break;
                    case R.id.offer_expired_radioButton:
                        radioOptionValue = 4;
                        break;

                    default:
                        radioOptionValue = 0;
                }
                // Code 0 shows a prompt instead of sending. When an option is selected but there
                // is no connection, nothing is sent and the button is left unchanged.
                if (radioOptionValue > 0) {
                    if (Utils.isInternetPresent(mContext, mContext.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                        // The text and colour mark the request as in flight; both response
                        // listeners reset the text.
                        btnSave.setText("Saving");
                        btnSave.setBackgroundResource(R.color.red);
                        callSaveOfferFeedBack();
                    }
                } else {
                    Toast toast = Toast.makeText(getContext(), "Please select any of the provided feedback options", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.getView().setBackgroundResource(R.drawable.toast_rounded_corner);
                    toast.show();
                    btnSave.setText("Submit");
                }

            }
        });
    }

    private void callSaveOfferFeedBack() {
        String tag_string_req = "string_req";
        Utils.GetUserIdfromSharedPref(mContext).toString();
        // Builds the URL from path segments, for example base/token/2/15 for a merchant-refused
        // report on offer 15. The cast requires the dialog's context to be an Activity.
        StringRequest strReq = new StringRequest(Request.Method.GET, WSConfig.SAVE_OFFER_FEEDBACK + "/" + Utils.getAuthToken((Activity) mContext) + "/" + radioOptionValue + "/" + OfferId,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());
                        Log.d(TAG, "offer categories " + offerNameString);
                        // Quotes are stripped first, so a JSON string reply of "Success" compares
                        // equal to Success.
                        if (radioOptionValue == 1 && response.replaceAll("\"", "").equals("Success")) {
                            btnSave.setText("Save");
                            Toast toast = Toast.makeText(getContext(), "Feedback added successfully", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                            View toastView = toast.getView();
                            toastView.setBackgroundResource(R.drawable.toast_rounded_corner);
                            toast.show();
                            cancel();
                            if (offerAvailedCallBackInterface != null) {
                                // The application flag chooses the list label that is passed back,
                                // so the caller can tell which list holds the row at
                                // mArrayPosition to mark as availed.
                                if (mGlobalClass.isNewOffersSelected()){
                                    offerAvailedCallBackInterface.offerAvailedCallBack("Availed", mArrayPosition,"New offers");
                                }
                                else{
                                    offerAvailedCallBackInterface.offerAvailedCallBack("Availed", mArrayPosition,"Most availed offers");
                                }
                            }

                        } else if (radioOptionValue > 1 && response.replaceAll("\"", "").equals("Success")) {
                            btnSave.setText("Save");
                            Toast toast = Toast.makeText(getContext(), "Feedback added successfully", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                            View toastView = toast.getView();
                            toastView.setBackgroundResource(R.drawable.toast_rounded_corner);
                            toast.show();
                            cancel();
                        } else {
                            btnSave.setText("Save");
                            cancel();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                btnSave.setText("Save");
                // On a network or server failure the dialog stays open with the button text reset,
                // so the user can submit again.
                setTitle("Sorry..some error occurred");
            }
        });

        // Adding request to request queue
        GlobalClass.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
