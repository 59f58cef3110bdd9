package com.gardevan.offermania.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardevan.offermania.R;
import com.gardevan.offermania.model.EmployersModel;

import java.util.List;

/**
 * Grid of the employers a user can sign up through: each cell shows the employer's logo and name.
 */
public class EmployersGridViewAdapter extends ArrayAdapter<EmployersModel> {
    Context context;
    int resourceId;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public EmployersGridViewAdapter(Context context, int resourceId, List<EmployersModel> items) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.merchant_placeholder)
                .showImageOnFail(R.drawable.merchant_placeholder)
                .showImageForEmptyUri(R.drawable.merchant_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private class ViewHolder {
        ImageView employerLogo;
        TextView employerName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        EmployersModel employer = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.employerLogo = (ImageView) convertView.findViewById(R.id.employer_logo_image_view);
            holder.employerName = (TextView) convertView.findViewById(R.id.employer_name_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.employerName.setText(employer.getCorporateNameString());
        imageLoader.displayImage(employer.getCorporateLogoString(), holder.employerLogo, options);
        return convertView;
    }
}
