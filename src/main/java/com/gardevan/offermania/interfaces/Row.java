/*
 * List row contract: reports its view type and returns a View for a position, given a possibly
 * recycled convertView.
 */
package com.gardevan.offermania.interfaces;

import android.view.View;

public interface Row
{
    int getViewType();
    View getView(int position, View convertView);
}
