/*
 * Creates and shows a bare, title-less dialog held in a static field, with its cancelable flag set
 * by the caller.
 */
package com.gardevan.offermania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gardevan.offermania.interfaces.ConfirmationInterfaces;

public class CustomConfirmationDialog {
	static Dialog dialog;
	public static void getConfirmDialog(Context mContext,boolean isCancel,final ConfirmationInterfaces target ){
		
		dialog =new Dialog(mContext);
		
		// The window feature has to be requested before show adds the dialog's content.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(isCancel);
		
		dialog.show();
	}
	
}
