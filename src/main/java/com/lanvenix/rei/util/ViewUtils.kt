/*
 * View helpers for visibility, relative padding and the theme's selectable background; setVisible
 * and isVisible are plain-function forms of the extensions.
 */
package com.lanvenix.rei.util

import android.R
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

fun View.selectableItemBackground(): Drawable? {
    val outValue = TypedValue()
    // Uses the framework attribute and resolves references, so resourceId points at a loadable
    // drawable.
    context.theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
    return ContextCompat.getDrawable(context, outValue.resourceId)
}

fun View.visible(): Boolean = visibility == View.VISIBLE
fun View.invisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}
/**
 * Each padding setter passes its value straight to setPaddingRelative and keeps the other three
 * current paddings.
 */
fun View.setPaddingBottom(paddingDp: Int) = setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingDp)
fun View.setPaddingStart(paddingDp: Int) = setPaddingRelative(paddingDp, paddingTop, paddingEnd, paddingBottom)
fun View.setPaddingTop(paddingDp: Int) = setPaddingRelative(paddingStart, paddingDp, paddingEnd, paddingBottom)
/**
 * This hides with GONE, which frees the layout space, while invisible(Boolean) uses INVISIBLE,
 * which keeps it.
 */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
fun setVisible(view: View, visible: Boolean) = view.visible(visible)
fun isVisible(view: View) = view.visible()
