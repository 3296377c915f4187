/*
 * Holds one delivery estimate for an order line: an optional estimated delivery date, a
 * back-ordered flag and the quantity it covers, built from JSON or restored from a Parcel in the
 * order writeToParcel writes it.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderLineEad implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new OrderLineEadCreator();

	private Date estimatedDeliveryDate;
	private boolean backOrdered;
	private int fulfillmentQuantity;


	public OrderLineEad(final JSONObject json) throws JSONException
	{
		if (!json.isNull("estimatedDeliveryDate"))
		{
			// The JSON value is read as epoch milliseconds, and a null or missing value leaves the
			// date null.
			estimatedDeliveryDate = new Date(json.getLong("estimatedDeliveryDate"));
		}

		backOrdered = json.getBoolean("isBackOrdered");
		fulfillmentQuantity = json.getInt("fulfillmentQuantity");
	}


	public Date getEstimatedDeliveryDate()
	{
		return estimatedDeliveryDate;
	}


	public boolean isBackOrdered()
	{
		return backOrdered;
	}


	public int getFulfillmentQuantity()
	{
		return fulfillmentQuantity;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// -1 marks a missing delivery date
		dest.writeLong(estimatedDeliveryDate != null ? estimatedDeliveryDate.getTime() : -1);
		dest.writeByte((byte) (backOrdered ? 1 : 0));
		dest.writeInt(fulfillmentQuantity);
	}

	OrderLineEad(final Parcel p)
	{
		final long estimatedDeliveryDate = p.readLong();
		// Turns the sentinel back into null, and any other value, such as 0, is rebuilt as a Date
		// at that millisecond count.
		this.estimatedDeliveryDate = estimatedDeliveryDate != -1 ?
				new Date(estimatedDeliveryDate) :
				null;

		backOrdered = p.readByte() != 0;
		fulfillmentQuantity = p.readInt();
	}
}
