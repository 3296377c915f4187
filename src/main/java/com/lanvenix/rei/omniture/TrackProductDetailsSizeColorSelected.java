/*
 * Tracks choosing a size and color variation. The page name takes the " _selected" suffix, prop6
 * becomes "prod_selected", and eVar58 holds the chosen variation's SKU instead of the product's.
 */
package com.lanvenix.rei.omniture;

import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductVariation;

public class TrackProductDetailsSizeColorSelected extends TrackProductDetails {
	
	private ProductVariation variation;

	public TrackProductDetailsSizeColorSelected(boolean isOutlet,
			ProductDetails product, ProductVariation variation) {
		super(isOutlet, product, TrackProductDetailsTab.SELECTED);
		this.variation = variation;
	}

	@Override
	protected String getProp6() {
		return "prod_selected";
	}
	
	@Override
	protected void addProps() {
		super.addProps();
		omni.eVar58 = Long.toString(variation.getSku());
	}

}
