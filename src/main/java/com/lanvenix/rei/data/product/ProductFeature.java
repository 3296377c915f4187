/*
 * Holds one product feature's text and its "sequence" number read from JSON, and orders features
 * by ascending sequence, with equal sequences comparing as 0. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.lanvenix.rei.data.product;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductFeature implements Serializable, Comparable<ProductFeature> {

	private static final long serialVersionUID = 1L;
	private final int sequence;
	private final String text;
	
	public ProductFeature(JSONObject json) throws JSONException {
		sequence = json.getInt("sequence");
		text = json.getString("$");
	}

	public int getSequence() {
		return sequence;
	}

	public String getText() {
		return text;
	}

    @Override
    public int compareTo(ProductFeature another) {
        if (sequence > another.sequence) {
            return 1;
        } else if (sequence < another.sequence) {
            return -1;
        } else {
            return 0;
        }
    }
}
