/*
 * Collects the wish lists found for one search, together with the query and a title, and can be
 * passed in a Parcel. The list is exposed read-only, yet addWishList still grows it in place.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindWishListsResult implements Parcelable
{
	private final String query;
	private final String title;
	private final List wishLists;
	
	public FindWishListsResult(String query, String title)
	{
		this(query, title, new ArrayList());
	}

	/**
	 * The given list is stored as is, not copied, so later additions through addWishList also
	 * appear in the caller's list.
	 */
	public FindWishListsResult(String query, String title, List wishLists)
	{
		super();
		this.query = query;
		this.title = title;
		this.wishLists = wishLists;
	}

	public String getQuery()
	{
		return query;
	}

	public String getTitle()
	{
		return title;
	}

	public List getWishLists()
	{
		return Collections.unmodifiableList(wishLists);
	}

	public void addWishList(WishList wl)
	{
		wishLists.add(wl);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.query);
		dest.writeString(this.title);
		dest.writeTypedList(wishLists);
	}

	public static final Parcelable.Creator CREATOR = new FindWishListsResultCreator();

	protected FindWishListsResult(Parcel in)
	{
		this.query = in.readString();
		this.title = in.readString();
		this.wishLists = new ArrayList();
		// readTypedList fills the fresh list in the same order writeToParcel wrote it.
		in.readTypedList(this.wishLists, WishList.CREATOR);
	}
}
