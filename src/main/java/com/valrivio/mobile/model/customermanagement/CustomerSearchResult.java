/*
 * Wraps one page of customer search results, the Customer list plus the total count, and flattens
 * both into a Parcel in the same order they are read back.
 */
package com.valrivio.mobile.model.customermanagement;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/** Results of customer search from the CustomerManagement API
 */

public class CustomerSearchResult implements Parcelable {
	@SerializedName("Customers")
	private List<Customer> mCustomers;

	@SerializedName("TotalItems")
	private Long mTotalItems;

	public CustomerSearchResult() {

	}

	public List<Customer> getCustomers() {
		return mCustomers;
	}

	public Long getTotalItems() {
		return mTotalItems;
	}

	public void setCustomers(List<Customer> customers) {
		mCustomers = customers;
	}

	public void setTotalItems(Long totalItems) {
		mTotalItems = totalItems;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList stores each Customer through writeValue, which tags it as a Parcelable, and
		// writes a null list as a length of -1.
		dest.writeList(mCustomers);
		dest.writeValue(mTotalItems);
	}

	protected CustomerSearchResult(Parcel in) {
		// readList adds into an existing list, so one is created first; a list written as null
		// therefore comes back empty rather than null.
		mCustomers = new ArrayList<Customer>();
		in.readList(mCustomers, Customer.class.getClassLoader());
		mTotalItems = (Long) in.readValue(Long.class.getClassLoader());
	}

	public static final Parcelable.Creator<CustomerSearchResult> CREATOR = new Parcelable.Creator<CustomerSearchResult>() {
		@Override
		public CustomerSearchResult createFromParcel(Parcel source) {
			return new CustomerSearchResult(source);
		}

		@Override
		public CustomerSearchResult[] newArray(int size) {
			return new CustomerSearchResult[size];
		}
	};
}
