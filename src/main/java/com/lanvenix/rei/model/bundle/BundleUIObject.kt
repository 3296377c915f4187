/*
 * Mutable display holder for a bundle's text, search URL, type and items. The type starts as
 * UNKNOWN and the item list starts empty.
 */
package com.lanvenix.rei.model.bundle

class BundleUIObject{
    var title: String = ""
    var description: String = ""
    var seeAllBundleText: String = ""
    var searchUrl: String = ""
    var type: BUNDLE_TYPE = BUNDLE_TYPE.UNKNOWN
    var items: List<BundleItemUIObject> = emptyList()
}
