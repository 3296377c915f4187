/*
 * Draws a centred row of filled circles, one per promo in the attached pager, and gives the circle
 * at the pager's current real index the active colour. Assigning pager moves this view's
 * page-change and adapter-change listeners onto the new pager and then redraws. Page selection and
 * adapter swaps both call invalidate, so onDraw reads the pager's state afresh on every draw. The
 * height is sized to one circle diameter plus the vertical padding.
 */
package com.lanvenix.rei.ui.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lanvenix.rei.R
import kotlin.math.min

class HomeMarketingPromoIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {
    private val radius: Int
    private val spacing: Int
    private val inactiveColor: Int
    private val activeColor: Int
    private val paint: Paint

    var pager: HomeMarketingPromoViewPager? = null
        set(value) {
            // The listeners are removed from the old pager before they are added to the new one,
            // so a replaced pager no longer triggers redraws here.
            field?.removeOnPageChangeListener(this)
            field?.removeOnAdapterChangeListener(this)

            value?.addOnPageChangeListener(this)
            value?.addOnAdapterChangeListener(this)

            field = value

            invalidate()
        }

    init {
        radius = context.resources.getDimensionPixelOffset(R.dimen.marketing_promo_indicator_radius)
        spacing = context.resources.getDimensionPixelOffset(R.dimen.marketing_promo_indicator_spacing)
        inactiveColor = ContextCompat.getColor(context, R.color.marketing_promo_indicator)
        activeColor = ContextCompat.getColor(context, R.color.marketing_promo_indicator_selected)
        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        // A ViewGroup skips onDraw by default, and without this call the dots would never be
        // painted.
        setWillNotDraw(false)
    }

    override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
        invalidate()
    }

    /**
     * Scroll progress is ignored, so the active dot changes only when a page is selected and not
     * while the user drags.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onDraw(canvas: Canvas) {
        // When there is no pager, or its real index is null, the first dot is highlighted.
        val currentPosition = pager?.currentPromoIndex ?: 0
        // The layout editor preview always shows three dots.
        val pageCount = if (isInEditMode) 3 else pager?.promos?.size ?: 0
        val indicatorWidth = radius * 2
        val totalWidth = (pageCount * indicatorWidth) + (spacing * (pageCount - 1))
        // For example, with radius 4, spacing 6 and 3 pages, totalWidth is 3*8 + 6*2 = 36. On a
        // 100px wide view xOffset is 50 - 18 + 4 = 36, so the centres fall at 36, 50 and 64.
        val xOffset = width / 2f - totalWidth / 2f + radius
        val yOffset = height / 2f

        if (pageCount > 0) {
            for (i in 0 until pageCount) {
                val centerX = (i * indicatorWidth) + (i * spacing) + xOffset
                val centerY = yOffset

                paint.color = if(i == currentPosition) activeColor else inactiveColor

                canvas.drawCircle(centerX, centerY, radius.toFloat(), paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val vertPadding = paddingBottom + paddingTop
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Only the height is replaced, and the width from the super measurement is kept. For
        // example, radius 4 with 2px of padding at top and bottom wants 12px; under AT_MOST 10
        // this becomes 10, and under EXACTLY the given size is used.
        val desiredHeight = (radius * 2) + vertPadding

        val outputHeight = when(heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> min(desiredHeight, heightSize)
            MeasureSpec.UNSPECIFIED -> desiredHeight
            else -> desiredHeight
        }

        setMeasuredDimension(measuredWidth, outputHeight)
    }
}
