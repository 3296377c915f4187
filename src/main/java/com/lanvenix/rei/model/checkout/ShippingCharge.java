/*
 * Holds a shipping charge, its discount and the coupons applied to it, built either from a server
 * JSON object or from a Parcel; the two Parcel methods mirror each other field by field.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingCharge implements Parcelable {
  private List<Coupon> coupons;
  private double charge;
  private double discount;

  public double getCharge() {
    return charge;
  }

  public List<Coupon> getCoupons() {
    return coupons;
  }

  public double getDiscount() {
    return discount;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order charge, discount, coupons must match the read order in the Parcel
    // constructor.
    dest.writeDouble(charge);
    dest.writeDouble(discount);
    dest.writeTypedList(coupons);
  }

  public static final Creator<ShippingCharge> CREATOR = new Creator<ShippingCharge>() {
    public ShippingCharge createFromParcel(Parcel in) {
      return new ShippingCharge(in);
    }

    public ShippingCharge[] newArray(int size) {
      return new ShippingCharge[size];
    }
  };

  /**
   * All three keys are required: getDouble and getJSONArray throw JSONException when a key is
   * missing or has the wrong type, and an empty coupons array gives an empty list.
   */
  public ShippingCharge(JSONObject json) throws JSONException {
    charge = json.getDouble(Json.CHARGE);
    discount = json.getDouble(Json.DISCOUNT);

    JSONArray couponsJson = json.getJSONArray(Json.COUPONS);
    coupons = new ArrayList<Coupon>();
    for (int i = 0; i < couponsJson.length(); ++i) {
      coupons.add(new Coupon(couponsJson.getJSONObject(i)));
    }
  }

  private ShippingCharge(Parcel in) {
    charge = in.readDouble();
    discount = in.readDouble();
    coupons = in.createTypedArrayList(Coupon.CREATOR);
  }

  /*
   * JSON fields and values
   */
  private interface Json {
    String COUPONS = "coupons";
    String CHARGE = "charge";
    String DISCOUNT = "discount";
  }
}
