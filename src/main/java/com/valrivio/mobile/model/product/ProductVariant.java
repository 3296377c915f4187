/*
 * Holds one variant of a product, its sku and its list of identifiers, filled by Gson and parceled
 * for Product.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductVariant implements Parcelable {
	public static final Creator<ProductVariant> CREATOR = new Creator<ProductVariant>() {
		@Override
		public ProductVariant createFromParcel(Parcel in) {
			return new ProductVariant(in);
		}

		@Override
		public ProductVariant[] newArray(int size) {
			return new ProductVariant[size];
		}
	};
	/**
	 * The JSON sku is stored as id; Product.getVariantById compares against it.
	 */
	@SerializedName("sku")
	private String id;
	@SerializedName("identifiers")
	private List<ProductIdentifier> identifiers;

	public ProductVariant() {}

	public String getId() {
		return id;
	}

	/**
	 * Product.getVariantByUpc iterates this list directly, so it must not be null when that search
	 * runs.
	 */
	public List<ProductIdentifier> getIdentifiers() {
		return identifiers;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdentifiers(List<ProductIdentifier> identifiers) {
		this.identifiers = identifiers;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		// Identifiers go as a typed list without class names and are read back with
		// ProductIdentifier.CREATOR; null survives as null.
		dest.writeTypedList(identifiers);
	}

	protected ProductVariant(Parcel in) {
		id = in.readString();
		identifiers = in.createTypedArrayList(ProductIdentifier.CREATOR);
	}
}
