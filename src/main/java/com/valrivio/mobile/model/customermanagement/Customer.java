/*
 * Carries one customer record that Gson decodes from the JSON keys named in each annotation, and
 * lets it travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the six fields in the same order, and CREATOR is what the platform calls
 * to rebuild the object, so adding a field means changing all three places together.
 */
package com.valrivio.mobile.model.customermanagement;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.user.Address;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a Customer returned by the Customer Management API
 */

public class Customer implements Parcelable {
	@SerializedName("Address")
	private Address mAddress;

	@SerializedName("AddressType")
	private String mAddressType;

	@SerializedName("CustomerId")
	private String mCustomerId;

	@SerializedName("CustomerType")
	private String mCustomerType;

	@SerializedName("Email")
	private String mEmail;

	@SerializedName("OpId")
	private String mOpId;

	public Customer() {

	}

	public Address getAddress() {
		return mAddress;
	}

	public String getAddressType() {
		return mAddressType;
	}

	public String getCustomerId() {
		return mCustomerId;
	}

	public String getCustomerType() {
		return mCustomerType;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getOpId() {
		return mOpId;
	}

	public void setAddress(Address address) {
		mAddress = address;
	}

	public void setAddressType(String addressType) {
		mAddressType = addressType;
	}

	public void setCustomerId(String customerId) {
		mCustomerId = customerId;
	}

	public void setCustomerType(String customerType) {
		mCustomerType = customerType;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public void setOpId(String opId) {
		mOpId = opId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The address goes first as a nested Parcelable, so Address must itself implement
		// Parcelable; a null address is written as a marker and read back as null.
		dest.writeParcelable(mAddress, flags);
		dest.writeString(mAddressType);
		dest.writeString(mCustomerId);
		dest.writeString(mCustomerType);
		dest.writeString(mEmail);
		dest.writeString(mOpId);
	}

	protected Customer(Parcel in) {
		// The class loader of Address lets the platform find the class whose name was written into
		// the parcel.
		mAddress = in.readParcelable(Address.class.getClassLoader());
		mAddressType = in.readString();
		mCustomerId = in.readString();
		mCustomerType = in.readString();
		mEmail = in.readString();
		mOpId = in.readString();
	}

	public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
		@Override
		public Customer createFromParcel(Parcel source) {
			return new Customer(source);
		}

		@Override
		public Customer[] newArray(int size) {
			return new Customer[size];
		}
	};
}
