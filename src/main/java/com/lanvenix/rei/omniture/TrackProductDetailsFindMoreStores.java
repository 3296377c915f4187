/*
 * Tracks a store availability lookup for a product. It reuses the product details props, then
 * replaces prop1 to prop3 with availability labels and the SKU, and records the location, SKU and
 * zip code. event64 is added only when the product is available.
 */
package com.lanvenix.rei.omniture;

import android.location.Location;

import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.util.OmnitureImpl;

public class TrackProductDetailsFindMoreStores extends TrackProductDetails {

	private boolean available;
	private String zipCode;
	private Location location;

	public TrackProductDetailsFindMoreStores(boolean isOutlet,
			ProductDetails product, boolean available,
			String zipCode, Location location) {
		super(isOutlet, product);
		this.available = available;
		this.zipCode = zipCode;
		this.location = location;
	}

	@Override
	protected String getPageName() {
		return getStoreName()+":store availability:"+getProductPageName();
	}

	@Override
	protected String getProp6() {
		return "prod_store avail";
	}

	@Override
	protected void addEvents() {
		super.addEvents();
		if(available) {
			OmnitureImpl.addEvent(omni, "event64");
		}
	}
	@Override
	protected void addProps() {
		// Runs first, so the level 1 to 3 category values it wrote to prop1 to prop3 are
		// overwritten below.
		super.addProps();
		omni.prop1 = "store availability";
		omni.prop2 = isOutlet ? "store availability outlet" : "store availability rei";
		omni.prop3 = Integer.toString(product.getSku());
		// Latitude and longitude joined by an underscore, for example "47.6_-122.3".
		omni.eVar42 = location.getLatitude()+"_"+location.getLongitude();
		omni.eVar58 = Long.toString(product.getSku());
		omni.eVar59 = zipCode;
	}
}
