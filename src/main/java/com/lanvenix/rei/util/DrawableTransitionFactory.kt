/*
 * Glide transition factory that cross-fades a drawable only when it came from the REMOTE data
 * source. Cached, local or any other source, including null, gets no transition.
 */
package com.lanvenix.rei.util

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.NoTransition
import com.bumptech.glide.request.transition.TransitionFactory

class DrawableTransitionFactory : TransitionFactory<Drawable> {
    override fun build(dataSource: DataSource?, isFirstResource: Boolean): com.bumptech.glide.request.transition.Transition<Drawable> {
        return when (dataSource) {
            DataSource.REMOTE -> {
                DrawableCrossFadeFactory.Builder().build().build(dataSource, isFirstResource)
            }
            else -> {
                NoTransition.get()
            }
        }
    }

}
