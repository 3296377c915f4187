package com.valrivio.mobile.model.classandevent;

import unnamed.ci;

/**
 * Same fields as Location but a separate type, so a change to one isn't carried over to the other.
 * lat and lng read 0.0 when unset.
 */
public class MeetingLocation {

	@ci("city")
	private String city;

	@ci("directions")
	private Object directions;

	@ci("isStore")
	private boolean isStore;

	@ci("lat")
	private double lat;

	@ci("lng")
	private double lng;

	@ci("name")
	private String name;

	@ci("state")
	private String state;

	@ci("storeNumber")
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
