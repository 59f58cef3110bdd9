/*
 * Shows a single "view more" button row under a home page section. A tap that passes the
 * connectivity check opens the new offers list or the most availed list, chosen by the section
 * header text given at construction.
 */
package com.gardevan.offermania.rows;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.gardevan.offermania.R;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.interfaces.Row;
import com.gardevan.offermania.rowtypes.HomePageRowTypes;
import com.gardevan.offermania.utils.Utils;

public class ViewMoreRow implements Row {

	private final LayoutInflater inflater;
	Context context;
	private DbHelper db;
	private boolean dbStatus;
	private Intent intent;
	String headerItemString;

	public ViewMoreRow(LayoutInflater inflater, Context context, String headerItemString) {
		this.inflater = inflater;
		this.context = context;
		this.headerItemString = headerItemString;
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.view_more, null);
			holder = new ViewHolder((Button) viewGroup.findViewById(R.id.view_more_button));
			viewGroup.setTag(holder);
			convertView = viewGroup;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is reattached on every bind so a recycled button follows this row's header
		// text.
		holder.viewMoreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				db = new DbHelper(context);
				if (Utils.isInternetPresent(context, context.getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
				
					// Matching is exact and case-sensitive; any other header text makes the tap do
					// nothing.
					if (headerItemString.equals("New offers")) {
						Utils.redirectToNewOffersList(context);
					} else if (headerItemString.equals("Most availed offers")) {
						Utils.redirectToMostAvailedOffersList(context);
					}

				}
			}
		});
		return convertView;
	}

	@Override
	public int getViewType() {
		// The type id is the enum ordinal, so reordering HomePageRowTypes constants changes it.
		return HomePageRowTypes.VIEW_MORE.ordinal();
	}

	private static class ViewHolder {
		public final Button viewMoreButton;

		@SuppressWarnings("unused")
		private ViewHolder(Button viewMoreButton) {
			this.viewMoreButton = viewMoreButton;
		}
	}
}
