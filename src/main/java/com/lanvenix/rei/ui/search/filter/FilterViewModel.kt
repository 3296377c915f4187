/*
 * Turns search results into the filter list and total count shown on screen, and reruns a search
 * when filters are cleared. Results arrive through setSearchResult, the event bus or search.
 * updateResults posts the count at once, then builds FilterItem rows on the io scheduler before
 * posting them on the main thread. latestResult and query are shared by the bus listener, search
 * and emitFilterState.
 */
package com.lanvenix.rei.ui.search.filter

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation
import com.valrivio.domain.util.MappingUtil
import com.lanvenix.http.HttpError
import com.lanvenix.rei.api.ColorHexRepository
import com.lanvenix.rei.api.ProductSearchRequest
import com.lanvenix.rei.api.RequestCallback
import com.lanvenix.rei.model.SearchCategoryRefinement
import com.lanvenix.rei.model.SearchRefinement
import com.lanvenix.rei.model.SearchResult
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.util.SingleLiveEvent
import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.subscriptions.CompositeSubscription
import unnamed.RxBus
import unnamed.SchedulerProvider
import unnamed.SearchFilterEvent
import unnamed.SearchUrlParams
import rx.Subscription

class FilterViewModel : BaseViewModel() {

    /**
     * Holds the latest search request; search unsubscribes it before starting another, so an older
     * response is not delivered after a newer request starts.
     */
    private var subscription: Subscription? = null

    private var searchResult: SearchResult? = null
    private var query: String? = null
    private var categoryId: Int? = null
    private var useSingleCategory: Boolean = false

    private lateinit var categoryRefinements: List<SearchCategoryRefinement>

    private var refinements: List<SearchRefinement> = ArrayList()

    private var refinementHelper: SearchUrlParams = SearchUrlParams()

    /**
     * Newest result from any source: the bus event or a completed fetch. emitFilterState sends it
     * back to the search page.
     */
    private var latestResult: SearchResult? = null
    val showFilterListLiveData: SingleLiveEvent<List<FilterItem>> by lazy { SingleLiveEvent<List<FilterItem>>() }
    val showTotalResultLiveData: SingleLiveEvent<Int> by lazy { SingleLiveEvent<Int>() }
    val showLoadingLiveData: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent<Boolean>() }
    val backToSearchPageLiveData: SingleLiveEvent<Triple<Boolean, SearchResult?, String?>> by lazy { SingleLiveEvent<Triple<Boolean, SearchResult?, String?>>() }

    private val compositeSubscription = CompositeSubscription()

    init {
        // Bus events replace latestResult and query without rebuilding the list, and refresh picks
        // them up later. The empty error handler keeps a bus error from being raised as an
        // unhandled exception.
        compositeSubscription.add(
            RxBus.observe(SearchFilterEvent::class.java)
                .subscribe(
                    { t -> latestResult = t.searchResult;query = t.newQuery },
                    { }
                )
        )
        ensureCategoriesLoaded()
    }

    /**
     * Null results are ignored, leaving the current count and list in place.
     */
    private fun updateResults(result: SearchResult?) {
        if (result != null) {
            showTotalResultLiveData.setValue(result.totalProductsCount)
            Observable.create<List<FilterItem>> { subscriber ->
                val filterItems = ArrayList<FilterItem>()
                categoryRefinements = result.categoryRefinements
                refinements = result.refinements
                filterItems.addAll(
                    refinements.map {
                        MappingUtil.convertSearchRefinementTo(
                            it,
                            result.totalProductsCount
                        )
                    }.filterNot { filterItem -> filterItem.type.equals("categories", true) }
                )
                subscriber.onNext(filterItems)
            }
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        publishFilterItems(it)
                    },
                    {
                        this.getMessageLiveData().value = it.message
                    }
                )
        }
    }

    private fun publishFilterItems(it: List<FilterItem>) {
        showFilterListLiveData.value = it
    }

    private fun ensureCategoriesLoaded() {
        if (ColorHexRepository.colorMap.isEmpty()) {
            ColorHexRepository.loadColorMap()
        }
    }

    /**
     * Called only from searchClearAll, using that result's clear-all value.
     */
    private fun search(query: String) {
        showLoadingLiveData.value = true
        var newQuery = query
        // Restrict the query to the selected category when requested
        if (categoryId != null) {
            // For example, categoryId 12 with useSingleCategory false sends the query unchanged.
            if (useSingleCategory)
                newQuery = refinementHelper.addStoreFilter(
                    categoryId!!,
                    newQuery, true
                )
        }
        subscription?.unsubscribe()
        subscription =
            fetchSearchResult(newQuery)
                .doOnNext { latestResult = it }
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // query advances only on success, so after a failed search emitFilterState
                        // still sends the earlier query.
                        this.query = newQuery
                        showLoadingLiveData.value = false
                        updateResults(it)
                    },
                    {
                        showLoadingLiveData.value = false
                        getMessageLiveData().value = it.message
                    }
                )
        // Also tracked by compositeSubscription, so onCleared stops a request that is still in
        // flight.
        compositeSubscription.add(subscription!!)
    }

    /**
     * Adapts the callback-based ProductSearchRequest into an Observable. It emits one result and
     * then completes, or fails with the error's description.
     */
    private fun fetchSearchResult(query: String): Observable<SearchResult> {
        return Observable.create { subscriber ->
            AsyncTaskInstrumentation.execute(ProductSearchRequest(object : RequestCallback<SearchResult> {
                override fun handleNetworkRequestSuccess(result: SearchResult) {
                    subscriber.onNext(result)
                    subscriber.onCompleted()
                }

                override fun handleNetworkRequestError(error: HttpError) {
                    // Skips onError once the subscriber is gone, since search may have
                    // unsubscribed it for a newer request.
                    if (subscriber.isUnsubscribed) {
                        return
                    }
                    subscriber.onError(Throwable(error.description))
                }
            }, query))
        }
    }

    /**
     * Re-sends the current count and list so a reattached view sees them, then rebuilds from
     * latestResult if one exists.
     */
    fun refresh() {
        if (searchResult != null) {
            showTotalResultLiveData.value = searchResult!!.totalProductsCount
        }
        // Setting the same list again makes the single-fire event deliver it once more.
        showFilterListLiveData.value?.run { publishFilterItems(this) }
        if (this.latestResult != null) {
            updateResults(this.latestResult!!)
        }
    }

    fun setSearchResult(result: SearchResult?) {
        searchResult = result
        updateResults(result)
    }

    fun setCategoryId(categoryId: Int?) {
        this.categoryId = categoryId
    }

    fun setUseSingleCategory(useSingleCategory: Boolean) {
        this.useSingleCategory = useSingleCategory
    }

    /**
     * The flag is always true; the result and query may be null if nothing has arrived yet.
     */
    fun emitFilterState() {
        backToSearchPageLiveData.value = Triple(true, this.latestResult, this.query)
    }

    override fun onCleared() {
        super.onCleared()
        // Unsubscribes every tracked subscription, including the bus listener and any running
        // search.
        compositeSubscription.clear()
    }

    fun searchClearAll() {
        // Does nothing until setSearchResult has supplied a result.
        searchResult?.run { clearAllUrl }?.let { search(it) }
    }
}
