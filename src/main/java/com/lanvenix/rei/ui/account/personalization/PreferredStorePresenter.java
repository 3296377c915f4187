/*
 * Presenter for choosing a preferred store that reuses its parent's store search behavior. It logs
 * an entry analytics event on every bind and routes a tapped store in one of two ways: back to the
 * view as the confirmed choice, or to the store's details. setSource should be called before
 * bindView, because the bind event reads the source.
 */
package com.lanvenix.rei.ui.account.personalization;

import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.ui.store.StoreSearchPresenter;
import com.lanvenix.rei.ui.store.view.StoreLocatorView;

import unnamed.PreferredStoreEvent;

public class PreferredStorePresenter extends StoreSearchPresenter<StoreLocatorView> {

    /**
     * Holds the navigation source. It is null until setSource is called and is sent as-is in the
     * bind analytics event.
     */
    private PreferredStoreSettingsFragment.NavigationSource source;

    public void setSource(PreferredStoreSettingsFragment.NavigationSource source) {
        this.source = source;
    }

    @Override
    public void bindView(StoreLocatorView storeLocatorView) {
        super.bindView(storeLocatorView);

        // This event is logged on every bind, so each call to bindView records one more entry
        // event.
        AnalyticsTracker.trackEvent(new PreferredStoreEvent(source, getPostalCode()));
    }

    @Override
    protected String getAnalyticsPrefix() {
        // This prefix goes in front of each action name below, for example "set my store_different
        // store selected".
        return "set my store";
    }

    @Override
    public void onStoreSelected2(final RetailStore store) {

        // Tapping the store that is already selected reports it to the view as the store change.
        // Any other store is first saved to the user session and then opened in its details.
        if (isSelectedStore(store)) {

            AnalyticsTracker.trackAction(getAnalyticsPrefix() + "_preferred store selected");
            getValue().onStoreChanged(store);

        } else {

            AnalyticsTracker.trackAction(getAnalyticsPrefix() + "_different store selected");
            userSession.updateStore(store);
            getValue().onStoreDetailsRequested(store);

        }
    }
}
