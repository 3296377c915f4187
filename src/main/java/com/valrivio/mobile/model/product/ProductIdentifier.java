/*
 * Pairs an identifier kind with its value, as read from a variant's JSON; Product.getVariantByUpc
 * matches on both.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductIdentifier implements Parcelable {
	public static final Creator<ProductIdentifier> CREATOR = new Creator<ProductIdentifier>() {
		@Override
		public ProductIdentifier createFromParcel(Parcel in) {
			return new ProductIdentifier(in);
		}

		@Override
		public ProductIdentifier[] newArray(int size) {
			return new ProductIdentifier[size];
		}
	};
	@SerializedName("type")
	private IdentifierType type;
	@SerializedName("value")
	private String value;

	public ProductIdentifier() {}

	public IdentifierType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setType(IdentifierType type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The enum is written as its ordinal, with -1 standing for null, so UPC is written as 0.
		dest.writeInt(type == null ? -1 : type.ordinal());
		dest.writeString(value);
	}

	protected ProductIdentifier(Parcel in) {
		int tmpType = in.readInt();
		// Indexes values() by the stored ordinal, so writer and reader need the same constant
		// order.
		type = tmpType == -1 ? null : IdentifierType.values()[tmpType];
		value = in.readString();
	}
}
