/*
 * Availability states for a SKU. Sku parcels them by ordinal, so their order matters.
 */
package com.valrivio.mobile.model.product;

import com.google.gson.annotations.SerializedName;

public enum SkuStatus {
	@SerializedName("AVAILABLE")	AVAILABLE,
	@SerializedName("BACKORDER")	BACKORDER,
	@SerializedName("PRE_ORDER")	PRE_ORDER,
	@SerializedName("UNAVAILABLE")	UNAVAILABLE
}
