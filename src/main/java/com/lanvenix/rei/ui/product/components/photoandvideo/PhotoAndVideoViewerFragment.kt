/*
 * Shows a product's photos and videos in a full-screen ViewPager2, with a horizontal strip of
 * thumbnails under it. newInstance stores the start position, media list and outlet flag in the
 * arguments, and onCreate reads them back and passes them to the view model. onViewCreated builds
 * the thumbnails and the pager adapter, then asks the view model to publish its state. The
 * observers set up in onCreateView then fill the adapter and move the pager to the stored page.
 * Each page change keeps the view model's page, the thumbnail selection and the strip's scroll
 * position in step.
 */
package com.lanvenix.rei.ui.product.components.photoandvideo

import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.lanvenix.rei.R
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.product.ProductVideoActivity
import com.lanvenix.rei.ui.product.components.pdpcarousel.MediaItem
import com.lanvenix.rei.util.ToastUtils
import com.lanvenix.rei.util.visible as setVisible
import kotlinx.android.synthetic.main.pdp_photos_and_videos.*
import org.apache.commons.lang3.StringUtils

class PhotoAndVideoViewerFragment : BaseLiveDataFragment() {

    private val viewModel by viewModels<PhotoAndVideoViewerViewModel>()
    /**
     * Multiplier applied to the display size before rounding in getScreenSizeKey; at 1.0 the key
     * is based on the raw display size.
     */
    private val sizeScale = 1.0

    private var pagerAdapter: PhotoAndVideoAdapter? = null
    private var initialPosition = 0
    /**
     * Set only by newInstance and not stored in the arguments. It is called with the pager's
     * current item in onDestroyView and cleared in onDestroy.
     */
    private var selectionCallback: ((Int) -> Unit)? = null
    private var mediaCarousels: List<MediaItem> = emptyList()
    /**
     * These fields are read in onCreate from the arguments that newInstance writes, so a re-created
     * fragment has them too.
     */
    private var outletLayout: Boolean = false

