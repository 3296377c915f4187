/*
 * Holds one named product specification from JSON, keeping only the first of its values, and
 * orders specifications by displayOrder when sorted.
 */
package com.lanvenix.rei.data.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonStrings;

public class ProductSpecification implements Parcelable, Comparable {

	public static final Creator CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			return new ProductSpecification(in);
		}

		@Override
		public Object[] newArray(int size) {
			return new ProductSpecification[size];
		}
	};

	private final String name;
	private final String value;
	private final int displayOrder;

	/**
	 * Casts its argument, so comparing against any other type throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareDisplayOrder((ProductSpecification) another);
	}

	public ProductSpecification(JSONObject jsonObject) {
		// A missing displayOrder becomes Integer.MAX_VALUE, so such specs sort after every ordered
		// one.
		this.displayOrder = jsonObject.optInt("displayOrder", Integer.MAX_VALUE);
		this.name = JsonStrings.optString(jsonObject, "name", null);

		JSONArray valuesArray = jsonObject.optJSONArray("values");
		// Only the first value is kept; an empty or missing values array gives null.
		if (valuesArray != null && valuesArray.length() > 0) {
			this.value = valuesArray.optString(0);
		} else {
			this.value = null;
		}
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public int compareDisplayOrder(ProductSpecification another) {
		// Compares instead of subtracting, so MAX_VALUE against a negative order cannot overflow;
		// equal orders give 0.
		return displayOrder > another.displayOrder ? 1 : (displayOrder < another.displayOrder ? -1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.value);
		dest.writeInt(this.displayOrder);
	}

	protected ProductSpecification(Parcel in) {
		this.name = in.readString();
		this.value = in.readString();
		this.displayOrder = in.readInt();
	}
}
