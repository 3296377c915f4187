/*
 * RecyclerView adapter for the brand list that registers a single BrandItemDelegate. Each
 * setBrands call replaces the items wholesale and refreshes every row.
 */
package com.lanvenix.rei.ui.brands

import android.content.Context
import com.valrivio.mobile.model.nav.Brand
import unnamed.ListBackedAdapter

internal class BrandsAdapter(
    context: Context,
    clickListener: (Brand) -> Unit
) : ListBackedAdapter<List<Brand>>() {

    private var brands: List<Brand> = emptyList()

    init {
        delegatesManager.addDelegate(BrandItemDelegate(context, clickListener))
    }


    fun setBrands(brands: List<Brand>) {
        this.brands = brands
        items = brands
        notifyDataSetChanged()

    }
}
