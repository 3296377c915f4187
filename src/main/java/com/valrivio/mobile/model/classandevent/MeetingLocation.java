/*
 * Uses the same JSON keys and field types as Location, mapped the same way by Gson: city, state,
 * name, lat and lng, the store flag and number, and directions as an untyped Object. Absent
 * numbers read as 0 and an absent flag as false.
 */
package com.valrivio.mobile.model.classandevent;

import com.google.gson.annotations.SerializedName;

public class MeetingLocation {

	@SerializedName("city")
	private String city;

	@SerializedName("directions")
	private Object directions;

	@SerializedName("isStore")
	private boolean isStore;

	@SerializedName("lat")
	private double lat;

	@SerializedName("lng")
	private double lng;

	@SerializedName("name")
	private String name;

	@SerializedName("state")
	private String state;

	@SerializedName("storeNumber")
	private int storeNumber;

	public String getCity(){
		return city;
	}

	public Object getDirections(){
		return directions;
	}

	public boolean isIsStore(){
		return isStore;
	}

	public double getLat(){
		return lat;
	}

	public double getLng(){
		return lng;
	}

	public String getName(){
		return name;
	}

	public String getState(){
		return state;
	}

	public int getStoreNumber(){
		return storeNumber;
	}
}
