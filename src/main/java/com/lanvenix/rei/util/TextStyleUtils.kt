/*
 * Turns a TextView's strikethrough on or off without changing its other paint flags.
 */
package com.lanvenix.rei.util

import android.graphics.Paint
import android.widget.TextView

fun TextView.strikethrough(value: Boolean) {
    paintFlags = if (value) {
        paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    } else {
        paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
}
