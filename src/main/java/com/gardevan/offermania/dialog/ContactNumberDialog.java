/*
 * Shows a merchant's name above one underlined, tappable row per phone number, where the numbers
 * arrive as a single slash-separated string. Tapping a row opens the phone dialer with that number
 * filled in. The dialog is not cancelable, so its cancel button is the only way to close it.
 */
package com.gardevan.offermania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevan.offermania.R;

public class ContactNumberDialog extends Dialog {
    private final LayoutInflater inflater;
    private String contactNumber;
    private Context context;
    String merchantName;

    public ContactNumberDialog(Context context, String number, String merchantName) {
        super(context);
        setCancelable(false);
        contactNumber = number;
        this.context = context;
        this.merchantName = merchantName;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_contactnumber_dialog);

        // "123/456" gives two rows, "123" and "456". Spaces around a slash stay in the text, a
        // string with no slash gives one row, and an empty string gives a single empty row.
        final String contactNoArray[] = contactNumber.split("/");
        ImageView btnCancel = (ImageView) findViewById(R.id.btnCancel);
        LinearLayout contactNumberLayout = (LinearLayout) findViewById(R.id.layout_contact_number);
        TextView headerText = (TextView) findViewById(R.id.headerText);
        headerText.setText(merchantName);
        for (int i = 0; i < contactNoArray.length; i++) {
            // Each pass inflates a fresh row with no parent, then appends it to the list layout
            // below.
            View view = inflater.inflate(R.layout.row_contactnumber, null);
            TextView contactNumberText = (TextView) view.findViewById(R.id.contactNumber);
            contactNumberText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            contactNumberText.setTextColor(ContextCompat.getColor(context,R.color.Navigation_Drawer_Background));
            contactNumberText.setText(contactNoArray[i]);

            // A final per-row copy lets each click listener dial its own number.
            final String contact = contactNoArray[i];
            contactNumberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // ACTION_DIAL only opens the dialer with the number typed in; it places no
                    // call and needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact));
                    context.startActivity(intent);

                }
            });


            contactNumberLayout.addView(view);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
