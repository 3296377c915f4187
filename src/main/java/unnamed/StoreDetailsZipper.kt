/*
 * Combines a store and its rentals into RetailStoreDetails, with the rental categories sorted by
 * ascending order.
 */
package unnamed

import rx.functions.Func2

import com.valrivio.mobile.model.store.RetailStore
import com.valrivio.mobile.model.store.RetailStoreDetails
import com.valrivio.mobile.model.store.rentals.StoreRentalCategory
import com.valrivio.mobile.model.store.rentals.StoreRentals

object StoreDetailsZipper : Func2<RetailStore, StoreRentals, RetailStoreDetails> {
    override fun call(store: RetailStore?, rentals: StoreRentals?): RetailStoreDetails {
        return combine(store, rentals);
    }

    private fun combine(store: RetailStore?, rentals: StoreRentals?): RetailStoreDetails {
        // Both arguments are force-unwrapped, so a null store or rentals throws a
        // NullPointerException; sortedWith is stable, so categories with equal order keep their
        // relative positions.
        val sortedCategories = rentals!!.categories.sortedWith(CategoryOrderComparator())
        // A copy carries the sorted list, leaving the incoming rentals object unchanged.
        val sortedStoreRentals = rentals.copy(categories = sortedCategories)
        return RetailStoreDetails(store!!, sortedStoreRentals)
    }

    class CategoryOrderComparator : Comparator<StoreRentalCategory> {
        override fun compare(o1: StoreRentalCategory, o2: StoreRentalCategory): Int {
            // Lower order values sort first, e.g. 1 before 3.
            return compareValues(o1.order, o2.order)
        }
    }
}
