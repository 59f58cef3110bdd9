/*
 * Shows the employee communication layout with the shared toolbar: the overflow icon opens the
 * app's popup list, the back icon is made visible and closes the screen, and the search button is
 * hidden.
 */
package com.gardevan.offermania.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.utils.Utils;

public class EmpCommunicationActivity extends Activity {

	private ImageView OverflowMenuImageView;
	private ImageView backButtonImageView;
	private ImageButton searchImageButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emp_communication);

		OverflowMenuImageView = (ImageView) findViewById(R.id.over_flow_menu);
		backButtonImageView = (ImageView) findViewById(R.id.navigation_drawer_icon);
		backButtonImageView.setVisibility(View.VISIBLE);
		searchImageButton = (ImageButton) findViewById(R.id.search_menu_image_button);
		// INVISIBLE rather than GONE, so the hidden button still takes its space in the toolbar
		// layout.
		searchImageButton.setVisibility(View.INVISIBLE);

		OverflowMenuImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.onListPopUp(v);
			}
		});

		backButtonImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


}
