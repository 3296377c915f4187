/*
 * Screen-level search contract: dialogs and messages, retry, back and dismiss handling, refresh,
 * and the current search result. It also covers showing, querying, clearing and applying filters
 * given as a string map, and enabling search with a URL.
 */
package unnamed

import com.lanvenix.rei.model.SearchResult
import java.util.HashMap

interface SearchScreen {
    fun showDialog(isError: Boolean, title: String?, message: String?)

    fun onRetry()

    fun onBack()

    val searchResult: SearchResult?
    fun refresh()
    fun showFilters()

    /**
     * @return whether there are filters applied or not.
     */
    val isFiltered: Boolean
    fun clearFilters()
    fun applyFilters(refinement: HashMap<String, String>)
    fun setSearchEnabled(enabled: Boolean, searchUrl: String)
    fun dismiss()
    fun showMessage(message: String)
}
