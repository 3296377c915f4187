/*
 * Feeds a RecyclerView with unfulfillment items, one UnfulfillmentView card per item, bound by
 * position from a list held by reference.
 */
package com.lanvenix.rei.ui.checkout.unfulfillment

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvenix.rei.model.checkout.UnfulfillmentCheckoutItemUI

class UnfulfillmentAdapter(items: ArrayList<UnfulfillmentCheckoutItemUI>) :
    RecyclerView.Adapter<UnfulfillmentAdapter.UnfulfillmentViewHolder>() {
    /**
     * This is null only until the init block below runs. The init block must stay after this
     * declaration, because Kotlin runs initializers in text order and a later declaration would
     * reset the list to null.
     */
    private var items: ArrayList<UnfulfillmentCheckoutItemUI>? = null
    inner class UnfulfillmentViewHolder(val cartCardView: UnfulfillmentView) : RecyclerView.ViewHolder(cartCardView)

    init {
        setItems(items)
        notifyItemRangeInserted(0, this.items!!.size)
    }

    override fun onBindViewHolder(holder: UnfulfillmentViewHolder, position: Int) {
        holder.cartCardView.bind(items!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnfulfillmentViewHolder {
        val context = parent.context
        return UnfulfillmentViewHolder(UnfulfillmentView(context))
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    fun setItems(items: ArrayList<UnfulfillmentCheckoutItemUI>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items!!.size
    }
}
