/*
 * Drives a sub-filter list: selecting a filter item turns its refinement options into checkable
 * rows and shows its count, and toggling a row re-runs a product search with that row's URL. Each
 * search runs on an IO scheduler through ProductSearchRequest. Its result is posted on RxBus,
 * cached in this view model's fields, and reduced to the options of the refinement whose label
 * matches the selected item's title, plus the total count, delivered on the main thread. Starting
 * a fetch or calling cancelFetch drops any earlier subscription.
 */
package com.lanvenix.rei.ui.search.filter.subfilter

import com.lanvenix.http.HttpError
import com.lanvenix.rei.api.ProductSearchRequest
import com.lanvenix.rei.api.RequestCallback
import com.lanvenix.rei.model.BaseRefinement
import com.lanvenix.rei.model.CategoryPathBreadcrumb
import com.lanvenix.rei.model.SearchCategoryRefinement
import com.lanvenix.rei.model.SearchRefinement
import com.lanvenix.rei.model.SearchResult
import com.lanvenix.rei.model.SearchResultRefinementOption
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.search.filter.FilterItem
import com.lanvenix.rei.ui.util.SingleLiveEvent
import rx.functions.Action1
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import unnamed.RxBus
import unnamed.SchedulerProvider
import unnamed.SearchFilterEvent
import rx.Subscriber
import rx.Subscription

class SubFilterViewModel : BaseViewModel() {
    val subFilterListLiveData by lazy { SingleLiveEvent<List<SubFilterItem>>() }
    val showTotalResultLiveData by lazy { SingleLiveEvent<Int>() }
    val showLoadingLiveData by lazy { SingleLiveEvent<Boolean>() }

    private var subscription: Subscription? = null

    // Data of the latest search result, stored on each fetch.
    private var searchResult: SearchResult? = null
    private var categoryRefinements: List<SearchCategoryRefinement> = ArrayList()
    private var refinements: List<SearchRefinement> = ArrayList()

    /**
     * Its title picks which refinement's options are shown after a fetch, so selectFilterItem is
     * expected to run before toggleSubFilter.
     */
    private var selectedFilterItem: FilterItem? = null

    fun selectFilterItem(filterItem: FilterItem?) {
        this.selectedFilterItem = filterItem
        updateSubFilterList(filterItem)

        // Null when no item is given.
        showTotalResultLiveData.value = filterItem?.count
    }

    /**
     * Only a SearchRefinement payload replaces the list; a null item or any other payload leaves
     * the previous list showing.
     */
    private fun updateSubFilterList(item: FilterItem?) {
        val refinement = item?.payload
        if (refinement is SearchRefinement) {

            val options = refinement.options
            val subFilterList = createSubFilterItems(options)

            subFilterListLiveData.value = subFilterList
        }
    }

    /**
     * One row per option, in the same order, with the option kept as the tag so toggleSubFilter
     * can read its URL later; empty options give an empty list.
     */
    private fun createSubFilterItems(options: List<SearchResultRefinementOption>): List<SubFilterItem> {
        val subFilterItems = arrayListOf<SubFilterItem>()
        subFilterItems.ensureCapacity(options.size)
        options.forEach { option ->
            val newSubFilter = SubFilterItem()
            newSubFilter.label = option.label
            newSubFilter.isChecked = option.isSelected
            newSubFilter.tag = option
            subFilterItems.add(newSubFilter)
        }
        return subFilterItems
    }

    fun cancelFetch() {
        subscription?.unsubscribe()
        subscription = null
    }

    fun toggleSubFilter(subFilterItem: SubFilterItem) {
        // The tag's type decides the URL: toggleUrl for a refinement, removeUrl for a breadcrumb,
        // and an empty string for anything else.
        val toggleQueryUrl = when (subFilterItem.tag) {
            is BaseRefinement -> (subFilterItem.tag as BaseRefinement).toggleUrl
            is CategoryPathBreadcrumb -> (subFilterItem.tag as CategoryPathBreadcrumb).removeUrl
            else -> ""
        }

        // A null or empty URL shows a message and starts no request.
        if (toggleQueryUrl.isNullOrEmpty()) {
            getMessageLiveData().value = "Invalid query param. Please try again."
        } else {
            fetchSubFilters(toggleQueryUrl, selectedFilterItem?.title)
        }
    }

