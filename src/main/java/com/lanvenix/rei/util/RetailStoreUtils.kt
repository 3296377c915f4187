/*
 * Keeps a store list in TimedCache under the key "stores" and answers store questions from it.
 * Writers merge incoming stores into the cached list, sort by store number, and write it back
 * along with a KEY_FULL_RETAIL_STORES flag. Readers get a JSON-cloned copy, so changes to returned
 * stores do not touch the cached objects. Curbside checks combine a launch setting, order or group
 * line items, and the cached store flags. A separate set of path helpers decides whether a cached
 * page path refers to the current one.
 */
package com.lanvenix.rei.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valrivio.mobile.model.cart.Fulfillment
import com.valrivio.mobile.model.checkout.Order
import com.valrivio.mobile.model.fulfillment.StoreFulfillment
import com.valrivio.mobile.model.inventory.InventoryAvailabilityStatus
import com.valrivio.mobile.model.inventory.StoreInventory
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.model.checkout.CheckoutEadGroup
import unnamed.TimedCache

class RetailStoreUtils {
    companion object {

        @JvmStatic
        fun getAvailabilityForStore(inventories: List<StoreInventory>, storeNumber: Int): InventoryAvailabilityStatus? =
            inventories.firstOrNull { it.storeNumber == storeNumber }?.status

        @JvmStatic
        fun findStoreByNumber(storeNumber: Int, stores: List<RetailStore>): RetailStore? =
            stores.firstOrNull { it.storeNumber == storeNumber }

        // Deep copy through a JSON round trip; falls back to a shallow copy.
        @JvmStatic
        fun cloneStoresViaJson(stores: List<RetailStore>): ArrayList<RetailStore> {
            return try {
                val gson = Gson()
                val json = gson.toJson(stores)
                gson.fromJson<ArrayList<RetailStore>>(json, object : TypeToken<List<RetailStore>>() {}.type)
            } catch (e: Exception) {
                ArrayList(stores)
            }
        }

        @JvmStatic
        fun getCachedStores(): List<RetailStore> {
            var cachedRetailStores: List<RetailStore>
            // The cast is unchecked, and any failure while reading or cloning yields an empty
            // list, so callers get an empty list instead of an exception.
            try {
                @Suppress("UNCHECKED_CAST")
                val stores = TimedCache.getTyped("stores", ArrayList::class.java) as? ArrayList<RetailStore>
                cachedRetailStores = if (stores != null) cloneStoresViaJson(stores) else emptyList()
            } catch (e: Throwable) {
                cachedRetailStores = listOf()
            }
            return cachedRetailStores
        }

        fun getCachedStoreMap(): Map<Int, RetailStore> {
            // When the cache holds a store number more than once, the last store with that number
            // is kept.
            return getCachedStores().associateBy { store -> store.storeNumber }
        }

        @JvmStatic
        fun isStoreCurbsideEnabled(storeNumber: Int): Boolean {
            // A store missing from the cache counts as not curbside.
            return getCachedStores().firstOrNull { it.storeNumber == storeNumber }?.isEnabledForCurbsidePickup ?: false
        }

        @JvmStatic
        fun hasCurbsideOrderItems(order: Order?): Boolean {
            // The launch setting gates everything: when it is off, no order counts as curbside.
            if (ReiApplication.getLaunchSettings().isCurbsideEnabled.not()) {
                return false
            }

            val checkoutLineItems = order?.checkoutLineItems

            checkoutLineItems?.filter { item -> item.shipMethod.fulfillmentType == Fulfillment.FulfillmentType.PICKUP }
                ?.forEach { item ->
                    if (item.shippingAddress.address.storeId?.let { isStoreCurbsideEnabled(it.toInt()) } == true) {
                        return true
                    }
                }

            return false
        }

        @JvmStatic
        fun isCurbsideEadGroup(group: CheckoutEadGroup): Boolean {
            return isStoreCurbsideEnabled(
                group.items?.firstOrNull()?.lineItem?.shippingAddress?.address?.storeId?.toInt() ?: -1
            )
        }

        fun matchesSameProductUrl(cachePath: String?, currentPath: String?): Boolean {
            // Two ways to match: the cached path appears inside the current one, or the rentals
            // comparison below holds.
            if (cachePath.isNullOrEmpty() || currentPath.isNullOrEmpty()) return false
            return isPathContained(cachePath, currentPath) || matchesRentalsPath(cachePath, currentPath)
        }

        fun isPathContained(cachePath: String?, currentPath: String?): Boolean {
            if (cachePath.isNullOrEmpty() || currentPath.isNullOrEmpty()) return false
            // For example, cached "/stores/seattle" matches current "/stores/seattle/details"; a
            // cached value that is neither absolute nor URL-like never matches.
            return isUrlLike(cachePath) && currentPath.contains(cachePath)
        }

        /** A URL or an absolute path ("/stores/seattle"), as store URL paths are cached. */
        private fun isUrlLike(path: String): Boolean =
            path.startsWith("/") || android.util.Patterns.WEB_URL.matcher(path).matches()

        fun matchesUrlPattern(currentPath: String?): Boolean {
            // The whole path must match the rentals pattern, not just a prefix.
            return if (currentPath.isNullOrEmpty()) false else DeepLinkResolver.STORE_RENTALS_PATTERN.matcher(
                currentPath
            ).matches()
        }

        // Compares the path before "/rentals" with the cached page path without ".html".
        fun matchesRentalsPath(cachePath: String?, currentPath: String?): Boolean {
            if (cachePath.isNullOrEmpty() || currentPath.isNullOrEmpty()) return false
            if (matchesUrlPattern(currentPath)) {
                return try {
                    // For example, current "/seattle/rentals" with cached "seattle.html" compares
                    // "/seattle" with "/seattle" and matches; a cached path without ".html" makes
                    // substring throw, and the catch returns false.
                    currentPath
                        .substring(0, currentPath.indexOf("/rentals"))
                        .equals("/" + cachePath.substring(0, cachePath.indexOf(".html")), ignoreCase = true)
                } catch (e: Exception) {
                    false
                }
            }
            return false
        }

        @JvmStatic
        fun saveFulfillmentStores(storeFulfillments: List<StoreFulfillment>) {
            // Cached stores come first and win on duplicate numbers, so cached [1, 3] plus
            // fulfillment stores [3, 2] saves [1, 2, 3], keeping the cached 3.
            val retailStores = mergeFulfillmentStores(storeFulfillments, getCachedStores()).sortedBy { it.storeNumber }
            TimedCache.put("stores", ArrayList(retailStores))
            // False marks this save as built from fulfillment stores; saveRetailStores writes
            // true.
            TimedCache.put("KEY_FULL_RETAIL_STORES", false)
        }

        fun saveRetailStores(retailStore: List<RetailStore>) {
            val retailStores = mergeStores(retailStore, getCachedStores()).sortedBy { it.storeNumber }
            TimedCache.put("stores", ArrayList(retailStores))
            TimedCache.put("KEY_FULL_RETAIL_STORES", true)
        }

        fun mergeFulfillmentStores(storeFulfillments: List<StoreFulfillment>, retailStoresCached: List<RetailStore>): List<RetailStore> {
            val stores = ArrayList(retailStoresCached)
            for (fulfillment in storeFulfillments) {
                // Only the store number decides duplicates, and stores added earlier in this loop
                // count too, so a number repeated in the input is added once.
                val newStoreHasNotCached = stores.none {
                    it.storeNumber == fulfillment.store.storeNumber
                }
                if (newStoreHasNotCached) {
                    stores.add(fulfillment.store)
                }
            }
            return stores
        }

        fun mergeStores(retailStores: List<RetailStore>, retailStoresCached: List<RetailStore>): List<RetailStore> {
            val stores = ArrayList(retailStoresCached)
            for (store in retailStores) {
                // Same rule as mergeFulfillmentStores, applied to plain RetailStore input.
                val newStoreHasNotCached = stores.none {
                    it.storeNumber == store.storeNumber
                }
                if (newStoreHasNotCached) {
                    stores.add(store)
                }
            }
            return stores
        }
    }
}
