/*
 * Holds one product message with its type, text and the rule name the JSON supplies, filled by
 * Gson and carried in Android Parcels as three strings.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductMessage implements Parcelable {
	public static final Creator<ProductMessage> CREATOR = new Creator<ProductMessage>() {
		@Override
		public ProductMessage createFromParcel(Parcel in) {
			return new ProductMessage(in);
		}

		@Override
		public ProductMessage[] newArray(int size) {
			return new ProductMessage[size];
		}
	};
	@SerializedName("type")
	private String type;
	@SerializedName("message")
	private String message;
	/**
	 * The JSON key internalRuleName is stored as rule and returned by getRule.
	 */
	@SerializedName("internalRuleName")
	private String rule;

	public ProductMessage() {}

	public String getMessage() {
		return message;
	}

	public String getRule() {
		return rule;
	}

	public String getType() {
		return type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(message);
		dest.writeString(rule);
	}

	/**
	 * Reads the three strings back in the order writeToParcel wrote them: type, message, rule;
	 * null strings survive as null.
	 */
	protected ProductMessage(Parcel in) {
		type = in.readString();
		message = in.readString();
		rule = in.readString();
	}
}
