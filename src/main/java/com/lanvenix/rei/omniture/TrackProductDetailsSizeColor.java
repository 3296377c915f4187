/*
 * Tracks the size and color tab of the product details page. The page name gets the " _size and
 * color" suffix, prop6 gets a matching label, and prop40 records the source.
 */
package com.lanvenix.rei.omniture;

import com.lanvenix.rei.data.product.ProductDetails;

public class TrackProductDetailsSizeColor extends TrackProductDetails {

	protected final String source;

	public TrackProductDetailsSizeColor(ProductDetails product, boolean isOutlet, String source) {
		super(isOutlet,product,TrackProductDetailsTab.SIZE_COLOR);
		this.source = source;
	}

	@Override
	protected String getProp6() {
		return "prod_size and color";
	}

	@Override
	protected void addProps() {
		super.addProps();
		omni.prop40 = source;
	}

}
