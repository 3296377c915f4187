/*
 * Holds one entry of a product's category path, an id and a label read from JSON, and carries them
 * through a Parcel.
 */
package com.lanvenix.rei.data.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonStrings;

public class ProductCategoryCrumb implements Parcelable {

	public static final Creator CREATOR = new Creator() {
		@Override
		public ProductCategoryCrumb createFromParcel(Parcel in) {
			return new ProductCategoryCrumb(in);
		}

		@Override
		public ProductCategoryCrumb[] newArray(int size) {
			return new ProductCategoryCrumb[size];
		}
	};

	private final String id;
	private final String label;

	public ProductCategoryCrumb(JSONObject jsonObject) {
		this.id = JsonStrings.optString(jsonObject, "id");
		this.label = JsonStrings.optString(jsonObject, "label");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as id then label; the Parcel constructor reads in the same order, and changing
		// one side alone would swap the two fields.
		dest.writeString(this.id);
		dest.writeString(this.label);
	}

	protected ProductCategoryCrumb(Parcel in) {
		this.id = in.readString();
		this.label = in.readString();
	}
}
