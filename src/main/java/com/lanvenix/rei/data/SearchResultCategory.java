/*
 * Holds one search result category read from JSON: its name is the Description object's "$" text
 * and its fragment comes from "urlSafe".
 */
package com.lanvenix.rei.data;

import org.json.JSONObject;

public class SearchResultCategory {
	private String myName;
	private String myURLSafeFragment;
	public SearchResultCategory(JSONObject json) throws Exception {
		myName = json.getJSONObject("Description").getString("$");
		myURLSafeFragment = json.getString("urlSafe");
	}
	public String getURLSafeFragment() {
		return myURLSafeFragment;
	}
	public String getName() {
		return myName;
	}
}
