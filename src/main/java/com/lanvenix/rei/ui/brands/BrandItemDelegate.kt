/*
 * Adapter delegate that inflates one brand row per item and binds a Brand to it. Every view holder
 * gets the same click callback from the constructor. Because isForItem accepts any item, this
 * delegate renders every position of the list it is registered with.
 */
package com.lanvenix.rei.ui.brands

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valrivio.mobile.model.nav.Brand
import com.lanvenix.rei.R
import unnamed.ListItemDelegate

class BrandItemDelegate(
    context: Context,
    clickListener: (Brand) -> Unit
) : ListItemDelegate<Brand, Brand, BrandViewHolder>() {
    private val inflater: LayoutInflater
    private val clickListener: (Brand) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup): BrandViewHolder {
        val view = inflater.inflate(
            R.layout.view_brands_item,
            parent,
            false
        )
        return BrandViewHolder(
            view,
            clickListener
        )
    }

    override fun isForItem(
        item: Brand,
        items: MutableList<Brand>,
        position: Int
    ): Boolean {
        // Unconditional: no Brand is ever left for another delegate.
        return true
    }

    override fun onBindItem(
        brand: Brand,
        holder: BrandViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(brand)
    }

    init {
        inflater = LayoutInflater.from(context)
        this.clickListener = clickListener
    }
}
