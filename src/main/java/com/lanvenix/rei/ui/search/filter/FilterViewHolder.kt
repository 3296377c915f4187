/*
 * Shows a FilterItem's title and subtitle and forwards row taps to the callback.
 */
package com.lanvenix.rei.ui.search.filter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.view_filter_item.view.*

class FilterViewHolder(
    view: View,
    private val clickListener: ((filterItem: FilterItem) -> Unit)
) : RecyclerView.ViewHolder(view) {


    // Reset on every bind so a recycled row reports its current item.
    fun bind(filterItem: FilterItem) {
        itemView.setOnClickListener { clickListener(filterItem) }
        itemView.lblTitle.text = filterItem.title
        itemView.lblSubTitle.text = filterItem.subtitle
    }
}
