/*
 * Receives the store whose marker StoreMarkerManager reports as clicked.
 */
package com.lanvenix.rei.ui.store;

import com.valrivio.mobile.model.store.RetailStore;

public interface StoreSelectListener {
    void onStoreSelected(RetailStore store);
}
