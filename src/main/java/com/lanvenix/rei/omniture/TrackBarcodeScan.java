/*
 * Reports a barcode scan as a non-outlet event with no page name of its own, adding event76 and
 * putting the scanned SKU in eVar44.
 */
package com.lanvenix.rei.omniture;

import com.lanvenix.rei.util.OmnitureImpl;

public class TrackBarcodeScan extends TrackEvent {

	private final String sku;
	
	public TrackBarcodeScan(String sku) {
		super(false);
		this.sku = sku;
	}

	@Override
	protected String getPageName() {
		return null;
	}
	
	@Override
	protected void addEvents() {
		super.addEvents();
		OmnitureImpl.addEvent(omni, "event76");
	}
	
	@Override
	protected void addProps() {
		super.addProps();
		omni.eVar44 = sku;
	}

}