    /**
     * Runs for swipes, thumbnail taps and observer-driven jumps alike. Recording the page in the
     * view model means a later publishState restores this page rather than the starting one.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            viewModel.setCurrentPage(position)
            setThumbnailSelected(position)
            scrollToThumbnail(position)
        }
    }

    companion object Factory {
        fun newInstance(
            isOutlet: Boolean,
            startingPosition: Int,
            productMediaCarousels: List<MediaItem>,
            callback: ((Int) -> Unit)?
        ): PhotoAndVideoViewerFragment {
            val fragment = PhotoAndVideoViewerFragment().apply {
                arguments = Bundle().apply {
                    putInt("startingPosition", startingPosition)
                    putSerializable("productMediaCarousels", ArrayList(productMediaCarousels))
                    putBoolean("isOutlet", isOutlet)
                }
                selectionCallback = callback
            }

            return fragment
        }
    }

    override fun getViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId() = R.layout.pdp_photos_and_videos

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialPosition = requireArguments().getInt("startingPosition")
        @Suppress("UNCHECKED_CAST")
        mediaCarousels = requireArguments().getSerializable("productMediaCarousels") as List<MediaItem>
        outletLayout = requireArguments().getBoolean("isOutlet")
        // This only stores the values; observers receive nothing until publishState runs from
        // onViewCreated.
        viewModel.setPageAndMedia(initialPosition, mediaCarousels)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (outletLayout) {
            // The outlet layout hides the barcode menu item.
            menu.findItem(R.id.menu_barcode).isVisible = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both observers use the view's lifecycle, so they are dropped when the view is destroyed
        // and registered again if it is re-created.
        viewModel.getMediaLiveData().observe(viewLifecycleOwner, Observer { data ->
            setAdapterItems(data)
        })
        viewModel.getPageLiveData().observe(viewLifecycleOwner, Observer { data ->
            viewPager.setCurrentItem(data, false)
        })
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        setActivityTitle(R.string.photo_and_videos)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The thumbnails are built from the fragment's own list, not from the view model's later
        // published list.
        bindThumbnails(mediaCarousels)

        // The adapter gets a screen size key and a handler that opens the player for tapped video
        // items.
        pagerAdapter = PhotoAndVideoAdapter(getScreenSizeKey()) {
            openVideoPlayer(it)
        }

        viewPager.apply {
            adapter = pagerAdapter
            // Keeps up to three pages on each side of the current one alive, so nearby media stays
            // loaded while swiping.
            offscreenPageLimit = 3
            registerOnPageChangeCallback(pageChangeListener)
            // The pager starts fully transparent and fades in to opaque over 1000 ms.
            alpha = 0f
            animate().apply {
                duration = 1000
                alpha(1f)
            }.start()
        }
        viewModel.publishState()
    }

    override fun onDestroy() {
        super.onDestroy()

        selectionCallback = null
    }

    override fun onDestroyView() {
        viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        // Reports the last page shown back to whoever created the fragment, before the view goes
        // away.
        selectionCallback?.invoke(viewPager.currentItem)
        super.onDestroyView()
    }

    private fun setAdapterItems(mediaItems: List<MediaItem>) {
        pagerAdapter?.setItems(mediaItems)
    }

    private fun bindThumbnails(mediaCarousels: List<MediaItem>) {
        // Clearing first stops thumbnails from doubling up when the view is created again.
        photoVideoItemsContainer.removeAllViews()
        mediaCarousels.forEachIndexed { index, mediaItm ->
            val mediaItem = PhotoAndVideoViewerFragment@ PhotoMediaThumbnailView(
                photoVideoItemsContainer.context,
                outletLayout,
                mediaItm
            ) {
                // Smooth-scrolls the pager to the tapped item and marks its thumbnail at once. The
                // page callback then repeats the selection and scrolls the strip.
                viewPager.setCurrentItem(index, true)
                setThumbnailSelected(index)
            }
            photoVideoItemsContainer.addView(mediaItem)
        }
        // A single item needs no strip, so the strip is shown only for two or more items.
        horizontalBottomView.setVisible(mediaCarousels.size > 1)
    }

    private fun getScreenSizeKey(): String {
        val display = activity!!.windowManager.defaultDisplay
        val displaySize = Point()
        // Below this API level the size comes from the display's width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(displaySize)
        } else {
            displaySize.x = display.width
            displaySize.y = display.height
        }
        //round width and height down to the nearest hundred
        val totalW = ((displaySize.x * sizeScale).toInt() / 100) * 100
        val totalH = ((displaySize.y * sizeScale).toInt() / 100) * 100
        return if (totalW != totalH) "${totalW}x$totalH" else "$totalW"
    }

    private fun openVideoPlayer(mediaItem: MediaItem) {
        // Photo items do nothing here. A video with an empty embed code shows an error toast
        // instead of opening the player.
        if (mediaItem is MediaItem.VideoItem) {
            if (StringUtils.isNotEmpty(mediaItem.embedCode)) {
                startActivity(ProductVideoActivity.createIntent(context, mediaItem.embedCode))
            } else {
                ToastUtils.showToastResource(R.string.product_video_error)
            }
        }
    }

    // Scrolls the thumbnail strip so that the thumbnail at the given position becomes visible
    private fun scrollToThumbnail(position: Int) {
        for (i in 0 until photoVideoItemsContainer.childCount) {
            val child = photoVideoItemsContainer.getChildAt(i)
            if (i == position) {
                val scrollLocation = Rect()
                horizontalBottomView.getHitRect(scrollLocation)

                // The strip scrolls only when the target thumbnail is not visible at all.
                if (!child.getLocalVisibleRect(scrollLocation)) {
                    if (i > 0) {
                        val prevChild = photoVideoItemsContainer.getChildAt(i - 1)
                        val prevBounds = Rect()
                        horizontalBottomView.getHitRect(prevBounds)
                        if (prevChild.getLocalVisibleRect(prevBounds)) {
                            // If the previous thumbnail is visible, the user is moving forward, so
                            // the target's right edge is aligned with the strip's right edge. For
                            // example, x=500, width=100 and a strip 360 wide scroll to 240.
                            horizontalBottomView.smoothScrollTo(
                                child.x.toInt() + child.width - horizontalBottomView.width,
                                0
                            )
                        } else {
                            // Otherwise the target's left edge is aligned with the strip's left
                            // edge.
                            horizontalBottomView.smoothScrollTo(
                                child.x.toInt(),
                                0
                            )
                        }
                    } else {
                        horizontalBottomView.smoothScrollTo(
                            child.x.toInt(),
                            0
                        )
                    }
                }
            }
        }
    }

    private fun setThumbnailSelected(position: Int) {
        for (i in 0 until photoVideoItemsContainer.childCount) {
            val child = photoVideoItemsContainer.getChildAt(i)
            // Exactly one thumbnail is selected for an in-range position; an out-of-range position
            // leaves all of them unselected.
            child.isSelected = position == i
        }
    }
}
