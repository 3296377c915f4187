/*
 * Holds the standard error body from the API: a top-level code and a list of ReiError entries,
 * both of which survive a round trip through a Parcel.
 */
package com.valrivio.mobile.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the standard error response from the API
 */

public class ReiErrorResponse implements Parcelable {
	/**
	 * There is no setter, so this is set only by Gson or the Parcel constructor; without a code
	 * key it stays 0.
	 */
	@SerializedName("code")
	private int errorCode;

	@SerializedName("error")
	private List<ReiError> mErrors;

	public int getErrorCode() {
		return errorCode;
	}

	public List<ReiError> getErrors() {
		return mErrors;
	}

	public void setErrors(List<ReiError> errors) {
		mErrors = errors;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errorCode);
		// writeTypedList pairs with createTypedArrayList in the constructor, which builds each
		// entry through ReiError.CREATOR; a null list stays null.
		dest.writeTypedList(mErrors);
	}

	public ReiErrorResponse() {

	}

	/**
	 * Reads back the error code and the error list, matching writeToParcel.
	 */
	private ReiErrorResponse(Parcel in) {
		errorCode = in.readInt();
		mErrors = in.createTypedArrayList(ReiError.CREATOR);
	}

	public static final Parcelable.Creator<ReiErrorResponse> CREATOR
	= new Parcelable.Creator<ReiErrorResponse>() {
		public ReiErrorResponse createFromParcel(Parcel in) {
			return new ReiErrorResponse(in);
		}

		public ReiErrorResponse[] newArray(int size) {
			return new ReiErrorResponse[size];
		}
	};
}
