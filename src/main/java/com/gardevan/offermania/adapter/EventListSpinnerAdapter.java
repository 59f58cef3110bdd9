/*
 * Forwards its context, layout resource id and address rows unchanged to OfferReviewAdapter's
 * constructor and adds no behaviour of its own.
 */
package com.gardevan.offermania.adapter;

import android.content.Context;

import com.gardevan.offermania.model.AddressRowModel;

import java.util.List;

public class EventListSpinnerAdapter extends OfferReviewAdapter {
    public EventListSpinnerAdapter(Context context, int resourceId, List<AddressRowModel> items) {
        super(context, resourceId, items);
    }
}
