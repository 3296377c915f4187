/*
 * Lists stores for rentals on top of the shared store locator base. It supplies a
 * RentalStoreTracker presenter, a RentalsStoreAdapter that reports back to this fragment as its
 * listener, and a plain StoreLocatorViewHolder. Picking a store opens RentalFragment for that
 * store number, with this class's simple name as the third argument. The adapter reference is kept
 * so the listener can be detached later.
 */
package com.lanvenix.rei.ui.store.rental

import android.location.Location
import android.os.Bundle
import android.view.View
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.R
import com.lanvenix.rei.ui.store.BaseStoreLocatorFragment
import com.lanvenix.rei.ui.store.StoreLocatorPresenter
import com.lanvenix.rei.ui.store.StoreListAdapter
import com.lanvenix.rei.ui.store.view.StoreLocatorView
import com.lanvenix.rei.ui.store.view.StoreLocatorViewHolder

class RentalStoreListFragment : BaseStoreLocatorFragment<StoreLocatorPresenter, StoreLocatorViewHolder>(), StoreLocatorView {
    private var adapter: RentalsStoreAdapter? = null
    private var viewCache: HashMap<*, *>? = null

    companion object {
        fun newInstance(): RentalStoreListFragment {
            // The arguments bundle is empty because this fragment takes no parameters.
            val args = Bundle()
            val fragment = RentalStoreListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun unbindListeners() {
        super.unbindListeners()
        // This drops the adapter's reference back to this fragment, so later row clicks no longer
        // reach onStoreSelected here.
        adapter?.listener = null
    }

    override fun onStoreSelected(store: RetailStore) {
        super.onStoreSelected(store)
        showFragment(RentalFragment.newInstance(store.storeNumber, null, RentalStoreListFragment::class.java.simpleName, null))
    }

    override fun createPresenter(): RentalStoreTracker {
        return RentalStoreTracker()
    }

    override fun createAdapter(integer: Int?, stores: List<RetailStore>, location: Location?): StoreListAdapter {
        val adapter = RentalsStoreAdapter(stores, integer, location)
        adapter.listener = this
        // The adapter is stored so that unbindListeners clears the listener on this same adapter
        // instance.
        this.adapter = adapter
        return adapter
    }

    override fun createViewHolder(view: View): StoreLocatorViewHolder {
        return StoreLocatorViewHolder(view)
    }

    override fun onResume() {
        super.onResume()
        setToolbarTitle(R.string.rental_store_list_title)
    }

    override fun usesOptionsMenu(): Boolean {
        return true
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
