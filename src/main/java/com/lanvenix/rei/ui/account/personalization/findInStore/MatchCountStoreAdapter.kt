/*
 * Store item delegate for find-in-store that enables a store only when it has at least one match,
 * and labels each row with its match count.
 */
package com.lanvenix.rei.ui.account.personalization.findInStore

import android.location.Location
import android.view.View
import android.widget.TextView
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.store.RetailStoreUiObject
import com.lanvenix.rei.ui.store.StoreItemDelegate
import com.lanvenix.rei.ui.store.view.StoreItemViewHolder

class MatchCountStoreAdapter(storeClickListener :(RetailStore) -> Unit, default :Int?, lastLocation :Location?)
    : StoreItemDelegate(storeClickListener, default, lastLocation) {

    /**
     * Example: an open RetailStoreUiObject with numberOfMatches 3 gives 3; a temporarily closed
     * one, or a plain RetailStore, gives 0.
     */
    private fun getMatchCount(store :RetailStore) :Int {
        return when {
            store is RetailStoreUiObject && store.isTemporarilyClosed -> 0
            store is RetailStoreUiObject -> (store as RetailStoreUiObject).numberOfMatches.toInt()
            else -> 0
        }
    }

    override fun isStoreEnabled(item: RetailStore): Boolean {
        return getMatchCount(item) > 0
    }

    override fun onBindItem(item: RetailStore, vh: StoreItemViewHolder, items: MutableList<Any>) {
        super.onBindItem(item, vh, items)
        val matches = getMatchCount(item)
        val infoView = vh.itemView.findViewById<TextView>(ViewIds.infoView)
        // Closed stores hide the label. Other stores show the plural string, where matches both
        // picks the plural form and fills the format argument.
        infoView.visibility = if (item.isTemporarilyClosed) View.GONE else View.VISIBLE
        val c = infoView.context
        infoView.text = c.resources.getQuantityString(R.plurals.matches, matches, matches)
    }


}
