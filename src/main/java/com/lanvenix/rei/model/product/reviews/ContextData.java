/*
 * Holds one key/value string pair from a review's context data and builds a list of them from a
 * JSON object. parseContextData walks every key of the object, reads each value as text, and keeps
 * only pairs where both key and value are non-empty. The Parcelable members write and read the two
 * strings in the same order, so an instance can be rebuilt from a Parcel.
 */
package com.lanvenix.rei.model.product.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Model class for the Context Data in Reviews
 *
 */
public class ContextData implements Parcelable {
	
	public static final Creator<ContextData> CREATOR = new Creator<ContextData>() {
	    @Override
	    public ContextData createFromParcel(Parcel in) {
	        return new ContextData(in);
	    }

	    @Override
	    public ContextData[] newArray(int size) {
	        return new ContextData[size];
	    }
	};

	private String key;
	private String value;
	
	private ContextData(final String aKey, final String aValue) {
		this.key = aKey;
		this.value = aValue;
	}

	public static final List<ContextData> parseContextData(final JSONObject aContextDataObject) {
		final List<ContextData> data = new ArrayList<ContextData>();
		
		if (aContextDataObject != null) {
			final Iterator<?> iter = aContextDataObject.keys();
			
			while (iter.hasNext()) {
				final String key = (String)iter.next();
				// optString gives the value's text form even when the JSON holds a number or
				// boolean, so every entry yields a string to test below.
				final String value = aContextDataObject.optString(key);

				if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
					data.add(new ContextData(key, value));
				}
			}
		}
		return data;
	}

	public String getKey() {
		return this.key;
	}
	
	public String getValue() {
		return this.value;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(this.key);
		out.writeString(this.value);
	}
	
	/**
	 * Reads the strings in the same order writeToParcel writes them, key first; swapping either
	 * side would exchange key and value.
	 */
	protected ContextData(final Parcel in) {
		this.key = in.readString();
		this.value = in.readString();
	}

}
