/*
 * Data holder for a content document's metadata; keywords is typed Any, so its JSON shape is not
 * fixed here.
 */
package com.valrivio.mobile.model.brand

data class ContentBrand(

        var canonicalHandleUUID: String,
        var canonicalPath: String,
        var createdBy: String,
        var creationDate: String,
        var encodedCanonicalHandlePath: String,
        var encodedLogicalPath: String,
        var keywords: Any,
        var lastModifiedDate: String,
        var live: Boolean,
        var template: String
)
