/*
 * Lays out one chip per applied refinement followed by a clear-all chip, and after each measure
 * pass may widen every chip slightly. bindRefinements rebuilds the children from scratch on each
 * call. onMeasure posts equalizeRowWidths, which reads the children's measured widths once layout
 * has run.
 */
package com.lanvenix.rei.ui.search.refinement

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.lanvenix.rei.model.AppliedRefinement
import com.lanvenix.rei.model.SearchResult

import unnamed.NoArgFunction
import unnamed.UnaryFunction

class SearchRefinementContainerView : LinearLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null): super(context, attrs)

    // When a child only narrowly overflows the available width, every child is widened by 15px.
    private fun equalizeRowWidths(widthMeasureSpec: Int) {
        // Posted so it runs after the current measure and layout, when the measuredWidth values
        // are set.
        post {
            if (childCount == 0) return@post

            val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
            var lastWidth = paddingLeft
            var biggestBuffer: View? = null

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val projectedValue = lastWidth + child.measuredWidth
                // Only the first child that starts inside the width and ends past it is tested,
                // because after that lastWidth exceeds parentWidth and the first condition fails.
                // Example: with width 400, padding 10 and chips of 200, 180 and 30, the chips end
                // at 210, 390 and 420; the third leaves a 10px gap, which is under 30, so all
                // chips widen.
                if (lastWidth + 1 <= parentWidth && projectedValue > parentWidth) {
                    if (parentWidth - lastWidth < 30 || projectedValue - parentWidth < 30) {
                        biggestBuffer = child
                        break
                    }
                }
                lastWidth = projectedValue
            }

            if (biggestBuffer != null) {
                for (index in 0 until childCount) {
                    val child = getChildAt(index)
                    val newWidth = child.measuredWidth + (15)
                    val params = child.layoutParams
                    params.width = newWidth
                    child.layoutParams = params
                }
            }
        }
    }

    fun bindRefinements(
        searchResult: SearchResult,
        includeCategory: Boolean,
        deleteItemCallback: UnaryFunction<AppliedRefinement, Unit>,
        deleteAllCallback: NoArgFunction<Unit>
    ) {
        removeAllViews()
        var refinementCount = 0
        if (searchResult.appliedRefinements.isNotEmpty()) {
            searchResult.appliedRefinements.forEach {
                // Stores refinements are never shown, and category ones only when includeCategory
                // is set; both names are compared ignoring case.
                if (!it.canonicalName.equals("stores", true) &&
                    (includeCategory || !"category".equals(it.canonicalName, true))) {
                    val view = RefinementItemView(context)
                    view.bind(it, UnaryFunction { deleteItemCallback.invoke(it) })
                    this.addView(view)
                    refinementCount++
                }
            }
        }

        // The clear-all chip goes last and only when at least one chip was added, and the count
        // picks its singular or plural text.
        if (refinementCount > 0) {
            val clearAllView = ClearAllFilterItemView(context)
            clearAllView.updateCount(refinementCount)
            clearAllView.setOnClickListener(ClearAllClickListener(deleteAllCallback))
            this.addView(clearAllView)
        }

        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        equalizeRowWidths(widthMeasureSpec)
    }
}
