/*
 * Holds the viewer's current page and media list while the fragment's view comes and goes.
 * setPageAndMedia seeds both, setCurrentPage follows page changes, and publishState later pushes
 * both to the fragment's observers.
 */
package com.lanvenix.rei.ui.product.components.photoandvideo

import android.os.Handler
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.product.components.pdpcarousel.MediaItem
import com.lanvenix.rei.ui.util.SingleEventLiveData

class PhotoAndVideoViewerViewModel() : BaseViewModel() {

    private var currentPage: Int = 0
    private var mediaList: List<MediaItem> = emptyList()
    private val pageLiveData = SingleEventLiveData<Int>()
    private val mediaLiveData = SingleEventLiveData<List<MediaItem>>()

    fun getPageLiveData() : SingleEventLiveData<Int> {
        return pageLiveData
    }

    fun getMediaLiveData() : SingleEventLiveData<List<MediaItem>> {
        return mediaLiveData
    }

    fun setPageAndMedia(page: Int, mediaItems : List<MediaItem>) {
        currentPage = page
        mediaList = mediaItems
    }

    fun publishState() {
        // The values arrive 100 ms later on the calling thread's looper. Media is sent before the
        // page, so the adapter has items when the page jump comes.
        Handler().postDelayed({
            mediaLiveData.value = mediaList
            pageLiveData.value = currentPage
        }, 100)
    }

    fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

}
