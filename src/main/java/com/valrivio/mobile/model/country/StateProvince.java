package com.valrivio.mobile.model.country;

import com.google.gson.annotations.SerializedName;

/**
 * Has no setters, and isMilitary is false unless it is assigned.
 */
public class StateProvince {
	@SerializedName("code")
	String code;
	@SerializedName("isMilitary")
	boolean isMilitary;
	@SerializedName("name")
	String name;

	public String getCode() {
		return this.code;
	}

	public String getName() {
		return this.name;
	}

	public boolean isMilitary() {
		return this.isMilitary;
	}

	/**
	 * The name is the display text (state spinners), as for the country.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
