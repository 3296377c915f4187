package com.valrivio.mobile.model.classandevent;

import unnamed.ci;

/**
 * availableSpots defaults to 0, so an unset count reads the same as no spots left.
 */
public class Registration {

	@ci("availableSpots")
	private int availableSpots;

	@ci("status")
	private String status;

	@ci("uri")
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
