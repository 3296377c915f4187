/*
 * Holds an event location as Gson reads it, with a name, state, directions, a store flag and
 * number, and a lat/lng pair, all copied to and from a Parcel in one fixed order.
 */
package com.valrivio.mobile.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Location holding class
 */

public class Location implements Parcelable {
	@SerializedName("directions")
	private String mDirections;

	/**
	 * Boxed types here let a key missing from the JSON stay null, and the parcel code keeps that
	 * null.
	 */
	@SerializedName("isStore")
	private Boolean mIsStore;

	@SerializedName("lat")
	private Double mLat;

	@SerializedName("lng")
	private Double mLng;

	@SerializedName("name")
	private String mName;

	@SerializedName("state")
	private String mState;

	@SerializedName("storeNumber")
	private Long mStoreNumber;

	public Location() { }

	public String getDirections() {
		return mDirections;
	}

	public Boolean getIsStore() {
		return mIsStore;
	}

	public Double getLat() {
		return mLat;
	}

	public Double getLng() {
		return mLng;
	}

	public String getName() {
		return mName;
	}

	public String getState() {
		return mState;
	}

	public Long getStoreNumber() {
		return mStoreNumber;
	}

	public void setDirections(String directions) {
		mDirections = directions;
	}

	public void setIsStore(Boolean store) {
		mIsStore = store;
	}

	public void setLat(Double lat) {
		mLat = lat;
	}

	public void setLng(Double lng) {
		mLng = lng;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setState(String state) {
		mState = state;
	}

	public void setStoreNumber(Long storeNumber) {
		mStoreNumber = storeNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mDirections);
		// writeValue stores a type tag with each boxed value, so a null mIsStore, mLat, mLng or
		// mStoreNumber survives the round trip.
		dest.writeValue(this.mIsStore);
		dest.writeValue(this.mLat);
		dest.writeValue(this.mLng);
		dest.writeString(this.mName);
		dest.writeString(this.mState);
		dest.writeValue(this.mStoreNumber);
	}

	/**
	 * Reads the seven fields in the order writeToParcel wrote them; swapping any two reads would
	 * misread every field from that point on.
	 */
	protected Location(Parcel in) {
		mDirections = in.readString();
		mIsStore = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// For example, a lat written as null comes back from readValue as null, and the cast to
		// Double succeeds.
		mLat = (Double) in.readValue(Double.class.getClassLoader());
		mLng = (Double) in.readValue(Double.class.getClassLoader());
		mName = in.readString();
		mState = in.readString();
		mStoreNumber = (Long) in.readValue(Long.class.getClassLoader());
	}

	public static final Parcelable.Creator<Location> CREATOR
	= new Parcelable.Creator<Location>() {
		@Override
		public Location createFromParcel(Parcel source) {
			return new Location(source);
		}

		@Override
		public Location[] newArray(int size) {
			return new Location[size];
		}
	};
}
