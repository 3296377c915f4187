/*
 * Holds an order's state as free text plus an optional timestamp, and parcels both in a fixed
 * order.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderStatus implements Parcelable
{
	@SerializedName(value = "state")
	private String mState;

	/**
	 * Boxed Long, so a missing timestamp stays null, and writeValue and readValue keep that null
	 * across the parcel.
	 */
	@SerializedName(value = "timestamp")
	private Long mTimestamp;

	public OrderStatus()
	{
	}

	public String getState()
	{
		return mState;
	}

	public Long getTimestamp()
	{
		return mTimestamp;
	}

	/**
	 * Stores the text as given, with no check against a set of known states.
	 */
	public void setState(String status)
	{
		mState = status;
	}

	public void setTimestamp(Long timestamp)
	{
		mTimestamp = timestamp;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.mState);
		dest.writeValue(this.mTimestamp);
	}

	protected OrderStatus(Parcel in)
	{
		this.mState = in.readString();
		// Cast to Long because readValue returns Object; this works only while the matching write
		// stays at this position.
		this.mTimestamp = (Long) in.readValue(Long.class.getClassLoader());
	}

	public static final Creator<OrderStatus> CREATOR = new Creator<OrderStatus>()
	{
		@Override
		public OrderStatus createFromParcel(Parcel source)
		{
			return new OrderStatus(source);
		}

		@Override
		public OrderStatus[] newArray(int size)
		{
			return new OrderStatus[size];
		}
	};
}
