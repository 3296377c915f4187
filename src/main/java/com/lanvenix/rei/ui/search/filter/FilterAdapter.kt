/*
 * Adapts a list of FilterItem values into RecyclerView rows. setItems swaps in the whole list,
 * onCreateViewHolder inflates a row wired to the shared click callback, and onBindViewHolder hands
 * each position's item to its holder.
 */
package com.lanvenix.rei.ui.search.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvenix.rei.R

class FilterAdapter(
    private val context: Context,
    private val clickListener: ((filterItem: FilterItem) -> Unit)
) :
    RecyclerView.Adapter<FilterViewHolder>() {

    /**
     * Starts empty, so getItemCount reports zero until setItems is first called.
     */
    private var items = emptyList<FilterItem>()

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FilterViewHolder {
        return FilterViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_filter_item, parent, false),
            clickListener
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(value: List<FilterItem>) {
        items = value
        notifyDataSetChanged()
    }
}
