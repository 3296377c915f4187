/*
 * Shows a list of media items in a RecyclerView, where each row is either a zoomable photo or a
 * video thumbnail. setItems replaces the list and redraws every row. onCreateViewHolder inflates
 * the same layout for both kinds, and onBindViewHolder picks bindPhoto or bindVideo by the item's
 * type. Each of those shows one container and hides the other, because rows are recycled between
 * kinds. Taps pass the row's item to clickedCallback.
 */
package com.lanvenix.rei.ui.product.components.photoandvideo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.ui.product.components.pdpcarousel.MediaItem
import com.lanvenix.rei.ui.util.view.PhotoImageTarget
import com.lanvenix.rei.util.visible as setVisible
import unnamed.UrlBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * imageSize is passed as the value after "size" in each photo URL. clickedCallback receives the
 * item of a tapped row.
 */
class PhotoAndVideoAdapter(
    private val imageSize: String,
    val clickedCallback: (MediaItem) -> Unit
) : RecyclerView.Adapter<PhotoAndVideoAdapter.PhotoVideoViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private var items: List<MediaItem> = listOf()

    private fun bindPhoto(
        photo: MediaItem.PhotoItem,
        holder: PhotoVideoViewHolder
    ) {
        // The loading indicator is shown before the request starts and is then handed to
        // PhotoImageTarget along with the scale view.
        holder.loadingImage.setVisible(true)
        val context = holder.subsamplingView.context
        val url = UrlBuilder.build("media", "uuid", photo.mediaId, "size", imageSize)

        // downloadOnly makes Glide deliver the fetched image as a file instead of a drawable. The
        // signature becomes part of the cache key, so entries cached under a different key value
        // are not reused.
        val request = Glide.with(context)
            .downloadOnly()
            .load(url)
            .placeholder(R.drawable.pdp_loading)
            .error(R.drawable.ic_photo_coming_soon)
            .fallback(R.drawable.ic_photo_coming_soon)
            .signature(CacheKeys.dailyCacheKey())

        request.into(PhotoImageTarget(holder.subsamplingView, holder.loadingImage))

        // Both containers are set on every bind, because a recycled holder may still show the
        // other kind of media.
        holder.imageContainer.setVisible(true)
        holder.videoContainer.setVisible(false)
    }

    private fun bindVideo(
        video: MediaItem.VideoItem,
        holder: PhotoVideoViewHolder
    ) {
        val request = Glide.with(holder.playImage.context)
            .load(video.videoThumbnail)
            .placeholder(R.drawable.pdp_loading)
            .error(R.drawable.ic_photo_coming_soon)
            .fallback(R.drawable.ic_photo_coming_soon)
            .fitCenter()
            .signature(CacheKeys.dailyCacheKey())

        // Cross-fades the thumbnail in over the placeholder.
        request.transition(DrawableTransitionOptions.withCrossFade())
        request.into(holder.youtubeImage)

        holder.imageContainer.setVisible(false)
        holder.videoContainer.setVisible(true)
    }

    override fun onBindViewHolder(holder: PhotoVideoViewHolder, position: Int) {
        val item = items[position]
        // An item of any other type is not bound, so the row keeps whatever the recycled holder
        // showed last.
        if (item is MediaItem.PhotoItem) {
            bindPhoto(item, holder)
        } else if (item is MediaItem.VideoItem) {
            bindVideo(item, holder)
        }
        // The listener is replaced on each bind, so a recycled row reports the item it now
        // displays.
        holder.itemView.setOnClickListener { clickedCallback(items[position]) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoVideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.pdp_photo_video_item_view,
            parent, false
        )
        return PhotoVideoViewHolder(view)
    }

    /**
     * Keeps the given list reference and rebinds every row, since no per-item change is computed.
     */
    fun setItems(data: List<MediaItem>) {
        items = data
        this.notifyDataSetChanged()
    }

    /**
     * Looks up the views once, when the holder is created. Every row holds both the photo and the
     * video views.
     */
    class PhotoVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val playImage= itemView.findViewById<ImageView>(R.id.imgPlay)
        val youtubeImage = itemView.findViewById<ImageView>(R.id.imgYoutube)

        val imageContainer = itemView.findViewById<ViewGroup>(R.id.imageContainer)
        val videoContainer = itemView.findViewById<ViewGroup>(R.id.videoContainer)

        val subsamplingView = itemView.findViewById<SubsamplingScaleImageView>(R.id.subSamplingScaleImageView)
        val loadingImage = itemView.findViewById<ImageView>(R.id.imgLoading)
    }
}
