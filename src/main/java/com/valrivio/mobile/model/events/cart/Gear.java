/*
 * Describes an activity's equipment as three lists of item strings (provided, optional, required)
 * plus two boolean flags, all filled by Gson from the matching JSON keys.
 */
package com.valrivio.mobile.model.events.cart;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Gear {

	/**
	 * Boolean flags default to false when their key is absent, so a missing flag reads as no
	 * requirement.
	 */
	@SerializedName("requiresKayak")
	private boolean requiresKayak;

	/**
	 * Lists stay null, not empty, when their key is missing, so check for null before iterating.
	 */
	@SerializedName("provided")
	private List<String> provided;

	@SerializedName("requiresBike")
	private boolean requiresBike;

	@SerializedName("optional")
	private List<String> optional;

	@SerializedName("required")
	private List<String> required;

	public List<String> getOptional(){
		return optional;
	}

	public List<String> getProvided(){
		return provided;
	}

	public List<String> getRequired(){
		return required;
	}

	public boolean isRequiresBike(){
		return requiresBike;
	}

	public boolean isRequiresKayak(){
		return requiresKayak;
	}

	/**
	 * Prints all five fields in declaration order, each in single quotes.
	 */
	@Override
 	public String toString(){
		return 
			"Gear{" + 
			"requiresKayak = '" + requiresKayak + '\'' + 
			",provided = '" + provided + '\'' + 
			",requiresBike = '" + requiresBike + '\'' + 
			",optional = '" + optional + '\'' + 
			",required = '" + required + '\'' + 
			"}";
		}

	public void setOptional(List<String> optional){
		this.optional = optional;
	}

	public void setProvided(List<String> provided){
		this.provided = provided;
	}

	public void setRequired(List<String> required){
		this.required = required;
	}

	public void setRequiresBike(boolean requiresBike){
		this.requiresBike = requiresBike;
	}

	public void setRequiresKayak(boolean requiresKayak){
		this.requiresKayak = requiresKayak;
	}
}
