/*
 * Shows CheckoutAddressObjUI items in a RecyclerView, one BillingAddressView per row, each built
 * with the shared listener and filled through bind when a row is shown or reused; setItems
 * replaces the whole list and redraws every row.
 */
package com.lanvenix.rei.ui.checkout.billingAddresses

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class BillingAddressAdapter(addressesObjUIs: ArrayList<CheckoutAddressObjUI>, private val listener: BillingAddressView.BillingAddressListener?) : RecyclerView.Adapter<BillingAddressAdapter.BillingAddressViewHolder>() {
    private lateinit var mDatas: ArrayList<CheckoutAddressObjUI>

    /**
     * Runs setItems so that mDatas is assigned before the RecyclerView asks for a count or binds a
     * row.
     */
    init {
        setItems(addressesObjUIs)
    }

    override fun onBindViewHolder(holder: BillingAddressViewHolder, position: Int) {
        val item = mDatas[position]
        holder.view.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillingAddressViewHolder {
        return BillingAddressViewHolder(BillingAddressView(parent.context, listener))
    }

    fun setItems(items: ArrayList<CheckoutAddressObjUI>) {
        // Keeps the caller's list itself, not a copy, so later edits to that list appear only
        // after another notify call.
        this.mDatas = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = if (mDatas != null) mDatas.size else 0

    inner class BillingAddressViewHolder(val view: BillingAddressView) :
            RecyclerView.ViewHolder(view)
}
