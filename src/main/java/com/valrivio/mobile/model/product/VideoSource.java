/*
 * Pairs a string id with a source name. Gson parses it, and it is nested inside ProductVideo's
 * parcel as its own Parcelable.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoSource implements Parcelable {
	@SerializedName("id")
	private String mId;
	@SerializedName("sourceName")
	private String mSourceName;

	public VideoSource() {
	}

	public String getId() {
		return mId;
	}

	public String getSourceName() {
		return mSourceName;
	}

	public void setId(String id) {
		mId = id;
	}

	public void setSourceName(String sourceName) {
		mSourceName = sourceName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id is written before the source name, and the constructor below reads them in that
		// order. Either may be null, because writeString and readString carry null through.
		dest.writeString(this.mId);
		dest.writeString(this.mSourceName);
	}

	protected VideoSource(Parcel in) {
		this.mId = in.readString();
		this.mSourceName = in.readString();
	}

	public static final Parcelable.Creator<VideoSource> CREATOR = new Parcelable.Creator<VideoSource>() {
		@Override
		public VideoSource createFromParcel(Parcel source) {
			return new VideoSource(source);
		}

		@Override
		public VideoSource[] newArray(int size) {
			return new VideoSource[size];
		}
	};
}
