/*
 * Adapts an optional no-argument callback into a click listener; taps do nothing when the callback
 * is null.
 */
package com.lanvenix.rei.ui.order.history.view

import android.view.View
import unnamed.NoArgFunction

internal class TrackShipmentClickListener(
        private val clicked: NoArgFunction<Unit>?
) : View.OnClickListener {

    override fun onClick(view: View) {
        clicked?.invoke()
    }

}
