/*
 * Shows a progress bar for carousel paging, hidden unless there are at least two media items.
 * setItems must come before updateProgress, because progress is computed as a share of the stored
 * item count.
 */
package com.lanvenix.rei.ui.product.components.pdpcarousel

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lanvenix.rei.R
import kotlinx.android.synthetic.main.pdp_indicator_container_view.view.*
import unnamed.ProgressRounder

class PDPCarouselIndicatorContainerView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    // Empty until setItems; while empty, updateProgress does nothing because no index is below a
    // size of zero.
    private var items: List<MediaItem> = listOf()

    init {
        visibility = View.INVISIBLE
        LayoutInflater.from(context).inflate(R.layout.pdp_indicator_container_view, this, true)
    }

    fun setItems(productMediaCarousels: List<MediaItem>) {
        items = productMediaCarousels
        visibility = if (productMediaCarousels.size > 1) View.VISIBLE else View.INVISIBLE
    }

    fun updateProgress(i: Int, animated: Boolean) {
        if (i < items.size) {
            // the bar is filled up to the selected item, as a percentage of all items
            val progress = (i + 1) * (100.0 / items.size)

            // setProgress with an animation flag exists only from API level N; older devices set
            // the value without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(ProgressRounder.round(progress), animated)
            } else {
                progressBar.progress = ProgressRounder.round(progress)
            }
        }
    }
}
