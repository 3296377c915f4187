/*
 * An image view that draws its image normally and then strokes a thin anti-aliased diagonal line
 * from the top-left to the bottom-right corner on top of it.
 */
package com.lanvenix.rei.ui.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SplashImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    val paint = Paint().apply {
        color = Color.parseColor("#2E2E2E")
        style = Paint.Style.STROKE
        strokeWidth = 2f
        isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Drawn after `super.onDraw`, so the line sits over the image and spans the view's current
        // width and height.
        canvas?.drawLine(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
