/*
 * Shows a filter screen for a search result and drives it from a FilterViewModel. newInstance
 * stores the search result, pinned flag and optional category id in plain fields, and onCreate
 * hands them to the view model only on first creation. onViewCreated subscribes to the view
 * model's streams for filter rows, total count, loading state and the back-navigation event.
 * Tapping a row opens a sub-filter screen whose confirmation emits filter state just as the
 * show-result button does. When the view model sends a true back event, the registered callback
 * receives its SearchResult and string, and the fragment navigates back.
 */
package com.lanvenix.rei.ui.search.filter

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.SearchResult
import com.lanvenix.rei.themes.ThemeableFragment
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.search.filter.subfilter.SubFilterFragment
import com.lanvenix.rei.ui.util.ProgressButton
import com.lanvenix.rei.util.nonNullObserve as observeNonNull
import com.lanvenix.rei.util.visible as setVisible
import unnamed.TextStyles

class FilterFragment : BaseLiveDataFragment() {
    private var searchResult: SearchResult? = null
    /**
     * Passed to the view model as the single-category setting, so a pinned search restricts
     * filtering to one category.
     */
    private var pinned: Boolean = false
    /**
     * May be null; it is forwarded to setCategoryId unchanged.
     */
    private var optionalId: Int? = null
    /**
     * Invoked only from backToSearchResult; when it is null, the fragment still navigates back but
     * delivers nothing.
     */
    private var filterCallback: ((SearchResult?, String?) -> Unit)? = null

    private fun backToSearchResult(event: Triple<Boolean, SearchResult?, String?>) {
        // The Boolean gates the whole event: false neither calls the callback nor leaves the
        // screen.
        if (event.first) {
            filterCallback?.invoke(event.second, event.third)
            navigateBack()
        }
    }

    private val viewModelLazy: Lazy<FilterViewModel> = viewModels()

    override fun getLayoutResId(): Int {
        return R.layout.filter_fragment
    }

    override fun getDefaultTheme(): ThemeableFragment.THEME {
        // A null searchResult gives CO_OP, because null == true is false.
        return if (searchResult?.isGarage() == true) ThemeableFragment.THEME.OUTLET else ThemeableFragment.THEME.CO_OP
    }

    override fun getViewModel(): BaseViewModel {
        return filterViewModel
    }

    /**
     * Follows the same rule as the theme: only a non-null garage result enables outlet search.
     */
    override fun isOutletSearchEnabled() = searchResult?.isGarage() == true

    private val filterViewModel: FilterViewModel
        get() = viewModelLazy.value

    fun setFilterCallback(filterCallback: ((SearchResult?, String?) -> Unit)?) {
        this.filterCallback = filterCallback
    }

    companion object {
        fun newInstance(
            searchResult: SearchResult,
            pinned: Boolean,
            optionalId: Int?
        ): FilterFragment {
            // These are plain properties, not arguments in a Bundle, so an instance the system
            // recreates starts with the defaults.
            return FilterFragment().apply {
                this.searchResult = searchResult
                this.pinned = pinned
                this.optionalId = optionalId
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These values exist only once newInstance has set them, and they reach the view model
        // before any view observers are attached. On recreation the view model keeps its own state.
        if (savedInstanceState == null) {
            filterViewModel.setUseSingleCategory(pinned)
            filterViewModel.setCategoryId(optionalId)
            filterViewModel.setSearchResult(searchResult)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // setNavigationIcon needs an AppCompatActivity, so the cast runs only after this type
        // check passes.
        if (activity !== null && activity is AppCompatActivity) {
            TextStyles.styler.setNavigationIcon(activity as AppCompatActivity, R.drawable.ic_close_black_24dp)
        }
    }

    override fun onResume() {
        super.onResume()
        setToolbarTitle(R.string.filter)
        // Runs on every resume, not just the first, so it also runs each time this screen becomes
        // visible again.
        filterViewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFilterView()
    }

    private fun initFilterView() {

        // Observers are bound to viewLifecycleOwner, so they end with the view and are attached
        // again by the next onViewCreated.
        filterViewModel.showFilterListLiveData.observeNonNull(viewLifecycleOwner, ::onFilterItemsData)

        filterViewModel.showTotalResultLiveData.observeNonNull(viewLifecycleOwner, ::showTotalProductCount)

        filterViewModel.backToSearchPageLiveData.observeNonNull(viewLifecycleOwner, ::backToSearchResult)

        filterViewModel.showLoadingLiveData.observeNonNull(viewLifecycleOwner, ::showLoading)

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(context)
        // onFilterItemsData reaches rows through a safe cast to FilterAdapter; any other adapter
        // here would make it drop the items silently.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = FilterAdapter(context!!, ::onFilterItemCLicked)


        requireView().findViewById<Button>(ViewIds.btnClearAll).setOnClickListener {
            filterViewModel.searchClearAll()
        }

        requireView().findViewById<ProgressButton>(ViewIds.btn_show_result).setOnClickListener {
            filterViewModel.emitFilterState()
        }

        requireView().findViewById<ProgressButton>(ViewIds.btn_show_result).resetProgressTint()
    }

    private fun onFilterItemCLicked(filterItem: FilterItem) {
        // Passes the same garage-based flag, so the sub-filter screen matches this screen's outlet
        // mode.
        val subFilterFragment = SubFilterFragment.FACTORY.create(filterItem, isOutletSearchEnabled())
        // Confirming a sub-filter reuses the show-result button's path instead of navigating back
        // directly.
        subFilterFragment.onConfirm = {
            filterViewModel.emitFilterState()
        }
        navigateTo(subFilterFragment)
    }

    private fun onFilterItemsData(result: List<FilterItem>) {
        (requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter as? FilterAdapter)?.setItems(result)
    }

    private fun showLoading(isLoading: Boolean) {
        // The overlay and the button's progress state always change together from the same flag.
        requireView().findViewById<RelativeLayout>(ViewIds.loadingView).setVisible(isLoading)
        if (isLoading) {
            requireView().findViewById<ProgressButton>(ViewIds.btn_show_result).setLoading(true)
        } else {
            requireView().findViewById<ProgressButton>(ViewIds.btn_show_result).setLoading(false)
        }
    }

    private fun showTotalProductCount(totalResult: Int) {
        // getQuantityString uses totalResult twice, to pick the plural form and to fill it in: in
        // English, 1 selects the singular text and 5 selects the other form with 5 inserted.
        requireView().findViewById<ProgressButton>(ViewIds.btn_show_result).setText(
            resources.getQuantityString(
                R.plurals.show_search_result, totalResult, totalResult
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
