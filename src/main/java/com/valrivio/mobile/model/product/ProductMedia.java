/*
 * Describes one media entry of a product, with type, sku, label, media id and an optional color,
 * filled from JSON by Gson and carried through Android Parcels. Product parcels its media as a
 * typed list rebuilt through CREATOR.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductMedia implements Parcelable {
	public static final Creator<ProductMedia> CREATOR = new Creator<ProductMedia>() {
		@Override
		public ProductMedia createFromParcel(Parcel in) {
			return new ProductMedia(in);
		}

		@Override
		public ProductMedia[] newArray(int size) {
			return new ProductMedia[size];
		}
	};
	@SerializedName("type")
	private String type;
	@SerializedName("sku")
	private String sku;
	@SerializedName("label")
	private String label;
	/**
	 * The JSON key mediaUuid lands in uuid.
	 */
	@SerializedName("mediaUuid")
	private String uuid;
	@SerializedName("color")
	private ProductColor color;

	public ProductMedia() {}

	public ProductColor getColor() {
		return color;
	}

	public String getLabel() {
		return label;
	}

	public String getSku() {
		return sku;
	}

	public String getType() {
		return type;
	}

	public String getUuid() {
		return uuid;
	}

	public void setColor(ProductColor color) {
		this.color = color;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(sku);
		dest.writeString(label);
		dest.writeString(uuid);
		// The color is written with its class name, so the reader can rebuild it with that class's
		// loader; null is allowed.
		dest.writeParcelable(color, flags);
	}

	/**
	 * Reads the strings in the order they were written; changing one side alone shifts every later
	 * value.
	 */
	protected ProductMedia(Parcel in) {
		type = in.readString();
		sku = in.readString();
		label = in.readString();
		uuid = in.readString();
		color = in.readParcelable(ProductColor.class.getClassLoader());
	}
}
