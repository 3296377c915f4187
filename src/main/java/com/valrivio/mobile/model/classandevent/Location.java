/*
 * Describes where an event is held: city, state, name, coordinates, store flag, store number, and
 * directions as an untyped Object. Missing numeric keys give 0, so a coordinate of 0.0 may mean
 * the key was absent. The isStore getter is named isIsStore.
 */
package com.valrivio.mobile.model.classandevent;

import com.google.gson.annotations.SerializedName;

public class Location {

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
