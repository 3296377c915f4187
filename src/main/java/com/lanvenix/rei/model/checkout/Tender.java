/*
 * A payment tender that reports its type and serialises itself to JSON for a given order id.
 */
package com.lanvenix.rei.model.checkout;

import android.annotation.SuppressLint;
import android.os.Parcelable;

import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public interface Tender extends Parcelable {
    OrderTenderType getTypeCode();
    JSONObject buildJSONObject(String orderId);
}
