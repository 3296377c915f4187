/*
 * Click listener bound to one applied refinement; it passes that refinement to the delete callback
 * whichever view fires it.
 */
package com.lanvenix.rei.ui.search.refinement

import android.view.View

import com.lanvenix.rei.model.AppliedRefinement

import unnamed.UnaryFunction

internal class DeleteClickListener (
    private val deleteCallback: UnaryFunction<AppliedRefinement, Unit>,
    private val appliedRefinement: AppliedRefinement
): View.OnClickListener {
    override fun onClick(view: View?) = deleteCallback.invoke(appliedRefinement)
}
