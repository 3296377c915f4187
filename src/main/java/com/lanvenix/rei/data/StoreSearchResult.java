/*
 * Pairs a store with its distance from a search center, plus an optional product availability that
 * can be set after the search.
 */
package com.lanvenix.rei.data;

import java.io.Serializable;

public class StoreSearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final StoreFront storeFront;
	private final float distance; // distance in miles.
	private ProductAvailability availability = null;
	
	public StoreSearchResult(StoreFront store, final float metersFromCenter) {
		this.storeFront = store;
		// Converts meters to miles at 1609.344 meters per mile, so 3218.688 meters gives 2.0.
		this.distance = metersFromCenter / 1609.344f;
	}
	
	public StoreFront getStore() {
		return this.storeFront;
	}

	public float getDistance() {
		return this.distance;
	}
	
	public boolean isAvailabitySet() {
	    return availability != null;
	}

	public ProductAvailability getAvailability() {
        // An unset availability reads as UNKNOWN; isAvailabitySet tells that case apart from an
        // explicit UNKNOWN.
        return availability == null ? ProductAvailability.UNKNOWN : availability;
	}
		
	public void setAvailability(ProductAvailability availability) {
		this.availability = availability;
	}
}
