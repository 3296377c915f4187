/*
 * Draws one carousel page indicator: a dot, or a slightly larger play icon when the constructor
 * flag is set, tinted with a color resource that starts as the unselected color.
 */
package com.lanvenix.rei.ui.product.components.pdpcarousel

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.util.AndroidUtil
import kotlinx.android.synthetic.main.pdp_indicator_item.view.*

class PDPIndicatorItemView
/**
 * isPlayButton is read only during init, so the indicator's kind is fixed at construction.
 */
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, isPlayButton: Boolean = false) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.pdp_indicator_item, this, true)

        val params = indicatorView.layoutParams

        // 9 dp for the play icon and 7 dp for a dot, converted to pixels for this device's
        // density.
        val size =
                AndroidUtil.dipToPx(context, if (isPlayButton) 9 else 7)

        params.height = size
        params.width = size

        indicatorView.layoutParams = params

        indicatorView.setImageResource(if (isPlayButton) R.drawable.ic_play_button else R.drawable.ic_page_dot)

        setIndicatorColor(R.color.unselected_indicator)
    }

    // color is a color resource id, not a color value; it is resolved through the context before
    // it is applied as a tint.
    fun setIndicatorColor(color: Int) {
        ImageViewCompat.setImageTintList(indicatorView, ColorStateList.valueOf(ContextCompat.getColor(context, color)))
    }
}
