/*
 * Glide options built on DrawableTransitionFactory, so only remote loads cross-fade.
 */
package com.lanvenix.rei.util

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

fun getDefaultTransitionOptions(): DrawableTransitionOptions {
    return DrawableTransitionOptions.with(DrawableTransitionFactory())
}
