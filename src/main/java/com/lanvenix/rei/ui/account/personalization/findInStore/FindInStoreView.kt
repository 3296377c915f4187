/*
 * View contract the find-in-store presenter uses to ask for confirmation and to leave the screen.
 */
package com.lanvenix.rei.ui.account.personalization.findInStore

import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.ui.store.view.StoreLocatorView

interface FindInStoreView : StoreLocatorView {

    fun confirmStoreSelection(retailStore: RetailStore)

    fun navigateBack()
}
