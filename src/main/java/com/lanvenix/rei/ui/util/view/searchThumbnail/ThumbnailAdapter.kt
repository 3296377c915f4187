/*
 * Backs the thumbnail pager. It holds a list of image URLs, loads each page's image with Glide,
 * and reports any tap through the single callback given at construction. setItems replaces the
 * whole list and redraws every page.
 */
package com.lanvenix.rei.ui.util.view.searchThumbnail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import unnamed.NoArgFunction

class ThumbnailAdapter constructor(val selectedCallback: NoArgFunction<Unit>) : RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>() {

    private var items = listOf<String>()

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        // For a position past the end of the list, this check shows the unavailable image instead
        // of throwing.
        if (items.size > position) {
            val url = items[position]
            // The signature from CacheKeys.dailyCacheKey() becomes part of Glide's cache key, so a
            // changed value makes cached images load again.
            Glide.with(holder.itemView.context).load(url).placeholder(R.drawable.ic_photo_loading)
                .error(R.drawable.photo_unavailable).fallback(R.drawable.photo_unavailable).fitCenter()
                .signature(CacheKeys.dailyCacheKey()).into(holder.thumbnailView)
        } else {
            holder.thumbnailView.setImageResource(R.drawable.photo_unavailable)
        }
        // The callback gets no position, so every page reports the same selection.
        holder.containerView.setOnClickListener { selectedCallback() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_thumbnail_item_view, parent, false)
        return ThumbnailViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun setItems(value: List<String>) {
        items = value
        // notifyDataSetChanged rebinds every page, because no diff is computed.
        notifyDataSetChanged()
    }

    class ThumbnailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnailView = itemView.findViewById<ImageView>(R.id.imgThumbnail)
        val containerView = itemView.findViewById<RelativeLayout>(R.id.containerView)
    }
}
