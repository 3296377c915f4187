/*
 * Shows carousel media in a RecyclerView. Each row inflates one layout holding both a photo
 * container and a video container, and binding shows one of them and loads its image with Glide.
 * The list is swapped through updateMedias, and taps report the row's position along with the
 * list.
 */
package com.lanvenix.rei.ui.product.components.pdpcarousel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.util.visible as setVisible
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import unnamed.UnaryFunction
import unnamed.UrlBuilder

/**
 * clickedCallback gets a Pair of the position saved at bind time and the list the adapter holds
 * when the tap happens.
 */
class MediaAdapter(val clickedCallback: UnaryFunction<Pair<Int, List<MediaItem>>, Unit>) :
    RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

    /**
     * Empty until updateMedias is called, so the carousel starts with no rows.
     */
    private var medias: List<MediaItem> = emptyList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MediaViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pdp_product_carousel_item_view, parent, false)
        )

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val media = medias[position]
        // The sealed class has only these two subtypes, so every item is bound one way or the
        // other.
        if (media is MediaItem.PhotoItem) {
            bindPhoto(media, holder)
        } else if (media is MediaItem.VideoItem) {
            bindVideo(media, holder)
        }
        holder.itemView.setOnClickListener{clickedCallback(Pair(position, medias))}
    }

    private fun bindVideo(media: MediaItem.VideoItem, holder: MediaViewHolder) {
        // Loads the video's thumbnail image, not the video, into imgYoutube. A null or failing URL
        // shows the coming-soon drawable, and the signature keys the cached image to
        // CacheKeys.dailyCacheKey().
        Glide.with(holder.imgPhoto.context)
            .load(media.videoThumbnail)
            .placeholder(R.drawable.ic_photo_loading)
            .error(R.drawable.ic_photo_coming_soon)
            .fallback(R.drawable.ic_photo_coming_soon)
            .fitCenter()
            .signature(CacheKeys.dailyCacheKey())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.imgYoutube)
        // Both containers are set on every bind because holders are reused: a holder last bound to
        // a photo would otherwise keep its photo visible.
        holder.imageContainer.setVisible(false)
        holder.videoContainer.setVisible(true)
    }

    private fun bindPhoto(media: MediaItem.PhotoItem, holder: MediaViewHolder) {
        val photoView = holder.imgPhoto
        // The pager image dimension in pixels is sent as the size parameter, so the requested
        // image size follows the device's density.
        val imageSize = photoView.context.resources.getDimensionPixelSize(R.dimen.product_details_pager_image_size)
        val imageUrl = UrlBuilder.build("media", "uuid", media.mediaId, "size", imageSize.toString())
        Glide.with(photoView.context)
            .load(imageUrl)
            .placeholder(R.drawable.ic_photo_loading)
            .error(R.drawable.photo_unavailable)
            .fallback(R.drawable.photo_unavailable)
            .fitCenter()
            .signature(CacheKeys.dailyCacheKey())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.imgPhoto)
        holder.imageContainer.setVisible(true)
        holder.videoContainer.setVisible(false)
    }

    override fun getItemCount() = medias.size

    /**
     * Replaces the whole list. notifyDataSetChanged rebinds every visible row, since no per-item
     * difference is worked out.
     */
    fun updateMedias(data: List<MediaItem>) {
        this.medias = data
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does no view searches.
     */
    class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgPhoto: ImageView = itemView.findViewById(R.id.imgProduct)
        private val imgPlay: ImageView = itemView.findViewById(R.id.imgPlay)
        val imgYoutube: ImageView = itemView.findViewById(R.id.imgYoutube)
        val imageContainer: ViewGroup = itemView.findViewById(R.id.imageContainer)
        val videoContainer: ViewGroup = itemView.findViewById(R.id.videoContainer)
    }
}
