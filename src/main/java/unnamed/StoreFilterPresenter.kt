package unnamed

import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.event.FindInStoreSelectedEvent
import com.lanvenix.rei.model.AppliedRefinement
import com.lanvenix.rei.model.SearchResult
import com.lanvenix.rei.model.abtest.SearchFilterType
import com.lanvenix.rei.util.PersonalizationManager

/**
 * Presenter that handles the logic for applying the store filter to search.
 * - Picking "clear all" will add the store filter back to search if it's still enabled
 * - Toggling the store filter will update the query string and retrigger a search
 * - Removing a refinement will update state to match
 *
 */
internal class StoreFilterPresenter (

    /**
     * The backing view implementation for search results. Can be nil and it helps with cleanup
     */
    private var view: SearchScreen?
) : SearchResultsView {

    /**
     * Helper for modifying the url query params
     */
    private var urlParams: SearchUrlParams =
        SearchUrlParams()
    private var queryString: String = ""
    private var storeNumber: Int = 0
    private var storeName: String = ""

    /**
     * Does the url already contain the "store" parameter?
     */
    private var filterApplied: Boolean = false
    private var searchResult: SearchResult? = null

    /**
     * Checks the search filter AB test
     */
    private val searchFilter: AbTestManager =
        AbTestManager()


    private fun pushQueryParams() {
        // The map is only built while a view is attached, so nothing is parsed after release.
        val map = view?.let {  urlParams.parseQueryParams(queryString) }
        if (map != null) {
            view?.applyFilters(map)
        }
    }

    override fun showLoading() {
        view?.dismiss()
    }

    /**
     * Applies the undo query string of the given refinement and syncs the store filter state with it
     *
     * @param refinement
     */
    override fun showRefinement(refinement: AppliedRefinement) {
        view?.showFilters()

        queryString = refinement.undoQueryString
        // The flag is read back from the undo URL rather than flipped, so it always matches the
        // query that will be searched.
        filterApplied = urlParams.isStoreFilterApplied(queryString)
        if (filterApplied) {
            view?.clearFilters()
        } else {
            view?.onBack()
        }
        view?.setSearchEnabled(enabled = true, searchUrl = queryString)
    }

    /**
     * Toggles the store filter and retriggers the search, or only pushes the query params if no store is set
     */
    override fun clearResults() {
        // resultCount returns storeNumber, so 0 means no store has been picked yet. In that case
        // only the current params are pushed and the filter state is left alone.
        if (resultCount == 0) {
            pushQueryParams()
            return
        }

        view?.showFilters()
        // The flag flips first, and the branch below then adds or strips the store param to match
        // the new state.
        filterApplied = !filterApplied

        if (filterApplied) {
            view?.clearFilters()
            // Passing true resets an existing page param to 1, so the filtered results start from
            // the first page.
            queryString = urlParams.addStoreFilter(storeNumber, queryString, true)
        } else {
            view?.onBack()
            queryString = urlParams.removeStoreFilter(queryString)
        }
        view?.setSearchEnabled(enabled = true, searchUrl = queryString)

    }

    override fun showEmptyState() {
        pushQueryParams()
    }

    /**
     * @return true if the search filter AB test is on
     */
    override val isEmpty: Boolean
        get() = searchFilter.searchFilterType === SearchFilterType.ON

    /**
     * Sets the current query string
     */
    override fun showError(queryString: String) {
        this.queryString = queryString
    }

    /**
     * Updates the store filter option and the selected sort label for the given result
     *
     * @param result
     */
    override fun showResults(result: SearchResult?) {
        searchResult = result
        val prefs = PersonalizationManager.getInstance().preferences
        val hasStore = prefs.hasStore()
        val myStoreNumber = prefs.storeNumber
        val myStoreName = prefs.storeName
        val filtered = (view?.isFiltered ?: false)
        val launchSettings = ReiApplication.getLaunchSettings()
        val storesEnabled = launchSettings.isRetailStoresEnabled
        // This defaults to true before any result arrives, so the option can still show when the
        // user has no store.
        val useFilter = searchResult?.isStoreSearchEnabled ?: true
        if (!filtered && storesEnabled && (useFilter || hasStore)) {
            // Store filtering is available
            view?.onRetry()

            // A store chosen earlier that differs from the user's own store keeps its name in the
            // dialog.
            if (resultCount > 0 && storeName.isNotEmpty() && resultCount != myStoreNumber) {
                // Show previous store name
                view?.showDialog(filterApplied, ReiApplication.getInstance().getString(R.string.in_stock_at_without_place_holder),
                    storeName)
            } else if (hasStore) {
                // Prompt to filter by user's store info
                storeNumber = myStoreNumber
                storeName = myStoreName
                view?.showDialog(filterApplied, ReiApplication.getInstance().getString(R.string.in_my_store),
                    storeName)
            } else {
                // No store set, prompt to find one
                view?.showDialog(filterApplied, ReiApplication.getInstance().getString(R.string.find_in_store),"")
            }
        } else {
            // Store filtering is not available
            view?.refresh()
        }

        // Only the first selected sort option is shown. Nothing is shown when none is selected or
        // the result is null.
        result?.sortOptions?.filter {
            it.isSelected
        }?.firstOrNull()?.let {
            view?.showMessage(it.label)
        }
    }

    /**
     * Updated the state based on a successful store finder event
     *
     * @param findInStoreSelectedEvent
     */
    override fun onEvent(findInStoreSelectedEvent: FindInStoreSelectedEvent) {
        view?.showFilters()
        val retailStoreSelected = findInStoreSelectedEvent.retailStore
        storeNumber = retailStoreSelected.storeNumber
        storeName = retailStoreSelected.displayName
        filterApplied = true
        view?.showDialog(filterApplied, ReiApplication.getInstance().getString(R.string.in_stock_at_without_place_holder),
            storeName)
        // The store param is appended to the current query, and an existing page param is reset to
        // 1.
        queryString = urlParams.addStoreFilter(storeNumber, queryString, true)

        view?.setSearchEnabled(enabled = true, searchUrl = queryString)
    }


    /**
     * @return the store number used for the store filter
     */
    override val resultCount: Int
        get() = storeNumber

    /**
     * This reports whether the store filter is currently on.
     */
    override val isLoading: Boolean
        get() {
            return filterApplied
        }

    override fun hideLoading() {
        view?.searchResult?.let {
            var clearAllUrl = it.clearAllUrl
            // When the result has no clear-all URL, the query and search stay as they were.
            if (clearAllUrl != null) {
                // The store is only re-added when a store number is set and the filter is on.
                // Otherwise the clear-all URL is used unchanged.
                if (storeNumber > 0 && filterApplied) {
                    // re-add the store filter
                    clearAllUrl = urlParams.addStoreFilter(storeNumber, clearAllUrl, true)
                }
                queryString = clearAllUrl
                view?.setSearchEnabled(enabled = true, searchUrl = queryString)
            }
        }
    }

    override fun release() {
        // After this, every view call is a no-op through the safe calls.
        view = null
    }

}
