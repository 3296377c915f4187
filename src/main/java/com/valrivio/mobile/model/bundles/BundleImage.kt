/*
 * Describes one media image with a required mediaId and featured flag, plus optional color, size
 * limits, swatches and uri.
 */
package com.valrivio.mobile.model.bundles

data class BundleImage(
        val color: Color?,
        val featured: Boolean,
        val maxHeight: Int?,
        val maxWidth: Int?,
        val mediaId: String,
        val status: String?,
        val swatchColors: List<String>?,
        val title: String?,
        val type: String?,
        val uri: String?
)
