/*
 * A single thumbnail tile for one media item. It inflates its layout, loads a photo or video
 * preview with Glide, and reports taps to the supplied callback. Its border drawable changes
 * whenever setSelected is called, which the viewer fragment does for every tile when the page
 * changes. Outlet tiles use a different selected border; all tiles share the same unselected one.
 */
package com.lanvenix.rei.ui.product.components.photoandvideo

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.lanvenix.rei.R
import com.lanvenix.rei.ui.product.components.pdpcarousel.MediaItem
import com.lanvenix.rei.util.visible as setVisible
import kotlinx.android.synthetic.main.photo_media_thumbnail_view.view.*
import unnamed.UrlBuilder

@SuppressLint("ViewConstructor")
class PhotoMediaThumbnailView(
    context: Context,
    outletLayout: Boolean,
    productMediaCarousel: MediaItem,
    val selectedCallback: (MediaItem) -> Unit
) : LinearLayout(context) {
    private val selectedBackground =
        if (outletLayout) {
            R.drawable.bg_media_thumbnail_border_outlet_selected
        } else {
            R.drawable.bg_media_thumbnail_border_selected
        }
    private val unselectedBackground = R.drawable.bg_media_thumbnail_border_unselected

    init {
        LayoutInflater.from(context).inflate(R.layout.photo_media_thumbnail_view, this, true)
        bindMedia(productMediaCarousel)
    }

    /**
     * Overridden so that any change to the selected state also swaps the container's border
     * drawable.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val background = if (selected) selectedBackground else unselectedBackground
        mediaThumbnailContainer.setBackgroundResource(background)
    }

    private fun bindMedia(productMediaCarousel: MediaItem) {
        // The whole container is the tap target, and it passes back the item this tile was built
        // with.
        mediaThumbnailContainer.setOnClickListener {
            selectedCallback.invoke(productMediaCarousel)
        }

        when (productMediaCarousel) {
            is MediaItem.PhotoItem -> bindImage(productMediaCarousel)
            is MediaItem.VideoItem -> bindVideo(productMediaCarousel)
        }
    }

    private fun bindImage(productMediaCarousel: MediaItem.PhotoItem) {
        val mediaId = productMediaCarousel.mediaId
        imgThumbnail.let {
            // The photo URL is built from the media id and the pager image size in pixels, given
            // as a string.
            val imageUrl = UrlBuilder.buildUrl(
                "media",
                "uuid",
                mediaId,
                "size",
                it.context.resources.getDimensionPixelSize(R.dimen.product_details_pager_image_size).toString()
            )
            // The placeholder shows while loading; the "coming soon" image is used on a load error
            // or a null URL.
            Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.ic_photo_zoom_default)
                .error(R.drawable.ic_photo_coming_soon)
                .fallback(R.drawable.ic_photo_coming_soon)
                .into(it)

            // Photos hide the play icon. Tiles are never rebound, so it only needs setting once.
            imgPlayVideo.setVisible(false)
        }
    }

    private fun bindVideo(productMediaCarousel: MediaItem.VideoItem) {
        imgThumbnail.let {
            // Videos load their thumbnail URL directly, with the same placeholder and error images
            // as photos.
            Glide.with(context)
                .load(productMediaCarousel.videoThumbnail)
                .placeholder(R.drawable.ic_photo_zoom_default)
                .error(R.drawable.ic_photo_coming_soon)
                .fallback(R.drawable.ic_photo_coming_soon)
                .into(it)
        }
        imgPlayVideo.setVisible(true)
    }
}
