/*
 * Parcelable result holding a name, a location and the wish lists found for them, which callers
 * can add to and read back. It passes between components by writing the name, the location and the
 * list to a Parcel and rebuilding them in the same order.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindWishListsResult implements Parcelable {
	public static final Creator<FindWishListsResult> CREATOR = new Creator<FindWishListsResult>() {
		@Override
		public FindWishListsResult createFromParcel(Parcel in) {
			return new FindWishListsResult(in);
		}

		@Override
		public FindWishListsResult[] newArray(int size) {
			return new FindWishListsResult[size];
		}
	};
	private final String name;
	private final String location;
	private final List<WishList> wishLists;

	public FindWishListsResult(String name, String location) {
		// Starts with a fresh mutable list so addWishList works.
		this(name, location, new ArrayList<WishList>());
	}

	public void addWishList(WishList wishList) {
		wishLists.add(wishList);
	}

	/**
	 * A read-only view, so wish lists added later still show through it.
	 */
	public List<WishList> getLists() {
		return Collections.unmodifiableList(wishLists);
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(location);
		dest.writeTypedList(wishLists);
	}

	protected FindWishListsResult(Parcel in) {
		name = in.readString();
		location = in.readString();
		wishLists = new ArrayList<WishList>();
		in.readTypedList(wishLists, WishList.CREATOR);
	}

	/**
	 * The list is stored as given, not copied; addWishList changes the caller's list and fails if
	 * that list cannot be modified.
	 */
	public FindWishListsResult(String name, String location, List<WishList> lists) {
		this.name = name;
		this.location = location;
		this.wishLists = lists;
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
