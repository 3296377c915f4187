/*
 * Adds or removes a store filter in a search query string. Each public method turns the string
 * into a map through ProductSearchRequest.buildSearchUrl and HttpUtils.parseQueryParameters, then
 * changes that map. The add and remove methods rebuild the string with HttpUtils.buildQueryString.
 * The store filter is a stores:N entry in the r parameter. The remove path always calls resetPage,
 * and the add path calls it when the caller asks.
 */
package unnamed

import com.valrivio.domain.util.StoreParamsUtil
import com.lanvenix.rei.api.ProductSearchRequest
import com.lanvenix.rei.util.HttpUtils

/**
 * Helper to handle parsing/adding/removing url query params for search results
 */
internal class SearchUrlParams {

    private fun addStoreParam(map: HashMap<String, String>, storeNumber: Int, resetPage: Boolean) {
        // When r already exists, its parsed entries are kept, the store entry is appended, and all
        // are rejoined with ';'. Otherwise r becomes just stores:N.
        if (map["r"] != null) {
            val rParams = StoreParamsUtil.parseRValues(map)
            rParams.add(buildStoresValue(storeNumber))
            map["r"] = rParams.joinToString(";")
        } else {
            map["r"] = buildStoresValue(storeNumber)
        }
        if (resetPage) {
            resetPage(map)
        }
    }

    private fun buildStoresValue(storeNumber: Int): String {
        val value = "stores:$storeNumber"
        return String(value.toByteArray(Charsets.UTF_8), Charsets.UTF_8)
    }

    private fun resetPage(map: HashMap<String, String>) {
        // Only an existing page value is set to 1, so a query without paging gains no page
        // parameter.
        if (map["page"] != null) {
            map["page"] = "1"
        }
    }

    fun removeStoreFilter(currentQueryString: String): String {
        val map = parseQueryParams(currentQueryString)
        StoreParamsUtil.stripStores(map)
        resetPage(map)
        return HttpUtils.buildQueryString(map, true)
    }

    fun addStoreFilter(storeNumber: Int, currentQueryString: String, resetPage: Boolean): String {
        val map = parseQueryParams(currentQueryString)
        addStoreParam(map, storeNumber, resetPage)
        return HttpUtils.buildQueryString(map, true)
    }

    fun parseQueryParams(queryString: String): HashMap<String, String> {
        return queryString.let {
            HttpUtils.parseQueryParameters(ProductSearchRequest.buildSearchUrl(it))
        }
    }

    fun isStoreFilterApplied(currentQueryString: String): Boolean {
        val map = parseQueryParams(currentQueryString)
        return StoreParamsUtil.hasStores(map)
    }
}
