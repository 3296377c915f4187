/*
 * Click listener that ignores the clicked view and runs the clear-all callback.
 */
package com.lanvenix.rei.ui.search.refinement

import android.view.View

import unnamed.NoArgFunction

internal class ClearAllClickListener (
    private val deleteAllCallback: NoArgFunction<Unit>
): View.OnClickListener {
    override fun onClick(v: View?) = deleteAllCallback.invoke()
}
