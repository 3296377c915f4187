package com.lanvenix.rei.ui.account.personalization;

import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.ui.store.StoreSearchPresenter;
import com.lanvenix.rei.ui.store.view.StoreLocatorView;

import unnamed.PreferredStoreEvent;

/**
 * Store search presenter for choosing the preferred store.
 */
public class PreferredStorePresenter extends StoreSearchPresenter<StoreLocatorView> {

    private PreferredStoreSettingsFragment.NavigationSource source;

    public void setSource(PreferredStoreSettingsFragment.NavigationSource source) {
        this.source = source;
    }

    @Override
    public void attachView(StoreLocatorView storeLocatorView) {
        super.attachView(storeLocatorView);

        AnalyticsTracker.trackEvent(new PreferredStoreEvent(source, getPostalCode()));
    }

    @Override
    protected String getAnalyticsPrefix() {
        return "set my store";
    }

    @Override
    public void onStoreItemSelected(final RetailStore store) {

        if (isSelectedStore(store)) {

            AnalyticsTracker.trackAction(getAnalyticsPrefix() + "_preferred store selected");
            getValue().onStoreSelected(store);

        } else {

            AnalyticsTracker.trackAction(getAnalyticsPrefix() + "_different store selected");
            storeManager.setPreferredStore(store);
            getValue().onStoreDetailsRequested(store);

        }
    }
}
