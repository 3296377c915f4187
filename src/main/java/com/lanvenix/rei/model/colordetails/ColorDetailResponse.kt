/*
 * Holds a list of color options with display settings; currentPosition is declared in the class
 * body, so equals, hashCode and copy ignore it.
 */
package com.lanvenix.rei.model.colordetails

data class ColorDetailResponse(
    val colors: List<ColorResponse>,
    val displayType: String,
    var featuredVendorColor: String?,
    val selectedColorFamily: Any?,
    val selectedVendorColor: Any?
) { var currentPosition: Int = 0 }
