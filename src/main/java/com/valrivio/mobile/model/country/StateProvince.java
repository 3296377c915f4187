package com.valrivio.mobile.model.country;

import unnamed.ci;

/**
 * Has no setters, and isMilitary is false unless it is assigned.
 */
public class StateProvince {
	@ci("code")
	String code;
	@ci("isMilitary")
	boolean isMilitary;
	@ci("name")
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
}
