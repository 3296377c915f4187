/*
 * Holds one search breadcrumb read from a JSON object's "label" and "history" strings; if either
 * key is missing, the constructor throws.
 */
package com.lanvenix.rei.data;

import org.json.JSONObject;

public class SearchResultCrumb {
	private String myLabel;
	private String myHistoryURLFragment;
	public SearchResultCrumb(JSONObject json) throws Exception {
		myLabel = json.getString("label");
		myHistoryURLFragment = json.getString("history");
	}
	public String getMyHistoryURLFragment() {
		return myHistoryURLFragment;
	}
	public String getMyLabel() {
		return myLabel;
	}
}
