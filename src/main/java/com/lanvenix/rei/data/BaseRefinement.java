/*
 * Represents one selectable refinement, built from a JSON object or rebuilt from a Parcel, keeping
 * its title, query string, name and selected flag. Two refinements are equal when their title and
 * query string match; the name and the selected flag play no part in equality. Writing to and
 * reading from the Parcel must keep the same field order.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonStrings;

public class BaseRefinement implements Parcelable
{

	/*
	 * Data members
	 */
	protected String queryString;
	protected String title;
	protected String name;
	protected boolean selected;

	/*
	 * Constructors
	 */
	public BaseRefinement(JSONObject refinementJson)
	{
		this.title = JsonStrings.getString(refinementJson, "title");
		this.queryString = JsonStrings.getString(refinementJson, "queryString");
		// optBoolean yields false when the key is absent or not a boolean, so a missing flag means
		// unselected.
		this.selected = refinementJson.optBoolean("selected");
		this.name = JsonStrings.getString(refinementJson, "name");
	}

	/*
	 * Getters and Setters
	 */
	public String getQueryString()
	{
		return queryString;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isSelected()
	{
		return selected;
	}

	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR = new BaseRefinementCreator();

	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Hashing only the title stays consistent with equals, because any two equal refinements
		// already share a title.
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		BaseRefinement other = (BaseRefinement) obj;

		if (title == null)
		{
			if (other.title != null)
				return false;
		}
		else if (!title.equals(other.title))
		{
			return false;
		}
		if (queryString == null)
		{
			if (other.queryString != null)
				return false;
		}
		else if (!queryString.equals(other.queryString))
		{
			return false;
		}

		return true;
	}

	/*
	 * Required methods for Parcelable
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The order queryString, title, name, selected must match the Parcel constructor below, or
	 * each value is read into the wrong member.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int arg1)
	{
		parcel.writeString(queryString);
		parcel.writeString(title);
		parcel.writeString(name);
		parcel.writeByte((byte) (selected ? 1 : 0));
	}

	protected BaseRefinement(Parcel parcel)
	{
		this.queryString = parcel.readString();
		this.title = parcel.readString();
		this.name = parcel.readString();
		this.selected = parcel.readByte() != 0;
	}

}
