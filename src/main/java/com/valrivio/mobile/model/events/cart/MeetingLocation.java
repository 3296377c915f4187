/*
 * Holds a meeting point's name, city, state, coordinates and store details, read by Gson from the
 * same JSON keys that Location uses. The two classes share no type, so code written for one does
 * not accept the other.
 */
package com.valrivio.mobile.model.events.cart;

import com.google.gson.annotations.SerializedName;

public class MeetingLocation{

	@SerializedName("city")
	private String city;

	/**
	 * Object-typed, so Gson fills it with a map, list, String, Double, Boolean or null to match
	 * the JSON.
	 */
	@SerializedName("directions")
	private Object directions;

	@SerializedName("isStore")
	private boolean isStore;

	/**
	 * lng and lat default to 0.0 when missing, which is indistinguishable from a real zero
	 * coordinate.
	 */
	@SerializedName("lng")
	private double lng;

	@SerializedName("name")
	private String name;

	@SerializedName("state")
	private String state;

	@SerializedName("lat")
	private double lat;

	@SerializedName("storeNumber")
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
	 * The getter is named isIsStore because the field itself is named isStore; the JSON key is
	 * still "isStore".
	 */
	public boolean isIsStore() {
		return isStore;
	}

	@Override
 	public String toString(){
		return
			"MeetingLocation{" +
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
