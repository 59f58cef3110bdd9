/*
 * Callback that receives a list of android.location.Address objects.
 */
package com.gardevan.offermania.interfaces;

import android.location.Address;

import java.util.List;

public interface AddressCallBackInterface {
    void addressCallBack(List<Address> address);
}
