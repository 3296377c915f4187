/*
 * Holds one media entry for a product: its type, color label, featured flag and a map from
 * rendition identifier to relative URL. The JSON constructor stores an entry for each of the four
 * ImageVariant identifiers. getVariantUrl falls back to the large rendition when the requested one
 * is null, and getVariantFullUrl prefixes the result through ApiSessionReset.buildUrl.
 */
package com.lanvenix.rei.data.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.ApiSessionReset;
import unnamed.JsonStrings;

public class ProductImage implements Parcelable {

	public static final Creator CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			return new ProductImage(in);
		}

		@Override
		public Object[] newArray(int size) {
			return new ProductImage[size];
		}
	};

	private final String type;
	private final String colorLabel;
	private final boolean featured;
	private final HashMap<String, String> variantUrls;

	public ProductImage(JSONObject jsonObject) {
		this.type = JsonStrings.optString(jsonObject, "type");
		this.featured = jsonObject.optBoolean("isFeatured");

		JSONObject colorObject = jsonObject.optJSONObject("color");
		if (colorObject != null) {
			this.colorLabel = JsonStrings.optString(colorObject, "label");
		} else {
			this.colorLabel = null;
		}

		variantUrls = new HashMap<String, String>();

		// Each key is stored whatever its JSON value, so after this constructor the map holds all
		// four identifiers and lookups depend only on the stored value.
		variantUrls.put(ProductImage$ImageVariant.LARGE.getIdentifier(), JsonStrings.optString(jsonObject, "large"));
		variantUrls.put(ProductImage$ImageVariant.PRODUCT_PAGE.getIdentifier(), JsonStrings.optString(jsonObject, "product"));
		variantUrls.put(ProductImage$ImageVariant.REFERENCE.getIdentifier(), JsonStrings.optString(jsonObject, "reference"));
		variantUrls.put(ProductImage$ImageVariant.HIGH_RES.getIdentifier(), JsonStrings.optString(jsonObject, "hiRes"));
	}

	public String getType() {
		return type;
	}

	public String getColorLabel() {
		return colorLabel;
	}

	/**
	 * ProductDetails keeps only images for which this returns true.
	 */
	public boolean isDisplayable() {
		return !"360 Flash".equals(type) && !"REI Video".equals(type);
	}

	public boolean hasVariant(ProductImage$ImageVariant variant) {
		// With all four keys present, the result comes down to whether the stored URL is non-null.
		return variantUrls.containsKey(variant.getIdentifier()) && variantUrls.get(variant.getIdentifier()) != null;
	}

	/**
	 * For example, a missing hiRes value returns the large URL; if large is also null the result
	 * is null.
	 */
	public String getVariantUrl(ProductImage$ImageVariant variant) {
		String variantUrl = variantUrls.get(variant.getIdentifier());
		if (variantUrl == null) {
			variantUrl = variantUrls.get(ProductImage$ImageVariant.LARGE.getIdentifier());
		}
		return variantUrl;
	}

	public String getVariantFullUrl(ProductImage$ImageVariant variant) {
		String url = getVariantUrl(variant);
		// Yields an empty string, not null, when neither the requested nor the large URL exists.
		return url != null ? ApiSessionReset.buildUrl("imageBase", "imagePath", url) : "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.type);
		dest.writeString(this.colorLabel);
		dest.writeByte((byte) (this.featured ? 1 : 0));
		// The map goes through Java serialization; the constructor below reads type, color and the
		// featured byte in this order before casting the map back.
		dest.writeSerializable(this.variantUrls);
	}

	protected ProductImage(Parcel in) {
		this.type = in.readString();
		this.colorLabel = in.readString();
		this.featured = in.readByte() == 1;
		this.variantUrls = (HashMap<String, String>) in.readSerializable();
	}

}
