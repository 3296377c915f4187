/*
 * Screen that lists brands. Once its view exists, it attaches a BrandsAdapter to the recycler and
 * observes the view model's brand list, passing each non-null list to the adapter. Tapping a brand
 * records an analytics action and pushes a product search for that brand's id and label. Each
 * resume resets the toolbar title and sends a screen event.
 */
package com.lanvenix.rei.ui.brands

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.mobile.model.nav.Brand
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.search.SearchProductFragment
import com.lanvenix.rei.util.nonNullObserve as observeNonNull

class BrandsFragment : BaseLiveDataFragment() {


    private val viewModel: BrandsViewModel by viewModels()

    override fun getViewModel(): BaseViewModel = viewModel


    override fun getLayoutResId(): Int {
        return R.layout.fragment_brands
    }

    private fun initBrandsView() {
        // Runs from onViewCreated, while the fragment is attached, so context!! is non-null here.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            BrandsAdapter(context!!, ::onBrandClick)
    }

    private fun onBrandClick(brand: Brand) {
        AnalyticsTracker.trackAction("homepage_shop brands_" + brand.id)

        pushFragment(
            SearchProductFragment.newSearchInstance(
                brand.id,
                brand.label
            )
        )
    }

    private fun onBrandsData(brands: List<Brand>) {
        // The type check makes this a no-op if the recycler holds another adapter or none.
        val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter
        if (adapter is BrandsAdapter) {
            adapter.setBrands(brands)
        }
    }

    override fun onResume() {
        super.onResume()
        setToolbarTitle(R.string.brands_title)

        AnalyticsTracker.trackCustomEvent("acme:shop brands", "acme_commerce", "shop", true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initBrandsView()

        // Bound to the view lifecycle, so observation stops when the view is destroyed and starts
        // again with a new view.
        viewModel.brands.observeNonNull(viewLifecycleOwner, ::onBrandsData)
    }

    companion object {

        @JvmStatic
        fun newInstance(): BrandsFragment {
            return BrandsFragment().apply { arguments = Bundle() }
        }
    }


}
