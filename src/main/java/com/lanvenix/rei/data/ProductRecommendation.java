/*
 * Carries one recommended product for display: its id, name, image URL, availability, and regular,
 * compare-at and sale prices, all set once through the constructor. It is Parcelable, and the
 * field order written in writeToParcel is the order the Parcel constructor reads back.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductRecommendation implements Parcelable
{
	/*
	 * Data members
	 */
	private final String productId;
	private final double price, compareAtPrice, salePrice;
	private final String imageUrl;
	private final String name;
	private final boolean available;

	/*
	 * Constructors
	 */
	public ProductRecommendation(String productId, double price, String name, double compareAtPrice, double salePrice, String imageUrl, boolean available)
	{
		// Arguments arrive with name between price and compareAtPrice, unlike the field
		// declaration order, so callers passing values by position must follow the constructor
		// signature.
		this.productId = productId;
		this.price = price;
		this.name = name;
		this.compareAtPrice = compareAtPrice;
		this.salePrice = salePrice;
		this.imageUrl = imageUrl;
		this.available = available;
	}

	/*
	 * Getters and Setters
	 */
	public String getProductId()
	{
		return productId;
	}

	public double getPrice()
	{
		return price;
	}

	public double getCompareAtPrice()
	{
		return compareAtPrice;
	}

	public double getSalePrice()
	{
		return salePrice;
	}

	public String getName()
	{
		return name;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}
	
	public boolean isAvailable()
	{
		return this.available;
	}

	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR = new ProductRecommendationCreator();

	/*
	 * Required methods for Parcelable
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1)
	{
		parcel.writeString(productId);
		parcel.writeDouble(price);
		parcel.writeString(name);
		parcel.writeDouble(compareAtPrice);
		parcel.writeDouble(salePrice);
		parcel.writeString(imageUrl);
		parcel.writeByte((byte) (available ? 1 : 0));
	}

	/**
	 * Package-private, so only code in this package can rebuild an instance from a Parcel. Fields
	 * are read in exactly this order: productId, price, name, compareAtPrice, salePrice, imageUrl,
	 * available.
	 */
	ProductRecommendation(Parcel parcel)
	{
		this.productId = parcel.readString();
		this.price = parcel.readDouble();
		this.name = parcel.readString();
		this.compareAtPrice = parcel.readDouble();
		this.salePrice = parcel.readDouble();
		this.imageUrl = parcel.readString();
		this.available = parcel.readByte() != 0;
	}
}
