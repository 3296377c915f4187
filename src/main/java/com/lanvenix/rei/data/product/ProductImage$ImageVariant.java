/*
 * Lists image renditions; each identifier is both the JSON field name and the key in
 * ProductImage's URL map.
 */
package com.lanvenix.rei.data.product;

public enum ProductImage$ImageVariant {
	LARGE("large"),
	PRODUCT_PAGE("product"),
	REFERENCE("reference"),
	HIGH_RES("hiRes");

	private final String identifier;

	private ProductImage$ImageVariant(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
