/*
 * A horizontal row of color cells that, when the cells would overflow the screen, shrinks every
 * `PDPColorCell` card to a smaller square before the normal measure. The sizes are fixed at
 * construction from the screen width and dp values.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.lanvenix.rei.ui.product.components.colorsize.colorpicker.PDPColorCell
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.screenBounds

class ColorPickerContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Read at construction, so it uses the left padding set by then and ignores right padding.
     */
    private val availableWidth = screenBounds.width() - paddingLeft
    private val cellSpacing: Int
    private val cellWidth: Int

    init {
        orientation = HORIZONTAL
        cellSpacing = AndroidUtil.dipToPx(context, 10)
        // Each cell's footprint is the 49dp card plus the 10dp spacing.
        cellWidth = AndroidUtil.dipToPx(context, 49) + cellSpacing
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (cellWidth * childCount > availableWidth)
        {
            // Example at density 1: availableWidth 400, cellWidth 59 and 8 children give 472 >
            // 400; 400 / 59 is 6 by integer division, so strictPeriod is 6.5.
            val strictPeriod = availableWidth / cellWidth + 0.5
            // Continuing: 400 / 6.5 ≈ 61.5, minus 10 spacing ≈ 51.5, truncated to 51px per side.
            val newWidth = ((availableWidth / strictPeriod) - cellSpacing).toInt()

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Only `PDPColorCell` children are resized, with width and height both set to make
                // the card square.
                if (child is PDPColorCell) {
                    val view = child.cardView
                    val layoutParams = child.cardView.layoutParams
                    // Set before the measure below, and only when it changes.
                    if (layoutParams.width != newWidth || layoutParams.height != newWidth) {
                        layoutParams.width = newWidth
                        layoutParams.height = newWidth
                        view.layoutParams = layoutParams
                    }
                }
            }
        }
        // Runs on both paths, so the children are measured with any sizes just assigned.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
