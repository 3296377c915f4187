/*
 * Same shape as Program: a sub-program's id and name from JSON.
 */
package com.valrivio.mobile.model.events.cart;

import com.google.gson.annotations.SerializedName;

public class SubProgram {

	@SerializedName("id")
	private int id;

	@SerializedName("name")
	private String name;

	public int getId(){
		return id;
	}

	/**
	 * Null when the JSON has no "name".
	 */
	public String getName(){
		return name;
	}
}
