/*
 * Lays out children in a horizontal row and resizes every child before each measure pass. Children
 * get equal width and a height 1.1 times that width. Sizes are derived from the screen width taken
 * once at construction.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.screenBounds

class ProductMediaThumbnailContainerView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null) :
        LinearLayout(context, set) {

    /**
     * Only the left padding is subtracted.
     */
    private val screenAvailableWidth = screenBounds.width() - paddingLeft
    private val thumbnailSize = AndroidUtil.dipToPx(context, 100)

    init {
        orientation = HORIZONTAL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var thumbWidth = thumbnailSize

        // Example: 300px thumbnails, 1000px available, 4 children gives 1200 > 1000. Integer
        // division gives 1000/300 = 3, so width = 1000/3.5 = 285 and height = 313, leaving about
        // three and a half thumbnails across.
        if (thumbWidth * childCount > screenAvailableWidth) {
            val fractionWidth = screenAvailableWidth / thumbWidth
            thumbWidth = (screenAvailableWidth / (fractionWidth + 0.5)).toInt()
        }

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams
            val thumbHeight = (thumbWidth * 1.1).toInt()
            // Params are reassigned only on change, because setting layoutParams requests another
            // layout pass.
            if (params.width != thumbWidth || params.height != thumbHeight) {
                params.width = thumbWidth
                params.height = thumbHeight
                child.layoutParams = params
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
