/*
 * Holds one named specification with its list of string values and a display position, mapped from
 * JSON by Gson and carried in Android Parcels. ProductSpecifications keeps a list of these.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductSpecification implements Parcelable {
	public static final Creator<ProductSpecification> CREATOR = new Creator<ProductSpecification>() {
		@Override
		public ProductSpecification createFromParcel(Parcel in) {
			return new ProductSpecification(in);
		}

		@Override
		public ProductSpecification[] newArray(int size) {
			return new ProductSpecification[size];
		}
	};
	@SerializedName("name")
	private String name;
	@SerializedName("values")
	private List<String> values;
	/**
	 * Filled from displayOrder; it stays 0 when the JSON omits it.
	 */
	@SerializedName("displayOrder")
	private int order;

	public ProductSpecification() {}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public List<String> getValues() {
		return values;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(int order) {
		this.order = order;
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
		dest.writeString(name);
		// A null values list is written as such and read back as null by createStringArrayList.
		dest.writeStringList(values);
		dest.writeInt(order);
	}

	/**
	 * Field order here must match writeToParcel: name, values, order.
	 */
	protected ProductSpecification(Parcel in) {
		name = in.readString();
		values = in.createStringArrayList();
		order = in.readInt();
	}
}
