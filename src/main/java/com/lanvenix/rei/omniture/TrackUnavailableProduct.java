/*
 * Tracks a visit to an unavailable product as an error page, adding event35, setting the channel
 * to "error" and labeling prop1 and eVar25.
 */
package com.lanvenix.rei.omniture;

import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.util.OmnitureImpl;

public class TrackUnavailableProduct extends TrackEvent {

	private final ProductDetails product;

	public TrackUnavailableProduct(ProductDetails product, boolean isOutlet) {
		super(isOutlet);
		this.product = product;
	}

	@Override
	protected void addEvents() {
		super.addEvents();
		OmnitureImpl.addEvent(omni, "event35");
	}
	
	@Override
	protected void addProps() {
		super.addProps();
		omni.prop1 = omni.eVar25 = "product_unavailable";
		omni.channel = "error";
	}

	@Override
	protected String getPageName() {
		// Has no store prefix, unlike product details pages: "error:product unavailable:trail
		// shoe_123".
		return "error:product unavailable:"+product.getProductDescription().toLowerCase()+"_"+product.getSku();
	}

}
