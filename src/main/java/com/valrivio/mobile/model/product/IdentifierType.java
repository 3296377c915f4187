/*
 * Identifier kinds; parcels store the constant's ordinal position.
 */
package com.valrivio.mobile.model.product;

public enum IdentifierType {
	UPC
}
