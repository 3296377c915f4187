package com.lanvenix.rei.ui.search.filter.subfilter

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvenix.rei.R
import com.lanvenix.rei.themes.ThemeableFragment
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.search.filter.FilterItem
import com.lanvenix.rei.util.observeNonNull
import com.lanvenix.rei.util.visible as setVisible
import kotlinx.android.synthetic.main.filter_fragment.*

class SubFilterFragment : BaseLiveDataFragment() {

    // Scoped to this fragment, so the view model lives as long as the fragment, not just its view.
    private val viewModel: SubFilterViewModel by viewModels()

    override fun getViewModel(): BaseViewModel = viewModel

    // Rebuilt from the arguments in onCreate, so it is null only before onCreate runs.
    private var filterItem: FilterItem? = null

    private var isOutlet = false

    override fun getLayoutResId(): Int =
        R.layout.filter_fragment

    // Not stored in the arguments, so a recreated fragment starts with it null and confirming then
    // only dismisses.
    var onConfirm: (() -> Unit)? = null

    companion object FACTORY {
        fun create(filterItem: FilterItem, isOutlet: Boolean): SubFilterFragment {
            val subFilter = SubFilterFragment()
            // A fragment that the system recreates has only its arguments; onCreate reads the item
            // (the parts this screen uses) and the outlet flag back from them.
            subFilter.arguments = Bundle().apply {
                putString("title", filterItem.title)
                putInt("count", filterItem.count)
                // A payload that isn't Parcelable is stored as null, and onCreate reads back a
                // null payload.
                putParcelable("payload", filterItem.payload as? Parcelable)
                putBoolean("isOutlet", isOutlet)
            }

            return subFilter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        filterItem = FilterItem().apply {
            // An item without a title reads back as an empty string, not null.
            title = args.getString("title", "")
            count = args.getInt("count")
            payload = args.getParcelable("payload")
        }
        isOutlet = args.getBoolean("isOutlet")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeSubFilters()
        // Runs after the observers are registered, so the data the view model emits for this item
        // reaches the list and button.
        viewModel.selectFilterItem(filterItem)

        loadingView.setOnClickListener(EmptyClickListener)
        btn_show_result.resetProgressTint()
        btn_show_result.setOnClickListener {
            btn_show_result.setLoading(true)
        }

        // This screen doesn't offer a clear-all action.
        btnClearAll.setVisible(false)

        // Replaces the listener set above: tapping runs the host callback first, then closes the
        // screen.
        btn_show_result.setOnClickListener {
            onConfirm?.invoke()
            dismissFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so the toolbar shows this item's title again when the user returns.
        filterItem?.title?.let { setToolbarTitle(it) }
    }

    override fun onDestroyView() {
        // Cancelled before the view goes, since the observers are tied to the view lifecycle and
        // stop receiving anyway.
        viewModel.cancelFetch()
        super.onDestroyView()
    }

    private fun initializeSubFilters() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A missing title falls back to an empty string, and each row click is routed to the view
        // model to toggle it.
        recyclerView.adapter = SubFilterAdapter(filterItem?.title ?: "") { onFilterItemCLicked(it) }

        // Bound to the view lifecycle, so the observers detach with the view and are added again
        // when it is recreated.
        observeNonNull(viewModel.subFilterListLiveData, viewLifecycleOwner) { onFilterItemsData(it) }
        observeNonNull(viewModel.showTotalResultLiveData, viewLifecycleOwner) { showTotalProductCount(it) }
        observeNonNull(viewModel.showLoadingLiveData, viewLifecycleOwner) { showLoading(it) }
    }

    private fun onFilterItemCLicked(subFilterItem: SubFilterItem) {
        viewModel.toggleSubFilter(subFilterItem)
    }

    private fun onFilterItemsData(items: List<SubFilterItem>) {
        // The safe cast skips the update if the adapter isn't a SubFilterAdapter.
        val adapter = recyclerView.adapter
        (adapter as? SubFilterAdapter)?.setItems(items)
    }

    private fun showLoading(show: Boolean) {
        loadingView.setVisible(show)

        // The result button shows the same loading state as the overlay.
        if (show) {
            btn_show_result.setLoading(true)
        } else {
            btn_show_result.setLoading(false)
        }
    }

    private fun showTotalProductCount(total: Int) {
        // Total is passed twice: once to choose the plural form, once as the format argument, so 3
        // gives the plural text containing 3.
        btn_show_result.setText(resources.getQuantityString(R.plurals.show_search_result, total, total))
    }

    // Swallows clicks on the loading overlay so they don't reach the views beneath it
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }

    override fun getDefaultTheme(): ThemeableFragment.THEME {
        // Uses the outlet flag read in onCreate.
        return if (isOutlet) ThemeableFragment.THEME.OUTLET else ThemeableFragment.THEME.CO_OP
    }
}
