/*
 * Pairs a cartType value with its display string.
 */
package com.lanvenix.rei.model.classevent

data class CartType(val cartType: String, val display: String)
