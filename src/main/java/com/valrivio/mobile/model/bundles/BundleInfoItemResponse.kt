/*
 * Pairs a label, search URL and integer type with related style strings.
 */
package com.valrivio.mobile.model.bundles

data class BundleInfoItemResponse(
        val label: String,
        val relatedStyles: List<String>,
        val searchUrl: String,
        val type: Int
)
