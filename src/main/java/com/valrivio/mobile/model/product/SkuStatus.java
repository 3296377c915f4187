package com.valrivio.mobile.model.product;

import unnamed.ci;

/**
 * Declaration order matters because Sku parcels these by ordinal: AVAILABLE is 0 and UNAVAILABLE
 * is 3.
 */
public enum SkuStatus {
	@ci("AVAILABLE")	AVAILABLE,
	@ci("BACKORDER")	BACKORDER,
	@ci("PRE_ORDER")	PRE_ORDER,
	@ci("UNAVAILABLE")	UNAVAILABLE
}
