/*
 * Draws one-pixel dividers over the rows of a chart's scrolling columns after the rows are drawn,
 * following the same row rule as the fixed column layout.
 */
package com.lanvenix.rei.ui.store.rental.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.TableLayout
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.util.isVisible

class RentalPriceChartScrollingColumnsLayout @JvmOverloads constructor(context: Context, attbrs: AttributeSet? = null)
    : TableLayout(context, attbrs) {

    private val dividerPaint = Paint().apply {
        strokeWidth = 1.0f
        style = Paint.Style.FILL_AND_STROKE
        color = ContextCompat.getColor(context, R.color.divider_color)
    }

    /**
     * Reused for every divider across draws.
     */
    private val dividerRect = Rect()

    init {
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        for (i in 0 until childCount) {
            getChildAt(i).run {
                // Inside run, bottom and width belong to the row, so each line spans that row's
                // width; the first row and hidden rows get no line.
                if (i > 0 && isVisible(this)) {
                    dividerRect.set(0, bottom-1, width, bottom)
                    canvas.drawRect(dividerRect, dividerPaint)
                }
            }
        }
    }
}
