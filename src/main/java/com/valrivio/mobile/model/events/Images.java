/*
 * Wraps the Default object found under the JSON key default and passes it through a Parcel as a
 * single nested Parcelable.
 */
package com.valrivio.mobile.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * POJO to hold image URIs
 */

public class Images implements Parcelable {

	/**
	 * default is a Java keyword, so the field has another name and the annotation gives the JSON
	 * key.
	 */
	@SerializedName(value = "default")
	private Default mDefaultImages;

	public Images() { }

	public Default getDefault() {
		return mDefaultImages;
	}

	public void setDefault(Default defaultImage) {
		mDefaultImages = defaultImage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mDefaultImages, flags);
	}

	protected Images(Parcel in) {
		// Null when mDefaultImages was null at write time.
		mDefaultImages = in.readParcelable(Default.class.getClassLoader());
	}

	public static final Parcelable.Creator<Images> CREATOR
	= new Parcelable.Creator<Images>() {
		@Override
		public Images createFromParcel(Parcel source) {
			return new Images(source);
		}

		@Override
		public Images[] newArray(int size) {
			return new Images[size];
		}
	};
}
