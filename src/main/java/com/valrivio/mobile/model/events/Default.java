/*
 * Holds a pair of strings read from the JSON keys high and low; Images stores one under the key
 * default, and it is copied through a Parcel as two strings.
 */
package com.valrivio.mobile.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Default implements Parcelable {

	@SerializedName("high")
	private String mHigh;

	@SerializedName("low")
	private String mLow;

	public Default() { }

	public String getHigh() {
		return mHigh;
	}

	public String getLow() {
		return mLow;
	}

	public void setHigh(String high) {
		mHigh = high;
	}

	public void setLow(String low) {
		mLow = low;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The constructor reads mHigh and then mLow, so these two writes must stay in this order.
		dest.writeString(mHigh);
		dest.writeString(mLow);
	}

	protected Default(Parcel in) {
		mHigh = in.readString();
		mLow = in.readString();
	}

	public static final Parcelable.Creator<Default> CREATOR
	= new Parcelable.Creator<Default>() {
		@Override
		public Default createFromParcel(Parcel source) {
			return new Default(source);
		}

		@Override
		public Default[] newArray(int size) {
			return new Default[size];
		}
	};
}
