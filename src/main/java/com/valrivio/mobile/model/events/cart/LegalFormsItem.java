/*
 * Gson-bound legal form: its name and the uri given for it.
 */
package com.valrivio.mobile.model.events.cart;

import com.google.gson.annotations.SerializedName;

public class LegalFormsItem {

	@SerializedName("name")
	private String name;

	@SerializedName("uri")
	private String uri;

	public String getName(){
		return name;
	}

	/**
	 * Null when the JSON has no "uri" key.
	 */
	public String getUri(){
		return uri;
	}
}
