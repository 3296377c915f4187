/*
 * Mutable display data for one bundle item identified by sku. Price range and thumbnail start
 * null, text starts empty and numbers start at zero.
 */
package com.lanvenix.rei.model.bundle

import com.lanvenix.rei.model.PriceRange

class BundleItemUIObject(val sku: String) {
    var priceRange: PriceRange? = null
    var thumbnailUrl: String? = null
    var brandName: String = ""
    var productName: String = ""
    var numOfReview: Int = 0
    var rating: Double = 0.0
}
