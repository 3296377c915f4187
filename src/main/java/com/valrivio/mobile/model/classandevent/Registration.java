/*
 * Holds an event's registration state: the available spots (0 when the key is absent), a status
 * string and a uri string.
 */
package com.valrivio.mobile.model.classandevent;

import com.google.gson.annotations.SerializedName;

public class Registration {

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
}
