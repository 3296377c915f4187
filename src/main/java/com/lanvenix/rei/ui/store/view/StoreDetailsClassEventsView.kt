/*
 * Shows a horizontally scrolling row with one ClassEventItemView per class event and forwards taps
 * through two optional callbacks. Assigning classEvents rebuilds the row and requests layout. Each
 * measure pass then sizes every item from the scroll view's measured width rather than from the
 * item's content.
 */
package com.lanvenix.rei.ui.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import com.lanvenix.rei.R
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.ui.classevent.store.ClassEventItemView
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout

class StoreDetailsClassEventsView @JvmOverloads constructor(context: Context,
                                  attrs: AttributeSet? = null,
                                  defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    var seeAllClickListener: (() -> Unit)? = null
    var classEventClickListener: ((ClassEvent) -> Unit)? = null

    /**
     * Any assignment, including null or the same list again, discards every item view and builds
     * new ones.
     */
    var classEvents: List<ClassEvent>? = null
        set(value) {
            field = value
            populateClassEvents(field)
        }

    init {
        View.inflate(context, R.layout.view_store_details_class_events, this)
        // Its initializer has already run, so classEvents is always null here and this call only
        // empties the row.
        populateClassEvents(classEvents)

        findViewById<Button>(R.id.classEventsSeeAllButton).setOnClickListener {
            seeAllClickListener?.invoke()
        }
    }

    private fun createClassEventItemViews(classEvents: List<ClassEvent>): List<ClassEventItemView> {

        return classEvents.mapTo(ArrayList(classEvents.size)) { classEvent ->
            ClassEventItemView(classEvent, context).apply {
                setOnClickListener {
                    // The listener is read on each tap, so one assigned after the items were built
                    // still receives clicks.
                    classEventClickListener?.invoke(classEvent)
                }
            }
        }
    }

    private fun populateClassEvents(classEvents: List<ClassEvent>?) {

        findViewById<EqualHeightLinearLayout>(R.id.classEventsItemsView).removeAllViews()

        classEvents?.let {
            val views = createClassEventItemViews(classEvents)

            for (view in views) {
                findViewById<EqualHeightLinearLayout>(R.id.classEventsItemsView).addView(view)
            }
        }

        requestLayout()
    }

    private fun updateItemWidths() {

        val itemWidth: Int? = findViewById<EqualHeightLinearLayout>(R.id.classEventsItemsView)
                .children
                .firstOrNull()?.measuredWidth

        val availableWidth = findViewById<HorizontalScrollView>(R.id.classEventsScrollView).measuredWidth
        val columnCount = findViewById<EqualHeightLinearLayout>(R.id.classEventsItemsView).childCount
        // With several items, narrow each one so the next item peeks into view
        val spacing = if (columnCount > 1) (availableWidth / 7) else resources.getDimensionPixelSize(R.dimen.spacing_small)
        // For example, a 700 px scroll view with three items gives spacing 100 and 600 px items,
        // while a single item loses only spacing_small.
        val newItemWidth = availableWidth - spacing

        // With no children this does nothing; otherwise params change only when the first item's
        // measured width differs, so an unchanged width triggers no new layout.
        if (itemWidth == null || itemWidth != newItemWidth) {
            findViewById<EqualHeightLinearLayout>(R.id.classEventsItemsView).children.forEach { view -> view.updateLayoutParams { width = newItemWidth }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first so the scroll view's measured width is current before item widths are
        // derived from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        updateItemWidths()
    }
}
