/*
 * Display side of the carousel: a media list with its start page, or an error text.
 */
package com.lanvenix.rei.ui.product.components.pdpcarousel

interface ProductCarouselView {
    fun showError(error: String)
    fun showMedia(data: List<MediaItem>, position: Int)
}
