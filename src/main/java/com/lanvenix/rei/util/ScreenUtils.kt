/*
 * Gives the full display size as a Rect at the origin, re-read from system resources on each
 * access.
 */
package com.lanvenix.rei.util

import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics

private val displayMetrics: DisplayMetrics
    get() = Resources.getSystem().displayMetrics

val screenBounds: Rect
    get() {
        return displayMetrics.let {
            Rect(0, 0, it.widthPixels, it.heightPixels)
        }
    }
