/*
 * Payment tender contract: reports its type, is parcelable, and builds request JSON from a nonce.
 */
package com.lanvenix.rei.data.checkout;

import android.annotation.SuppressLint;
import android.os.Parcelable;

import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public interface Tender extends Parcelable {

    public OrderTenderType getTenderType();
    public JSONObject toTenderJson(String nonce);
    
}
