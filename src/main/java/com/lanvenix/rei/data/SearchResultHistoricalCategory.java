/*
 * Holds one entry of a search's category history: its integer level, its "id" string and its name
 * taken from "$". A missing key makes the constructor throw.
 */
package com.lanvenix.rei.data;

import org.json.JSONObject;

public class SearchResultHistoricalCategory {
	private int level;
	private String categoryID;
	private String name;
	
	public SearchResultHistoricalCategory(JSONObject json) throws Exception {
		level = json.getInt("level");
		categoryID = json.getString("id");
		name = json.getString("$");
	}

	public int getLevel() {
		return level;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public String getName() {
		return name;
	}

}
