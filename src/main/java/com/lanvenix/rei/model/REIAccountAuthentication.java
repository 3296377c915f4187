/*
 * Immutable set of tokens, a user id and guest and employee flags, filled by Gson from the named
 * JSON keys, by the constructor, or from a Parcel. isLoggedIn derives the login state from the
 * secure token and the guest flag; the other members only return stored values.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import org.apache.commons.lang3.StringUtils;

/**
 * Object representing the authentication information needed for logged in
 * API actions.
 */
public class REIAccountAuthentication implements Parcelable {
	@SerializedName("unsecureToken")
	private final String unsecureToken;
	@SerializedName("secureToken")
	private final String secureToken;
	@SerializedName("rememberMeToken")
	private final String rememberMeToken;
	@SerializedName("userId")
	private final long userId;
	@SerializedName("isGuest")
	private final boolean isGuest;
	@SerializedName("isUserEmployee")
	private final boolean isUserEmployee;

	public String getRememberMeToken() {
		return rememberMeToken;
	}

	/**
	 * @return the secureToken
	 */
	public String getSecureToken() {
		return secureToken;
	}

	/**
	 * @return the unsecureToken
	 */
	public String getUnsecureToken() {
		return unsecureToken;
	}

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	public boolean isGuest() {
		return isGuest;
	}

	/**
	 * Needs a non-null, non-empty secure token and a non-guest account: a guest holding a secure
	 * token, or a user whose token is "" or null, is not logged in.
	 */
	public boolean isLoggedIn() {
		return StringUtils.isNotEmpty(secureToken) && !isGuest;
	}

	public boolean isUserEmployee() {
		return isUserEmployee;
	}

	/**
	 * constructs a REIAccountAuthentication given values
	 * 
	 * @param unsecureToken
	 * @param secureToken
	 * @param rememberMeToken
	 * @param userId
	 * @param isUserEmployee
	 * @param isGuest
	 */
	public REIAccountAuthentication(String unsecureToken, String secureToken, String rememberMeToken, long userId,
			boolean isUserEmployee, boolean isGuest) {
		this.unsecureToken = unsecureToken;
		this.secureToken = secureToken;
		this.rememberMeToken = rememberMeToken;
		this.userId = userId;
		// Callers pass isUserEmployee before isGuest, the opposite of the order in the Parcel
		// layout.
		this.isUserEmployee = isUserEmployee;
		this.isGuest = isGuest;
	}

	public static final Parcelable.Creator<REIAccountAuthentication> CREATOR = new Parcelable.Creator<REIAccountAuthentication>() {
		@Override
		public REIAccountAuthentication createFromParcel(Parcel source) {
			return new REIAccountAuthentication(source);
		}

		@Override
		public REIAccountAuthentication[] newArray(int size) {
			return new REIAccountAuthentication[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.unsecureToken);
		dest.writeString(this.secureToken);
		dest.writeString(this.rememberMeToken);
		dest.writeLong(this.userId);
		// isGuest is written before isUserEmployee; the Parcel constructor must read the two bytes
		// in this same order.
		dest.writeByte((byte) (isGuest ? 1 : 0));
		dest.writeByte((byte) (isUserEmployee ? 1 : 0));
	}

	/**
	 * Private, so only CREATOR rebuilds instances from a Parcel.
	 */
	private REIAccountAuthentication(Parcel in) {
		this.unsecureToken = in.readString();
		this.secureToken = in.readString();
		this.rememberMeToken = in.readString();
		this.userId = in.readLong();
		this.isGuest = in.readByte() != 0;
		this.isUserEmployee = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
