/*
 * Holds one response from the events API, the list of EventDetails and the total result count, and
 * copies both through a Parcel in a fixed order.
 */
package com.valrivio.mobile.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the event result return from the events API
 */

public class EventResult implements Parcelable {

	@SerializedName("events")
	private List<EventDetails> events;

	/**
	 * Filled from the totalResults key; a primitive int, so it is 0 when the key is absent.
	 */
	@SerializedName("totalResults")
	private int numOfResults;

	 public EventResult() { }

	public List<EventDetails> getEvents() {
		return events;
	}

	public int getNumOfResults() {
		return numOfResults;
	}

	public void setEvents(List<EventDetails> events) {
		this.events = events;
	}

	public void setNumOfResults(int numOfResults) {
		this.numOfResults = numOfResults;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.events);
		dest.writeInt(this.numOfResults);
	}

	protected EventResult(Parcel in) {
		// createTypedArrayList builds each entry with EventDetails.CREATOR, mirroring
		// writeTypedList, and returns null if a null list was written.
		this.events = in.createTypedArrayList(EventDetails.CREATOR);
		this.numOfResults = in.readInt();
	}

	public static final Parcelable.Creator<EventResult> CREATOR
	= new Parcelable.Creator<EventResult>() {
		@Override
		public EventResult createFromParcel(Parcel source) {
			return new EventResult(source);
		}

		@Override
		public EventResult[] newArray(int size) {
			return new EventResult[size];
		}
	};
}
