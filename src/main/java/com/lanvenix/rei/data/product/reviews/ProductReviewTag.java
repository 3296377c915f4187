/*
 * Reads one review tag's text (key "$") and its count from a JSON object and orders tags by count,
 * highest first; equal counts compare as 0.
 */
package com.lanvenix.rei.data.product.reviews;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductReviewTag implements Comparable<ProductReviewTag>{
	private final String tagName;
	private final int count;

	public ProductReviewTag(JSONObject tag) throws JSONException {
		this.tagName = tag.getString("$");
		this.count = tag.getInt("count");
	}
	public String getTagName() {
		return tagName;
	}
	public int getCount() {
		return count;
	}
	@Override
	public int compareTo(ProductReviewTag another) {
		// The comparison is reversed, so counts 5 and 2 give -1 for the tag with 5, and sorting
		// puts it first.
		return count < another.count ? 1 : count > another.count ? -1 : 0;
	}
	
}
