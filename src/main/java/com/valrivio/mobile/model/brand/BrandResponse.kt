/*
 * Gson wrapper that reads one string from a JSON key that is a content path.
 */
package com.valrivio.mobile.model.brand

import com.google.gson.annotations.SerializedName

data class BrandResponse(
        @field:SerializedName("/content/documents/hippocms/content/mobile-app/brand-list")
        var data: String
)
