/*
 * Store locator screen built on BaseStoreLocatorFragment. It supplies the presenter and view
 * holder, acts as the map view and map-ready callback, and asks for an options menu. Each time it
 * becomes visible again, it refreshes the important-info view.
 */
package com.lanvenix.rei.ui.store

import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.OnMapReadyCallback
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.ui.store.view.StoreLocatorViewHolder
import com.lanvenix.rei.ui.store.view.StoreMapView
import com.lanvenix.rei.ui.util.view.ImportantInfoView

class StoreLocatorFragment : BaseStoreLocatorFragment<StoreLocatorPresenter, StoreLocatorViewHolder>(),
    StoreMapView, OnMapReadyCallback {

    companion object {
        @JvmStatic
        fun newInstance(): StoreLocatorFragment {
            // Arguments stay empty, but the bundle is set so arguments is non-null.
            val args = Bundle()
            val fragment = StoreLocatorFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): StoreLocatorPresenter {
        return StoreLocatorPresenter()
    }

    override fun createViewHolder(view: View): StoreLocatorViewHolder {
        return StoreLocatorViewHolder(view)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Assumes the view exists whenever the hidden state changes; a null view throws here.
            val importantInfo = view!!.findViewById<ImportantInfoView>(ViewIds.importantInfoView)
            importantInfo.updateContent()
        }
    }

    override fun usesOptionsMenu(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
