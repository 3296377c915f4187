/*
 * Tracks the main product details view. It adds the product-view events and records the navigation
 * source inside the products string.
 */
package com.lanvenix.rei.omniture;

import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.util.OmnitureImpl;

public class TrackProductDetailsMain extends TrackProductDetails{

	protected final String source;

	public TrackProductDetailsMain(boolean isOutlet, ProductDetails product, String source) {
		super(isOutlet,product);
		this.source = source;
	}

	@Override
	protected void addEvents() {
		super.addEvents();
		OmnitureImpl.addEvent(omni, "prodView,event3,event11");
	}

	@Override
	protected String getProductsString() {
		// SKU 123 with source "search" gives ";123;;;;eVar2=search".
		return super.getProductsString()+";;;;eVar2="+source;
	}

}
