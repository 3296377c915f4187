package com.lanvenix.rei.util

import com.valrivio.mobile.model.checkout.Order
import com.valrivio.mobile.model.inventory.InventoryAvailabilityStatus
import com.valrivio.mobile.model.inventory.StoreInventory
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.model.checkout.CheckoutEadGroup

/**
 * The store-cache helpers under the name their callers use (`RetailStoreUtilsKt.x`, from Java and
 * Kotlin): each member is the [RetailStoreUtils] function of the same job.
 */
object RetailStoreUtilsKt {
    /** The cached store list (a copy; empty when nothing is cached). */
    @JvmStatic
    val cachedStoreList: List<RetailStore>
        get() = RetailStoreUtils.getCachedStores()

    @JvmStatic
    fun copyStoreList(stores: List<RetailStore>): ArrayList<RetailStore> = RetailStoreUtils.cloneStoresViaJson(stores)

    @JvmStatic
    fun persistRetailStores(stores: List<RetailStore>) = RetailStoreUtils.saveRetailStores(stores)

    @JvmStatic
    fun getAvailabilityForStore(inventories: List<StoreInventory>, storeNumber: Int): InventoryAvailabilityStatus? =
        RetailStoreUtils.getAvailabilityForStore(inventories, storeNumber)

    @JvmStatic
    fun isStoreCurbsideEnabled(storeNumber: Int): Boolean = RetailStoreUtils.isStoreCurbsideEnabled(storeNumber)

    @JvmStatic
    fun isCurbsideEnabledForStore(storeNumber: Int): Boolean = RetailStoreUtils.isStoreCurbsideEnabled(storeNumber)

    @JvmStatic
    fun isCurbsideOrder(order: Order?): Boolean = RetailStoreUtils.hasCurbsideOrderItems(order)

    @JvmStatic
    fun isCurbsideEadGroup(group: CheckoutEadGroup): Boolean = RetailStoreUtils.isCurbsideEadGroup(group)

    @JvmStatic
    fun matchesSameProductUrl(cachePath: String?, currentPath: String?): Boolean =
        RetailStoreUtils.matchesSameProductUrl(cachePath, currentPath)
}
