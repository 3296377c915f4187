/*
 * Holds a named wish list and its items, built from explicit values, from server JSON or from a
 * Parcel. The JSON constructor turns each object in "entries" into a WishListItem. The city, state
 * and postal code are set only by the overload that takes them or by the setters. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonStrings;

public class WishList implements Parcelable {
	private final String id;
	private String name;
	private final String description;
	private final String externalId;
	private final String user;
	private List items;
	private String city;
	private String state;
	private String postalCode;
	private boolean isPublic;

	public WishList(String name, String id, boolean isPublic, String description, String externalId, List items) {
		// Sets user and the three location fields to empty strings rather than null.
		this(name, id, isPublic, description, externalId, items, "", "", "", "");
	}

	public WishList(String name, String id, boolean isPublic, String description, String externalId, List items, String user, String city, String state, String postalCode) {
		this.name = name;
		this.id = id;
		this.isPublic = isPublic;
		this.description = description;
		this.externalId = externalId;
		this.items = items;
		this.user = user;
		this.city = city;
		this.state = state;
		this.postalCode = postalCode;
	}

	public WishList(JSONObject list, String city, String state, String postalCode) {
		// Lets the plain JSON constructor parse everything first, then fills the location fields,
		// which that constructor leaves null.
		this(list);
		this.city = city;
		this.state = state;
		this.postalCode = postalCode;
	}

	public WishList(JSONObject list) {
		id = JsonStrings.getString(list, "id");
		description = JsonStrings.getString(list, "description");
		// A missing "public" key reads as false.
		isPublic = list.optBoolean("public");
		name = JsonStrings.getString(list, "name");
		user = JsonStrings.getString(list, "user", "");
		externalId = JsonStrings.getString(list, "externalId");
		items = new ArrayList();
		JSONArray array = list.optJSONArray("entries");
		// A missing "entries" array leaves an empty list, and slots that are not JSON objects are
		// skipped.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null)
					items.add(new WishListItem(obj));
			}
		}
	}

	/**
	 * Sums item quantities: items of quantity 2 and 3 give 5. A null or empty list gives 0. Every
	 * element must be a WishListItem or the cast fails.
	 */
	public int getTotalQuantity() {
		int count = 0;
		if (items != null && !items.isEmpty()) {
			for (Iterator iter = items.iterator(); iter.hasNext();) {
				WishListItem item = (WishListItem) iter.next();
				count += item.getQuantity();
			}

		}
		return count;
	}


	public void setName(String name) {
		this.name = name;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public String getExternalId() {
		return externalId;
	}

	/**
	 * Replaces a null list, which the explicit constructors allow, and returns the live backing
	 * list, not a copy.
	 */
	public List getItems() {
		if (items == null)
			items = new ArrayList();
		return items;
	}

	public String getUser() {
		return user;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCityState() {
		return formatCityState(city, state);
	}

	/**
	 * Adds ", " only when both parts are present: ("Denver", "CO") gives "Denver, CO", (null,
	 * "CO") gives "CO", ("Denver", "") gives "Denver", and two nulls give "".
	 */
	public static String formatCityState(String city, String state) {
		String cityState = "";
		if (city != null)
			cityState = city;
		if (state != null && state.length() > 0)
			if (cityState.length() > 0)
				cityState += ", " + state;
			else
				cityState += state;
		return cityState;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(description);
		dest.writeString(externalId);
		dest.writeString(user);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(postalCode);
		dest.writeByte((byte) (isPublic ? 1 : 0));
		// Items go last as a typed list, after the eight strings and the one-byte flag.
		dest.writeTypedList(items);
	}

	protected WishList(Parcel in) {
		name = in.readString();
		id = in.readString();
		description = in.readString();
		externalId = in.readString();
		user = in.readString();
		city = in.readString();
		state = in.readString();
		postalCode = in.readString();
		isPublic = in.readByte() == 1;
		items = new ArrayList();
		// Rebuilds items with WishListItem.CREATOR, so the list must hold only WishListItem
		// objects when it is written.
		in.readTypedList(items, WishListItem.CREATOR);
	}

	public static final Creator CREATOR = new WishListCreator();

}
