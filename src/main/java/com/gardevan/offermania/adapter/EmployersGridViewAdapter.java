package com.gardevan.offermania.adapter;

import android.content.Context;

import com.gardevan.offermania.R;
import com.gardevan.offermania.model.EmployersModel;

import java.util.List;

/**
 * Grid of the employers a user can sign up through: each cell shows the employer's logo and name.
 */
public class EmployersGridViewAdapter extends ImageNameGridAdapter<EmployersModel> {

    public EmployersGridViewAdapter(Context context, int resourceId, List<EmployersModel> items) {
        super(context, resourceId, items, R.id.employer_logo_image_view, R.id.employer_name_text_view);
    }

    @Override
    String name(EmployersModel item) {
        return item.getCorporateNameString();
    }

    @Override
    String imageUrl(EmployersModel item) {
        return item.getCorporateLogoString();
    }
}
