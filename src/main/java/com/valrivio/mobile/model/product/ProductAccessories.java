/*
 * Holds one related accessory from a product's JSON: its id, title, displayed price and review
 * summary, and carries them through an Android Parcel. Product keeps a list of these and parcels
 * it as a typed list read back with CREATOR.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductAccessories implements Parcelable {
	public static final Creator<ProductAccessories> CREATOR = new Creator<ProductAccessories>() {
		@Override
		public ProductAccessories createFromParcel(Parcel in) {
			return new ProductAccessories(in);
		}

		@Override
		public ProductAccessories[] newArray(int size) {
			return new ProductAccessories[size];
		}
	};
	/**
	 * The JSON id is stored as style and returned by getStyle.
	 */
	@SerializedName("id")
	private String style;
	@SerializedName("title")
	private String description;
	@SerializedName("displayPrice")
	private PriceRange priceRange;
	@SerializedName("reviewsSummary")
	private ReviewSummary reviewSummary;

	/**
	 * Gson can create instances through this constructor; fields stay null until set.
	 */
	public ProductAccessories() {}

	public String getDescription() {
		return description;
	}

	public PriceRange getPriceRange() {
		return priceRange;
	}

	public ReviewSummary getReviewSummary() {
		return reviewSummary;
	}

	public String getStyle() {
		return style;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPriceRange(PriceRange priceRange) {
		this.priceRange = priceRange;
	}

	public void setReviewSummary(ReviewSummary reviewSummary) {
		this.reviewSummary = reviewSummary;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(style);
		dest.writeString(description);
		// Nested objects may be null; the constructor reads the four fields back in this same
		// order.
		dest.writeParcelable(priceRange, flags);
		dest.writeParcelable(reviewSummary, flags);
	}

	protected ProductAccessories(Parcel in) {
		style = in.readString();
		description = in.readString();
		priceRange = in.readParcelable(PriceRange.class.getClassLoader());
		reviewSummary = in.readParcelable(ReviewSummary.class.getClassLoader());
	}
}
