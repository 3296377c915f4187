/*
 * Holds a shipping charge, its discount and the coupons applied to it, parsed from JSON and
 * carried in a Parcel; the private parcel constructor reads charge, discount and coupons in the
 * order writeToParcel writes them.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingCharge implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new ShippingChargeCreator();
	
	private double charge;
	private double discount;
	private List coupons;
	
	
	/**
	 * All three keys are required: a missing "charge", "discount" or "coupons" throws
	 * JSONException, while an empty coupons array gives an empty list.
	 */
	public ShippingCharge(final JSONObject json) throws JSONException
	{
		charge = json.getDouble("charge");
		discount = json.getDouble("discount");
		
		final JSONArray jsonCoupons = json.getJSONArray("coupons");
		
		coupons = new ArrayList();
		for (int i = 0; i < jsonCoupons.length(); i++)
		{
			coupons.add(new Coupon(jsonCoupons.getJSONObject(i)));
		}
	}
	
	
	public double getCharge()
	{
		return charge;
	}
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeDouble(charge);
		dest.writeDouble(discount);
		dest.writeTypedList(coupons);
	}
	
	
	private ShippingCharge(final Parcel p)
	{
		charge = p.readDouble();
		discount = p.readDouble();
		coupons = p.createTypedArrayList(Coupon.CREATOR);
	}
}
