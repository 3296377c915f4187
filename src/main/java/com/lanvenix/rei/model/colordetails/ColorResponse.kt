/*
 * Describes one color option; isSelected is declared in the class body, so equals, hashCode and
 * copy ignore it.
 */
package com.lanvenix.rei.model.colordetails

data class ColorResponse(
    val colorFamily: String,
    val imageURIs: List<String>?,
    val sampleSku: String?,
    val swatchColors: List<String>?,
    val swatchURI: String?,
    val vendorColorName: String?
) { var isSelected: Boolean = false }
