/*
 * Wraps a free-text search string and renders it as a Uri-encoded "q=" query fragment.
 */
package com.lanvenix.rei.model;

import android.net.Uri;

public class ProductSearch implements URLSafe {
	private final String searchString;

	public ProductSearch(String searchString) {
		this.searchString = searchString;
	}

	public String getSearchString() {
		return searchString;
	}

	@Override
	public String getURLSafeFragment() {
		return "q=" + Uri.encode(searchString);
	}
}
