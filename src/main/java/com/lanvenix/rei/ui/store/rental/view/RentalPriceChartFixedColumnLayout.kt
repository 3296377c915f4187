/*
 * Draws one-pixel divider lines over the children of a chart's fixed columns, after the children
 * themselves are drawn. Each visible row after the first, which RentalCategoryPriceGroupView
 * treats as the header, gets a line along its bottom spanning the canvas width. A final line uses
 * the layout's own right and bottom.
 */
package com.lanvenix.rei.ui.store.rental.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.util.isVisible

class RentalPriceChartFixedColumnLayout @JvmOverloads constructor(context: Context, attbrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attbrs, defStyleAttr) {

    /**
     * One paint and one rect are reused for every divider, so drawing allocates nothing.
     */
    private val dividerPaint = Paint().apply {
        strokeWidth = 1.0f
        style = Paint.Style.FILL_AND_STROKE
        color = ContextCompat.getColor(context, R.color.divider_color)
    }

    private val dividerRect = Rect()

    init {
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        for (i in 0 until childCount) {
            getChildAt(i).run {
                // Rows hidden by the show-more logic get no divider.
                if (i > 0 && isVisible(this)) {
                    dividerRect.set(0, bottom-1, canvas.width, bottom)
                    canvas.drawRect(dividerRect, dividerPaint)
                }
            }
        }

        // Line on right edge
        dividerRect.set(right-1, 0, right, bottom)
        canvas.drawRect(dividerRect, dividerPaint)
    }

}
