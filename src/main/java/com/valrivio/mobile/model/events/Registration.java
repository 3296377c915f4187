/*
 * Holds registration data for an event, namely the open spots, a status drawn from EventStatus and
 * a uri, read by Gson and copied through a Parcel.
 */
package com.valrivio.mobile.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents an event registration
 */

public class Registration implements Parcelable {
	/**
	 * Gson maps the status string to these constants by name; in a parcel each is stored by
	 * ordinal, so reordering them changes what a stored number means.
	 */
	public enum EventStatus {
		OPEN,
		CLOSED,
		WAIT_LIST
	}

	@SerializedName("availableSpots")
	private Long  mAvailableSpots;

	@SerializedName("status")
	private EventStatus mStatus;

	@SerializedName("uri")
	private String mUri;

	public Registration() { }

	public Long getAvailableSpots() {
		return mAvailableSpots;
	}

	public EventStatus getStatus() {
		return mStatus;
	}

	public String getUri() {
		return mUri;
	}

	public void setAvailableSpots(Long availableSpots) {
		mAvailableSpots = availableSpots;
	}

	public void setStatus(EventStatus status) {
		mStatus = status;
	}

	public void setUri(String uri) {
		mUri = uri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.mAvailableSpots);
		// For example, WAIT_LIST is written as 2, and a null status as -1, which is never a valid
		// ordinal.
		dest.writeInt(this.mStatus == null ? -1 : this.mStatus.ordinal());
		dest.writeString(this.mUri);
	}

	protected Registration(Parcel in) {
		mAvailableSpots = (Long) in.readValue(Long.class.getClassLoader());
		int tmpStatus = in.readInt();
		// -1 maps back to null; any other number indexes values().
		mStatus = tmpStatus == -1 ? null : EventStatus.values()[tmpStatus];
		mUri = in.readString();
	}

	public static final Parcelable.Creator<Registration> CREATOR
	= new Parcelable.Creator<Registration>() {
		@Override
		public Registration createFromParcel(Parcel source) {
			return new Registration(source);
		}

		@Override
		public Registration[] newArray(int size) {
			return new Registration[size];
		}
	};
}
