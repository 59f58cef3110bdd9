/*
 * Stores the Context given at construction in a package-visible field.
 */
package com.gardevan.offermania.helper;

import android.content.Context;

public class Common {

    Context context;
    public Common(Context context) {
        this.context = context;

    }
}
