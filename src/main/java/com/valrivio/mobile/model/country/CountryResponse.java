/*
 * Holds one country as Gson reads it from JSON: a code, a name and the list of its state or
 * province entries, each mapped to a StateProvince object.
 */
package com.valrivio.mobile.model.country;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CountryResponse {
	@SerializedName("code")
	private String code;
	@SerializedName("name")
	private String name;
	/**
	 * Null when the JSON has no such key.
	 */
	@SerializedName("stateProvinces")
	private List<StateProvince> stateProvinces;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public List<StateProvince> getStateProvinces() {
		return this.stateProvinces;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStateProvinces(List<StateProvince> stateProvinces) {
		this.stateProvinces = stateProvinces;
	}
}
