/*
 * A brand with a display name and an optional canonical name, usable as a URL query fragment and
 * as both a Serializable and a Parcelable. It is built from plain strings, a JSON object or a
 * Parcel, and getURLSafeFragment prefers the canonical name when one is present.
 */
package com.lanvenix.rei.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.JsonFields;

public class ProductBrand implements Serializable, URLSafe, Parcelable {
	private static final long serialVersionUID = 1L;
	public static final Creator<ProductBrand> CREATOR = new Creator<ProductBrand>() {
		@Override
		public ProductBrand createFromParcel(Parcel in) {
			return new ProductBrand(in);
		}

		@Override
		public ProductBrand[] newArray(int size) {
			return new ProductBrand[size];
		}
	};
	private final String name, canonicalName;

	public ProductBrand(String name) {
		this.name = name;
		canonicalName = null;
	}

	public ProductBrand(String name, String canonicalName) {
		this.name = name;
		this.canonicalName = canonicalName;
	}

	public ProductBrand(JSONObject obj) {
		name = JsonFields.getString(obj, JSON.NAME);
		// Passes null as the default, so a brand without a canonical name falls back to the
		// encoded name in URLs.
		canonicalName = JsonFields.getStringOrDefault(obj, JSON.CANONICAL_NAME, null);
	}

	public String getCanonicalName() {
		return canonicalName;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getURLSafeFragment() {
		// The canonical name is used unencoded; only the display name goes through Uri.encode, so
		// "Big Tent" becomes brand=Big%20Tent.
		return "brand=" + (canonicalName != null ? canonicalName : Uri.encode(name));
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(canonicalName);
	}

	protected ProductBrand(Parcel in) {
		name = in.readString();
		canonicalName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static interface JSON {
		String BRANDS = "brands";
		String NAME = "name";
		String CANONICAL_NAME = "canonicalName";
	}
}
