/*
 * Binds store rows in the rental store list. A store counts as enabled only when it offers rentals
 * and is not temporarily closed. After the base binding, the row's right-hand text shows a red
 * no-rentals note.
 */
package com.lanvenix.rei.ui.store.rental

import android.location.Location
import android.widget.TextView
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.ui.store.StoreItemDelegate
import com.lanvenix.rei.ui.store.view.StoreItemViewHolder
import com.lanvenix.rei.util.visible as setVisible

class RentalStoreItemBinder(storeClickListener: (RetailStore) -> Unit, integer: Int?, location: Location?) :
    StoreItemDelegate(storeClickListener, integer, location) {

    override fun isStoreEnabled(item: RetailStore): Boolean {
        val capabilities = item.rentals
        return capabilities.isNotEmpty() && !item.isTemporarilyClosed
    }

    override fun onBindItem(
        item: RetailStore,
        holder: StoreItemViewHolder,
        payloads: MutableList<Any>
    ) {
        super.onBindItem(item, holder, payloads)

        val capabilities = item.rentals
        val disabled = capabilities.isEmpty()
        val closed = item.isTemporarilyClosed


        holder.itemView.run {
            findViewById<TextView>(ViewIds.rightText).run {
                setText(R.string.store_no_rentals)
                setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.alert_red))
                // The note is visible only for stores with an empty rentals list that are not
                // temporarily closed, so a closed store never shows it.
                setVisible(disabled && !closed)
            }
        }
    }
}
