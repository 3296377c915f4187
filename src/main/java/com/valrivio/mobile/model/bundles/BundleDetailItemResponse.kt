/*
 * Gathers brand, media, review summary, SKUs and a string-keyed price map into one mutable record;
 * the object fields start null.
 */
package com.valrivio.mobile.model.bundles

class BundleDetailItemResponse {
    var brand: BundleBrand? = null
    var media: BundleMedia? = null
    var reviewSummary: BundleReviewSummary? = null
    var skus: List<SkuDetail>? = null
    var stylePrice: Map<String, BundlePrice>? = null
    var styleId: String = ""
    var merchName: String = ""
    var name: String = ""
}
