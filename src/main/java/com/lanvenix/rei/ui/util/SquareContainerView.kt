/*
 * A frame layout kept square: the width spec is passed again as the height spec, so a width
 * measured at exactly 300px gives a height of 300px.
 */
package com.lanvenix.rei.ui.util

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure square container measuring by width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
