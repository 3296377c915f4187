/*
 * Base adapter that turns store data into a flat row list of RetailStore objects and Int header
 * resource ids. buildItems drops duplicate store numbers and stores without coordinates. It sorts
 * by distance when a location is given and by name otherwise, then puts the selected store on top.
 * getItemId gives each row an id from its store number or header resource id.
 */
package com.lanvenix.rei.ui.store

import android.location.Location
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.R
import unnamed.ListBackedAdapter

abstract class StoreListAdapter : ListBackedAdapter<List<Any>>() {
    var listener: StoreSelectListener? = null

    protected fun buildItems(stores: List<RetailStore>,
                             selectedStoreNumber: Int?,
                             location: Location?): List<Any> {
        val newItems = mutableListOf<Any>()

        val ordering =
            if (location == null) StoreDisplayNameComparator<RetailStore>() else StoreDistanceComparator<RetailStore>(
                location
            )

        val comparator = ordering

        // After distinctBy, the selected group holds at most one store, so index 2 below falls
        // right after it.
        stores
            .distinctBy { it.storeNumber }
            .filter { it.latitude != null && it.longitude != null }
            .sortedWith(comparator)
            .groupBy { it.storeNumber == selectedStoreNumber }
            .run {
                val selectedStores = get(true)
                val otherStores = get(false)

                // The selected store goes first under its own header, the rest follow under a second header
                val addSubheaders = selectedStores != null

                selectedStores?.let {
                    newItems.addAll(it)
                }
                otherStores?.let {
                    newItems.addAll(it)
                }

                // With selected A and others B and C, the rows become [my-store header, A, nearby
                // header, B, C]; with no selected store, no headers are added.
                if (addSubheaders) {
                    newItems.add(0, R.string.store_list_header_my_store)
                    val resId = if (location == null) {
                        R.string.store_list_header_additional
                    } else {
                        R.string.store_list_header_nearby
                    }
                    newItems.add(2, resId)
                }
            }
        return newItems
    }

    override fun getItemId(position: Int): Long {
        return when (val item = (items[position])) {
            is RetailStore -> item.storeNumber
            else -> item as Int
        }.toLong()
    }
}
