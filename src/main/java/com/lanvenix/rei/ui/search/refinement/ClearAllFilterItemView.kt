/*
 * Row that inflates its own layout and shows either the plural or singular clear-filters text.
 */
package com.lanvenix.rei.ui.search.refinement

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds

internal class ClearAllFilterItemView: FrameLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.clear_all_filter_item_view, this, true)
    }

    fun updateCount(count: Int) {
        // A count above 1 picks the plural string; 1, 0 or a negative count all get the singular
        // one.
        findViewById<TextView>(ViewIds.lblContent).text = if (count > 1) context.getString(R.string.clear_all_filters) else context.getString(R.string.clear_filter)
    }
}
