/*
 * Holds one product size label, filled from JSON by Gson and parceled as a single string.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductSize implements Parcelable {
	public static final Creator<ProductSize> CREATOR = new Creator<ProductSize>() {
		@Override
		public ProductSize createFromParcel(Parcel in) {
			return new ProductSize(in);
		}

		@Override
		public ProductSize[] newArray(int size) {
			return new ProductSize[size];
		}
	};
	/**
	 * The JSON key label is stored as name.
	 */
	@SerializedName("label")
	private String name;

	public ProductSize() {}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
	}

	/**
	 * Product writes its sizes with writeList, and reading them back reaches this constructor
	 * through CREATOR for each entry.
	 */
	protected ProductSize(Parcel in) {
		name = in.readString();
	}
}
