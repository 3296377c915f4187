/*
 * Screen where the user picks a preferred store, built on the shared store list fragment with its
 * own presenter, view holder, adapter and layout. newInstance stores the navigation source as a
 * serialized argument. onCreate reads it back and hands it to the presenter, so the presenter's
 * bind analytics event can carry it. While started, the fragment is registered with the
 * application event bus, and a preferences-updated event re-queries the stores on the UI thread. A
 * confirmed store change navigates back.
 */
package com.lanvenix.rei.ui.account.personalization;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.UserPreferencesUpdatedEvent;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.store.BaseStoreListFragment;
import com.lanvenix.rei.ui.store.StoreListAdapter;
import com.lanvenix.rei.ui.store.view.StoreLocatorView;
import com.lanvenix.rei.ui.store.view.StoreViewHolder;
import com.lanvenix.rei.ui.util.view.ReiProgressView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PreferredStoreSettingsFragment extends BaseStoreListFragment<PreferredStorePresenter, PreferredStoreSettingsFragment.PreferredStoreViewHolder> implements StoreLocatorView {

    /**
     * Read from the arguments in onCreate. It also decides whether onResume switches the drawer to
     * the account drawer.
     */
    private NavigationSource navigationSource;
    /**
     * Kept so that unbindListeners can detach this fragment from the adapter it created.
     */
    private StoreListAdapter storeAdapter;
    @Override
    protected void unbindListeners() {
        super.unbindListeners();
        // The adapter is null when createAdapter has not run yet.
        if (null != this.storeAdapter) {
            this.storeAdapter.setListener(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStoreChanged(RetailStore causeStore) {
        super.onStoreChanged(causeStore);
        // Leaves the screen after the parent has handled the change, so a change reported by the
        // presenter closes this screen.
        navigateBack();
    }

    /**
     * Holds the five views the shared store list code reaches through the StoreViewHolder getters.
     * ButterKnife.bind fills the fields in the constructor.
     */
    public static class PreferredStoreViewHolder implements StoreViewHolder {
        public PreferredStoreViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Bind(R.id.locationTextView)
        public EditText locationTextView;

        @Bind(R.id.locationButton)
        public ImageButton locationButton;

        @Bind(R.id.store_geolocation_progress)
        public ReiProgressView geoProgress;

        @Bind(R.id.store_progress)
        public ReiProgressView progress;

        @Bind(R.id.store_list)
        public RecyclerView storeList;

        @Override
        public EditText getLocationTextView() {
            return locationTextView;
        }

        @Override
        public ReiProgressView getProgress() {
            return progress;
        }

        @Override
        public RecyclerView getStoreList() {
            return storeList;
        }

        @Override
        public ImageButton getLocationButton() {
            return locationButton;
        }

        @Override
        public ReiProgressView getGeoProgress() {
            return geoProgress;
        }
    }

    /**
     * Bundle key for the navigation source; newInstance writes it and onCreate reads it.
     */
    private static final String ARG_SOURCE = "ARG_SOURCE";

    public enum NavigationSource {
        ACCOUNT,
        PRODUCT,
        FIND_IN_STORE
    }

    public static PreferredStoreSettingsFragment newInstance(NavigationSource source) {
        Bundle args = new Bundle();
        PreferredStoreSettingsFragment fragment = new PreferredStoreSettingsFragment();
        // The source is kept in the arguments bundle rather than only in a field, so it is still
        // there when the system recreates the fragment.
        args.putSerializable(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadStores() {
        // Binding the presenter to this view loads the stores here. It also logs the presenter's
        // entry event with the current navigation source.
        presenter.bindView(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PreferredStorePresenter createPresenter() {
        return new PreferredStorePresenter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected StoreListAdapter createAdapter(Integer selectedStoreNumber, List<RetailStore> stores, Location location) {
        // The adapter gets the stores, the selected store number and the location, and this
        // fragment listens for its taps.
        storeAdapter = new PreferredStoreSettingsStoreAdapter(stores, selectedStoreNumber, location);
        storeAdapter.setListener(this);

        return storeAdapter;
    }



    /**
     * {@inheritDoc}
     */
    @Override
    protected PreferredStoreViewHolder createViewHolder(View v) {
        return new PreferredStoreViewHolder(v);
    }

    /**
     * Changes only the field; the value is not passed to the presenter. It is replaced in onCreate
     * whenever arguments exist.
     */
    public void setNavigationSource(NavigationSource source) {
        navigationSource = source;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            navigationSource = (NavigationSource) getArguments().getSerializable(ARG_SOURCE);
        }

        // This runs even without arguments; in that case it passes whatever setNavigationSource
        // stored, or null.
        presenter.setSource(navigationSource);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Subscribe
    public void onReceivedMyStoreUpdated(final UserPreferencesUpdatedEvent storeChangedEvent){
        // Posts the reload to the UI thread. Delivery only happens between onStart and onStop,
        // while the fragment is registered.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadStores();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        setScreenTitle(R.string.store_preferred_title);
        // Only the account entry point switches the drawer. Coming from a product or from
        // find-in-store leaves the drawer as it is.
        if (navigationSource == NavigationSource.ACCOUNT) {
            setDrawerType(DrawerType.ACCOUNT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so update events reach this fragment only while it
        // is started.
        ReiApplication.getAppState().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ReiApplication.getAppState().unregister(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_preferred_store;
    }

    private void reloadStores() {
        // Asks the presenter to fetch the list again instead of rebinding, which would log another
        // entry event.
        presenter.refreshStores();
    }

}
