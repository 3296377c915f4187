/*
 * Holds a product splash page read from JSON, a "type" string and its HTML; both keys are
 * required.
 */
package com.lanvenix.rei.data.product;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSplashPage {
	
	private String type;
	private String html;

	public ProductSplashPage(JSONObject object) throws JSONException {
		type = object.getString("type");
		html = object.getString("html");
	}

	public String getType() {
		return type;
	}

	public String getHtml() {
		return html;
	}

}
