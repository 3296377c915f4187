/*
 * Holds one error entry, with a numeric code, message, path and parameter name, as Gson reads it
 * from a service error list, and passes it between components as a Parcelable.
 */
package com.valrivio.mobile.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a single error entry in a list returned from a service call
 */

public class ReiError implements Parcelable {
	/**
	 * A primitive, so a code missing from the JSON leaves it at 0.
	 */
	@SerializedName("code")
	private int mCode;

	@SerializedName("message")
	private String mMessage;

	@SerializedName("path")
	private String mPath;

	@SerializedName("parameterName")
	private String mParameterName;

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getParameterName() {
		return mParameterName;
	}

	public String getPath() {
		return mPath;
	}

	public void setCode(int code) {
		mCode = code;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setParameterName(String parameterName) {
		mParameterName = parameterName;
	}

	public void setPath(String path) {
		mPath = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in this order, and the private Parcel constructor must read them in
		// exactly the same order, or every value after a mismatch is read from the wrong slot.
		dest.writeInt(mCode);
		dest.writeString(mMessage);
		dest.writeString(mPath);
		dest.writeString(mParameterName);
	}

	public ReiError() {
	}

	private ReiError(Parcel in) {
		mCode = in.readInt();
		mMessage = in.readString();
		mPath = in.readString();
		mParameterName = in.readString();
	}

	public static final Parcelable.Creator<ReiError> CREATOR = new Parcelable.Creator<ReiError>() {
		public ReiError createFromParcel(Parcel in) {
			return new ReiError(in);
		}

		public ReiError[] newArray(int size) {
			return new ReiError[size];
		}
	};
}
