/*
 * A horizontal scroller that rebuilds a row of ClassEventItemView cards whenever classesAndEvents
 * is assigned. Tapping a card passes its event to classEventSelectedCallback. On each measure it
 * sets every card's width from the carousel's own measured width, so the cards follow the
 * carousel's size.
 */
package com.lanvenix.rei.ui.classevent.store

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout

class ClassesEventsCarouselView : HorizontalScrollView {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Read when a card is tapped, so it may be assigned before or after the list.
     */
    var classEventSelectedCallback: ((ClassEvent) -> Unit)? = null

    /**
     * Any assignment, even of the same list, discards and rebuilds all cards.
     */
    var classesAndEvents: List<ClassEvent> = emptyList()
        set(value) {
            field = value

            showClassEvents(value)
        }

    constructor(context: Context) : super(context) {
        // Both constructors hide the scrollbar and inflate the same layout.
        setHorizontalScrollBarEnabled(false)
        LayoutInflater.from(context).inflate(R.layout.classes_events_carousel_view, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setHorizontalScrollBarEnabled(false)
        LayoutInflater.from(context).inflate(R.layout.classes_events_carousel_view, this, true)
    }

    private fun showClassEvents(list: List<ClassEvent>) {
        (findCachedView(ViewIds.lnClassesEventsContainer) as EqualHeightLinearLayout).removeAllViews()
        // The sequence is lazy; forEach drives it, so each card is built and added in list order.
        list
                .asSequence()
                .map { classEvent ->
                    val classEventItemView = ClassEventItemView(classEvent, context)
                    classEventItemView.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            classEventSelectedCallback?.invoke(classEvent)
                        }
                    });

                    classEventItemView
                }
                .forEach {
                    (findCachedView(ViewIds.lnClassesEventsContainer) as EqualHeightLinearLayout).addView(it)
                }
        invalidate()
    }

    private fun resizeItems() {
        // With zero or one card, the card spans the width minus spacing_small; with more, a
        // seventh is taken off by integer division, so 1080 gives 1080 - 154 = 926.
        var width = if ((findCachedView(ViewIds.lnClassesEventsContainer) as EqualHeightLinearLayout).getChildCount() <= 1) {
            measuredWidth - resources.getDimensionPixelSize(R.dimen.spacing_small)
        } else {
            measuredWidth - (measuredWidth / 7)
        }

        val carouselItems = (findCachedView(ViewIds.lnClassesEventsContainer) as EqualHeightLinearLayout)
        val carouselCount = carouselItems.getChildCount()
        for (i in 0 until carouselCount) {
            val carouselItem = carouselItems.getChildAt(i)
            val layoutParams = carouselItem.layoutParams
            layoutParams.width = width
            // Reassigning layoutParams requests a new layout, so the new widths take effect on the
            // following pass.
            carouselItem.layoutParams = layoutParams
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super.onMeasure so that measuredWidth holds this pass's width.
        resizeItems()
    }

    // Caches findViewById lookups; a missing view is looked up again next time.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
