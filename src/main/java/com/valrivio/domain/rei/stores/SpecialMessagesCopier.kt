/*
 * Fills missing special messages on search-result UI objects in place, copying them from the
 * cached store with the same store number.
 */
package com.valrivio.domain.rei.stores

import com.lanvenix.rei.model.store.RetailStoreUiObject
import com.lanvenix.rei.util.RetailStoreUtilsKt
import rx.functions.Action1

object SpecialMessagesCopier : Action1<List<RetailStoreUiObject>> {
    override fun call(uiObjects: List<RetailStoreUiObject>) {
        for (uiObject in uiObjects) {
            // take the special messages from the cached store when the result has none
            val original = RetailStoreUtilsKt.cachedStoreList.find {
                // Objects that already have messages, or that have no cached match, stay
                // untouched.
                it.storeNumber == uiObject.storeNumber && uiObject.specialMessages.isNullOrEmpty()
            }
            if (original != null) {
                uiObject.specialMessages = original.specialMessages
            }
        }
    }
}
