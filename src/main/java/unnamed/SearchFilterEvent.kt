/*
 * Immutable pairing of a search result with a new query, where equality compares both.
 */
package unnamed

import com.lanvenix.rei.model.SearchResult

data class SearchFilterEvent(val searchResult: SearchResult, val newQuery: String)
