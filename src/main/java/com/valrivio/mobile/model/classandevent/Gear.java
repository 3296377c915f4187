/*
 * Lists an event's gear as Gson parses it: provided and required items as strings, optional items
 * as untyped objects, and flags for needing a bike or kayak, which are false when absent.
 */
package com.valrivio.mobile.model.classandevent;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Gear {

	@SerializedName("optional")
	private List<Object> optional;

	@SerializedName("provided")
	private List<String> provided;

	@SerializedName("required")
	private List<String> required;

	@SerializedName("requiresBike")
	private boolean requiresBike;

	@SerializedName("requiresKayak")
	private boolean requiresKayak;

	public List<Object> getOptional(){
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
}