    private fun fetchSubFilters(newQuery: String, selectedTabTitle: String?) {
        // show loading state
        showLoadingLiveData.value = true
        // Unsubscribing first keeps a slower earlier response from overwriting the list of the
        // newer query.
        subscription?.unsubscribe()
        // Order: run the request, post the raw result, cache it, then reduce it to rows and count
        // before switching to the main thread.
        subscription = createSearchObservable(newQuery)
                .doOnNext(ResultCacheAction(newQuery))
                .flatMap { cacheAndObserveResult(it) }
                .map { findOptionsAndCount(it, subfilterLabel = selectedTabTitle) }
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    // hide loading state
                    showLoadingLiveData.value = false
                    val (sortedSubfilterList, resultCount) = result
                    showTotalResultLiveData.value = resultCount
                    subFilterListLiveData.value = sortedSubfilterList
                }, {
                    // hide loading state
                    showLoadingLiveData.value = false

                    // Setting the current value again notifies observers, so the unchanged list is
                    // redrawn after the error.
                    subFilterListLiveData.value = subFilterListLiveData.value
                    getMessageLiveData().value = it.message
                })
    }

    private fun findOptionsAndCount(result: SearchResult, subfilterLabel: String?): Pair<List<SubFilterItem>, Int> {
        // With title "Brand" and refinements labelled "Color" and "Brand", the "Brand" options are
        // used; if no label matches, the rows are empty but the count still comes from the result.
        val selectedSubfilter = result.refinements.firstOrNull {
            it.label == subfilterLabel
        }
        val selectedSubfilterOptions = selectedSubfilter?.options ?: mutableListOf()
        return createSubFilterItems(selectedSubfilterOptions) to result.totalProductsCount
    }

    /**
     * The fields are written only when this observable is subscribed, on the IO scheduler, just
     * before the result is passed on.
     */
    private fun cacheAndObserveResult(result: SearchResult): Observable<SearchResult> {
        return Observable.create(Observable.OnSubscribe<SearchResult> { subscriber ->
            searchResult = result
            categoryRefinements = result.categoryRefinements
            refinements = result.refinements
            subscriber.onNext(result)
        }).subscribeOn(SchedulerProvider.io())
    }

    private fun createSearchObservable(query: String): Observable<SearchResult> {
        return Observable.create(SearchObservableFactory(query))
    }

    private inner class SearchObservableFactory(private val query: String) : Observable.OnSubscribe<SearchResult> {
        override fun call(subscriber: Subscriber<in SearchResult>) {
            // Each subscription sends one request, whose callback feeds the subscriber.
            ProductSearchRequest(SearchCallback(subscriber), query).execute()
        }

        inner class SearchCallback(private val subscriber: Subscriber<in SearchResult>) : RequestCallback<SearchResult> {
            override fun handleNetworkRequestSuccess(result: SearchResult) {
                // A success emits exactly one result and then completes the stream.
                subscriber.onNext(result)
                subscriber.onCompleted()
            }

            override fun handleNetworkRequestError(error: HttpError) {
                // Errors arriving after unsubscription are dropped; otherwise the description
                // becomes the message shown by the error handler in fetchSubFilters.
                if (subscriber.isUnsubscribed) {
                    return
                }
                subscriber.onError(Throwable(error.description))
            }
        }
    }

    private inner class ResultCacheAction(private val newQuery: String) : Action1<SearchResult> {
        override fun call(it: SearchResult) {
            // Every fetched result is broadcast together with the query that produced it.
            RxBus.post(SearchFilterEvent(it, newQuery))
        }
    }
}
