/*
 * Describes the user record nested in the create-user response, filled by Gson from the keys in
 * the SerializedName annotations. Several fields are declared as Object, so their Java type
 * depends on what the JSON holds. toString lists all ten fields.
 */
package com.valrivio.mobile.model.user.createuser;

import com.valrivio.mobile.model.user.Address;

import com.google.gson.annotations.SerializedName;

public class User {

	@SerializedName("address")
	private Address address;

	@SerializedName("logonId")
	private String logonId;

	/**
	 * Declared as Object, so Gson picks the type from the JSON value: a String, a Double for any
	 * number, a Boolean, a List, a map for a JSON object, or null. The same holds for the other
	 * Object fields below.
	 */
	@SerializedName("lastOrderedDate")
	private Object lastOrderedDate;

	@SerializedName("reiMemberNumber")
	private Object reiMemberNumber;

	@SerializedName("employeeId")
	private Object employeeId;

	@SerializedName("location")
	private Object location;

	/**
	 * A primitive long, so a missing id reads as 0.
	 */
	@SerializedName("id")
	private long id;

	@SerializedName("screenName")
	private Object screenName;

	@SerializedName("interests")
	private Object interests;

	/**
	 * Also a primitive long, so it defaults to 0 when absent from the JSON.
	 */
	@SerializedName("lastSessionDate")
	private long lastSessionDate;

	public User() {

	}

	public void setAddress(Address address){
		this.address = address;
	}

	public Address getAddress(){
		return address;
	}

	public void setLogonId(String logonId){
		this.logonId = logonId;
	}

	public String getLogonId(){
		return logonId;
	}

	public void setLastOrderedDate(Object lastOrderedDate){
		this.lastOrderedDate = lastOrderedDate;
	}

	public Object getLastOrderedDate(){
		return lastOrderedDate;
	}

	public void setReiMemberNumber(Object reiMemberNumber){
		this.reiMemberNumber = reiMemberNumber;
	}

	public Object getReiMemberNumber(){
		return reiMemberNumber;
	}

	public void setEmployeeId(Object employeeId){
		this.employeeId = employeeId;
	}

	public Object getEmployeeId(){
		return employeeId;
	}

	public void setLocation(Object location){
		this.location = location;
	}

	public Object getLocation(){
		return location;
	}

	public void setId(long id){
		this.id = id;
	}

	public long getId(){
		return id;
	}

	public void setScreenName(Object screenName){
		this.screenName = screenName;
	}

	public Object getScreenName(){
		return screenName;
	}

	public void setInterests(Object interests){
		this.interests = interests;
	}

	public Object getInterests(){
		return interests;
	}

	public void setLastSessionDate(long lastSessionDate){
		this.lastSessionDate = lastSessionDate;
	}

	public long getLastSessionDate(){
		return lastSessionDate;
	}

	/**
	 * Nested values such as address appear through their own toString, and a missing one prints as
	 * null.
	 */
	@Override
 	public String toString(){
		return 
			"User{" +
			"address = '" + address + '\'' + 
			",logonId = '" + logonId + '\'' + 
			",lastOrderedDate = '" + lastOrderedDate + '\'' + 
			",reiMemberNumber = '" + reiMemberNumber + '\'' + 
			",employeeId = '" + employeeId + '\'' + 
			",location = '" + location + '\'' + 
			",id = '" + id + '\'' + 
			",screenName = '" + screenName + '\'' + 
			",interests = '" + interests + '\'' + 
			",lastSessionDate = '" + lastSessionDate + '\'' + 
			"}";
		}
}
