package com.valrivio.mobile.model.events.cart;

import unnamed.ci;

/**
 * Has the same fields as MeetingLocation but is a separate type. A change to one is not reflected
 * in the other.
 */
public class Location {

	@ci("city")
	private String city;

	@ci("directions")
	private Object directions;

	@ci("isStore")
	private boolean isStore;

	/**
	 * lat and lng are primitive doubles, so missing coordinates read as 0.0 rather than null.
	 */
	@ci("lng")
	private double lng;

	@ci("name")
	private String name;

	@ci("state")
	private String state;

	@ci("lat")
	private double lat;

	@ci("storeNumber")
	private int storeNumber;

	public String getCity(){
		return city;
	}

	public Object getDirections(){
		return directions;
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

	public double getLat(){
		return lat;
	}

	public int getStoreNumber(){
		return storeNumber;
	}

	/**
	 * The field is named isStore, so its accessors are isIsStore and setIsStore.
	 */
	public boolean isIsStore() {
		return isStore;
	}

	@Override
 	public String toString(){
		return 
			"Location{" + 
			"storeNumber = '" + storeNumber + '\'' + 
			",lng = '" + lng + '\'' + 
			",isStore = '" + isStore + '\'' +
			",directions = '" + directions + '\'' + 
			",city = '" + city + '\'' + 
			",name = '" + name + '\'' + 
			",state = '" + state + '\'' + 
			",lat = '" + lat + '\'' + 
			"}";
		}

	public void setCity(String city){
		this.city = city;
	}

	public void setDirections(Object directions){
		this.directions = directions;
	}

	public void setIsStore(boolean isStore) {
		this.isStore = isStore;
	}

	public void setLng(double lng){
		this.lng = lng;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setState(String state){
		this.state = state;
	}

	public void setLat(double lat){
		this.lat = lat;
	}

	public void setStoreNumber(int storeNumber){
		this.storeNumber = storeNumber;
	}
}
