/*
 * Holds one order item's gift-box choice, read from a JSON object or restored from a Parcel, with
 * the parcel constructor reading fields in the order writeToParcel writes them.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItemGiftBox implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new OrderItemGiftBoxCreator();
	
	private boolean giftBoxed;
	private long orderItemId;
	
	public OrderItemGiftBox(JSONObject json) throws JSONException
	{
		// "giftBoxed" is required and throws JSONException when missing, while a missing
		// "orderItemId" gives 0.
		giftBoxed = json.getBoolean("giftBoxed");
		orderItemId = json.optLong("orderItemId");
	}
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(giftBoxed ? 1 : 0);
		dest.writeLong(orderItemId);
	}

	public OrderItemGiftBox(Parcel p)
	{
		giftBoxed = p.readInt() != 0;
		orderItemId = p.readLong();
	}
}
