package unnamed

import com.lanvenix.rei.event.FindInStoreSelectedEvent
import com.lanvenix.rei.model.AppliedRefinement
import com.lanvenix.rei.model.SearchResult

/**
 * Contract for a view that shows search results. It covers the loading indicator, applied
 * refinements, clearing, empty and error states, and a find-in-store event. It also exposes count,
 * emptiness and loading queries and a release call.
 */
interface SearchResultsView {
    fun onEvent(fidEvent: FindInStoreSelectedEvent)

    fun showLoading()

    fun showRefinement(refinement: AppliedRefinement)

    fun clearResults()

    fun showEmptyState()

    val isEmpty: Boolean

    fun showError(errorMessage: String)

    fun showResults(results: SearchResult?)

    val resultCount: Int

    val isLoading: Boolean

    fun hideLoading()

    fun release()
}
