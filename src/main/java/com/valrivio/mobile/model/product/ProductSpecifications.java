/*
 * Groups a product's size strings and its list of specification entries from the specifications
 * JSON, and carries both through an Android Parcel for Product.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductSpecifications implements Parcelable {
	public static final Creator<ProductSpecifications> CREATOR = new Creator<ProductSpecifications>() {
		@Override
		public ProductSpecifications createFromParcel(Parcel in) {
			return new ProductSpecifications(in);
		}

		@Override
		public ProductSpecifications[] newArray(int size) {
			return new ProductSpecifications[size];
		}
	};
	@SerializedName("sizes")
	private List<String> sizes;
	/**
	 * The JSON key specs fills details.
	 */
	@SerializedName("specs")
	private List<ProductSpecification> details;

	public ProductSpecifications() {}

	public List<ProductSpecification> getDetails() {
		return details;
	}

	public List<String> getSizes() {
		return sizes;
	}

	public void setDetails(List<ProductSpecification> details) {
		this.details = details;
	}

	public void setSizes(List<String> sizes) {
		this.sizes = sizes;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(sizes);
		// Entries are written with their class names so readList can rebuild each one through its
		// CREATOR.
		dest.writeList(details);
	}

	protected ProductSpecifications(Parcel in) {
		sizes = in.createStringArrayList();
		// readList fills an existing list, so one is created first; a details list written as null
		// comes back empty, not null.
		details = new ArrayList<ProductSpecification>();
		in.readList(details, ProductSpecification.class.getClassLoader());
	}
}
