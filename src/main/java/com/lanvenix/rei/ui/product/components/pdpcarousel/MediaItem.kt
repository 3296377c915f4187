/*
 * Serializable carousel entries: a photo known by its media id, or a video with its URL, thumbnail
 * and embed code.
 */
package com.lanvenix.rei.ui.product.components.pdpcarousel

import java.io.Serializable

sealed class MediaItem : Serializable {
    class PhotoItem(val mediaId: String, color: String?, size: String?) : MediaItem()
    class VideoItem(val videoUrl: String, videoSource: String, val videoThumbnail: String, val embedCode: String) : MediaItem()
}
