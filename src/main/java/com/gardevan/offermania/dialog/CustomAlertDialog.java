/*
 * Shows a titled message with a positive button and an optional negative button, assembled through
 * the nested builder. The builder's chained setters collect the title, message, button labels and
 * click callback. show() passes them to the private constructor, so each call creates a new
 * dialog. onCreate binds the layout and applies the labels. A click on either button reports to
 * the callback and then closes the dialog, which cannot be dismissed by back or outside taps.
 */
package com.gardevan.offermania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.interfaces.ICustomDialogClickListener;

public class CustomAlertDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button btnPositive, btnNegative;
	private TextView txtViewTitle, textViewMessage;

	private ICustomDialogClickListener customDialogClickListener;
	String title, message, positiveBtnTxt, negativeBrnTxt;
	private Context context;

	/**
	 * Each setter returns the builder, so calls can be chained before show().
	 */
	public static class CustomAlertDialogBuilder {
		ICustomDialogClickListener customDialogClickListener;
		private String title;
		private String message;
		private String positiveBtnTxt;
		private String negativeBtnTxt;
		private Context context;
		private CustomAlertDialog dialog;

		public CustomAlertDialogBuilder(
				ICustomDialogClickListener customDialogClickListener,
				Context mContext) {
			this.customDialogClickListener = customDialogClickListener;
			this.context = mContext;

		}

		public CustomAlertDialogBuilder setTitle(String title1) {
			this.title = title1;
			return this;
		}

		public CustomAlertDialogBuilder message(String message1) {
			this.message = message1;
			return this;
		}

		public CustomAlertDialogBuilder positiveButton(String positiveBtnTxt1) {

			this.positiveBtnTxt = positiveBtnTxt1;
			return this;
		}

		public CustomAlertDialogBuilder negativeButton(String negativeBtnTxt1) {
			this.negativeBtnTxt = negativeBtnTxt1;
			return this;
		}

		public void show() {

			// Each show() makes a new dialog and replaces the stored reference, so dismiss()
			// closes only the most recent one.
			dialog = new CustomAlertDialog(this);
			dialog.show();

		}

		public void dismiss() {

			// Does nothing if show() was never called.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	private CustomAlertDialog(CustomAlertDialogBuilder builder) {
		super(builder.context);
		this.customDialogClickListener = builder.customDialogClickListener;
		this.title = builder.title;
		this.message = builder.message;
		this.positiveBtnTxt = builder.positiveBtnTxt;
		this.negativeBrnTxt = builder.negativeBtnTxt;
		this.context = builder.context;
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_custom_dialog);

		txtViewTitle = (TextView) findViewById(R.id.headerText);
		textViewMessage = (TextView) findViewById(R.id.txtview_message);

		btnPositive = (Button) findViewById(R.id.btn_positive);
		btnNegative = (Button) findViewById(R.id.btn_negetive);
		btnPositive.setOnClickListener(this);
		btnNegative.setOnClickListener(this);
		// Labels are applied here rather than in the constructor because the buttons exist only
		// after setContentView.
		setPositiveBtn(positiveBtnTxt);
		setNegativeBtn(negativeBrnTxt);
		txtViewTitle.setText(title);
		textViewMessage.setText(message);
	}

	private void setPositiveBtn(String postiveBtnTxt) {

		// A null, empty or blank label such as "  " falls back to "Ok".
		if (postiveBtnTxt == null || postiveBtnTxt.trim().equals("")) {
			btnPositive.setText("Ok");
		} else {
			btnPositive.setText(postiveBtnTxt);
		}

	}

	private void setNegativeBtn(String negativeBtntxt) {
		if (negativeBtntxt == null || negativeBtntxt.trim().equals("")) {
			// INVISIBLE rather than GONE, so the hidden button still takes its space in the
			// layout.
			btnNegative.setVisibility(View.INVISIBLE);
		} else {
			btnNegative.setText(negativeBtntxt);
		}

	}

	@Override
	public void onClick(View v) {
		// The callback runs before the dismiss below and must be non-null once a button is
		// clicked.
		if (v == btnPositive) {
			customDialogClickListener.setOnPositiveBtnClickListener();
		}
		if (v == btnNegative) {

			customDialogClickListener.setOnNegativeBtnClickListener();

		}
		dismiss();

	}

}
