/*
 * Tracks a nearest-store availability check that has no page name of its own. It always adds
 * event62 and event63, and adds event64 only when the product is available. eVar58 reports the SKU
 * passed to the constructor rather than the product's, alongside the location and zip code.
 */
package com.lanvenix.rei.omniture;

import android.location.Location;

import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.util.OmnitureImpl;

public class TrackProductDetailsNearestStoreAvailability extends TrackProductDetails {

	private long productSku;
	private boolean available;
	private String zipcode;
	private Location location;

	public TrackProductDetailsNearestStoreAvailability(boolean isOutlet,
			ProductDetails product, long productSku, boolean available,
			String zipcode, Location location) {
		super(isOutlet, product);
		this.productSku = productSku;
		this.available = available;
		this.zipcode = zipcode;
		this.location = location;
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	protected String getProp6() {
		return "prod_store avail";
	}

	@Override
	protected void addEvents() {
		super.addEvents();
		OmnitureImpl.addEvent(omni, "event62,event63");
		if(available) {
			OmnitureImpl.addEvent(omni, "event64");
		}
	}

	@Override
	protected void addProps() {
		super.addProps();
		// Uses the same latitude_longitude format as the find-more-stores event.
		omni.eVar42 = location.getLatitude()+"_"+location.getLongitude();
		omni.eVar58 = Long.toString(productSku);
		omni.eVar59 = zipcode;
	}

}
