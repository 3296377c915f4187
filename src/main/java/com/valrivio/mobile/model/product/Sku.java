/*
 * Describes one purchasable variant of a product: its identifiers, description, size, colour and
 * availability status. Gson fills it, and it is passed around as a Parcelable. The status enum is
 * parcelled as an integer index rather than by name, so both parcel methods depend on the
 * declaration order of SkuStatus.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Sku implements Parcelable {

	@SerializedName("skuNumber")	private String skuNumber;
	@SerializedName("skuMediaCode")	private String skuMediaCode;
	@SerializedName("description")	private String description;
	@SerializedName("size")			private String size;
	@SerializedName("color")		private String color;
	/**
	 * Null when the JSON has no skuStatus key; the parcel code handles that case.
	 */
	@SerializedName("skuStatus")	private SkuStatus skuStatus;

	public Sku() {
	}

	public String getColor() {
		return color;
	}

	public String getDescription() {
		return description;
	}

	public String getSize() {
		return size;
	}

	public String getSkuMediaCode() {
		return skuMediaCode;
	}

	public String getSkuNumber() {
		return skuNumber;
	}

	public SkuStatus getSkuStatus() {
		return skuStatus;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setSkuMediaCode(String skuMediaCode) {
		this.skuMediaCode = skuMediaCode;
	}

	public void setSkuNumber(String skuNumber) {
		this.skuNumber = skuNumber;
	}

	public void setSkuStatus(SkuStatus skuStatus) {
		this.skuStatus = skuStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.skuNumber);
		dest.writeString(this.skuMediaCode);
		dest.writeString(this.description);
		dest.writeString(this.size);
		dest.writeString(this.color);
		// The enum is stored as its ordinal, with -1 standing for null. For example, BACKORDER is
		// second in SkuStatus and is written as 1.
		dest.writeInt(this.skuStatus == null ? -1 : this.skuStatus.ordinal());
	}

	protected Sku(Parcel in) {
		this.skuNumber = in.readString();
		this.skuMediaCode = in.readString();
		this.description = in.readString();
		this.size = in.readString();
		this.color = in.readString();
		int tmpSkuStatus = in.readInt();
		// The index is turned back into a constant through values(), so 1 yields BACKORDER again
		// and -1 restores null. A value outside the range of constants would throw
		// ArrayIndexOutOfBoundsException.
		this.skuStatus = tmpSkuStatus == -1 ? null : SkuStatus.values()[tmpSkuStatus];
	}

	public static final Parcelable.Creator<Sku> CREATOR = new Parcelable.Creator<Sku>() {
		@Override
		public Sku createFromParcel(Parcel source) {
			return new Sku(source);
		}

		@Override
		public Sku[] newArray(int size) {
			return new Sku[size];
		}
	};
}
