/*
 * Wraps a mutable image list that starts empty rather than null.
 */
package com.valrivio.mobile.model.bundles

class BundleMedia {
    var images: List<BundleImage> = listOf()
}
