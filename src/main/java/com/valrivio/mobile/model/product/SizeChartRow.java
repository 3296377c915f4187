/*
 * One labelled row of a size chart, pairing an attribute name with its list of string values. Gson
 * fills it, and it is parcelled with the attribute first and the values second.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SizeChartRow implements Parcelable {

	@SerializedName("attribute")	private String attribute;
	@SerializedName("values")		private List<String> values;

	public SizeChartRow() {
	}

	public String getAttribute() {
		return attribute;
	}

	public List<String> getValues() {
		return values;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.attribute);
		// The string list is written with a length prefix, so createStringArrayList below knows
		// how many entries to read. An empty list comes back empty, and a null list comes back
		// null.
		dest.writeStringList(this.values);
	}

	protected SizeChartRow(Parcel in) {
		this.attribute = in.readString();
		this.values = in.createStringArrayList();
	}

	public static final Parcelable.Creator<SizeChartRow> CREATOR = new Parcelable.Creator<SizeChartRow>() {
		@Override
		public SizeChartRow createFromParcel(Parcel source) {
			return new SizeChartRow(source);
		}

		@Override
		public SizeChartRow[] newArray(int size) {
			return new SizeChartRow[size];
		}
	};
}
