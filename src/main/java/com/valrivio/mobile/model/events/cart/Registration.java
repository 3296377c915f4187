/*
 * Reports a registration status string, a uri and an availableSpots count, all read by Gson from
 * JSON.
 */
package com.valrivio.mobile.model.events.cart;

import com.google.gson.annotations.SerializedName;

public class Registration {

	/**
	 * An absent availableSpots key leaves 0, so a missing count reads the same as a zero the JSON
	 * sends.
	 */
	@SerializedName("availableSpots")
	private int availableSpots;

	@SerializedName("status")
	private String status;

	@SerializedName("uri")
	private String uri;

	public int getAvailableSpots(){
		return availableSpots;
	}

	public String getStatus(){
		return status;
	}

	public String getUri(){
		return uri;
	}

	/**
	 * Prints availableSpots, then uri, then status, which is not declaration order.
	 */
	@Override
 	public String toString(){
		return 
			"Registration{" + 
			"availableSpots = '" + availableSpots + '\'' + 
			",uri = '" + uri + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}

	public void setAvailableSpots(int availableSpots){
		this.availableSpots = availableSpots;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public void setUri(String uri){
		this.uri = uri;
	}
}
