/*
 * Shared base for store-locator screens: subclasses supply the presenter, view holder, adapter,
 * layout and store loading, and this class wires them into the fragment lifecycle. onCreate builds
 * the presenter once and gives it the current user, session, store and geo services and a place
 * client, then restores its state. The view holder lives from onViewCreated to onDestroyView.
 * onResume sets the loading tracker, registers a LocationSettingsEventHandler with the app state,
 * loads stores and binds the input listeners, and onPause undoes these steps. The presenter drives
 * the screen through the StoreLocatorView methods, including a location-services dialog whose
 * confirmed result (request code 1005) makes it request the location again.
 */
package com.lanvenix.rei.ui.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valrivio.mobile.model.geo.GeoLocation;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.ReiGoogleGeoCodeActivity;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CurrentUser;
import com.lanvenix.rei.event.DialogResultEvent;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.DrawerHost;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.store.view.StoreLocatorView;
import com.lanvenix.rei.ui.store.view.StoreViewHolder;
import com.lanvenix.rei.ui.util.ListDividerDecoration;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.PersonalizationManager;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import org.greenrobot.eventbus.Subscribe;
import unnamed.NetworkUtil;
import unnamed.SchedulerProvider;
import rx.android.schedulers.AndroidSchedulers;

/**
 * T is the presenter type and VH the view-holder type; createPresenter and createViewHolder supply
 * instances of them.
 */
public abstract class BaseStoreListFragment<T extends StoreSearchPresenter, VH extends StoreViewHolder> extends ThemeableFragment
        implements StoreLocatorView, TextView.OnEditorActionListener, View.OnClickListener, StoreSelectListener {

    /**
     * A single toast is created in onAttach and reused, so a new message replaces the text of the
     * current toast instead of queueing a second one.
     */
    private Toast toast;
    protected T presenter;
    protected VH viewHolder;

    /**
     * A new handler is created and registered on each onResume, and that same instance is
     * unregistered on onPause.
     */
    private LocationSettingsEventHandler eventHandler;

    protected abstract T createPresenter();

    protected abstract VH createViewHolder(View view);

    protected abstract RecyclerView.Adapter createAdapter(Integer id, List<RetailStore> stores, Location location);

    protected abstract int getLayout();

    protected abstract void loadStores();

    @Override
    protected boolean usesCustomToolbar() {
        return true;
    }

    @Override
    protected THEME getDefaultTheme() {
        return isOutletSearchEnabled() ? THEME.OUTLET : THEME.CO_OP;
    }

    private void updateHostState() {
        // Runs from onStart and onHiddenChanged; a hidden fragment leaves the host's back setting
        // unchanged.
        if (isVisible()) {
            getDrawerHost().setBackEnabled(false);
        }
    }

    private DrawerHost getDrawerHost() {
        // The host activity must implement DrawerHost, or this cast throws ClassCastException.
        return (DrawerHost) getActivity();
    }

    private void dismissLocationDialog() {
        // "TAG_LOCATION" is the tag showLocationError shows its dialog under; onPause dismisses
        // it.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("TAG_LOCATION");
        if (fragment instanceof ConfirmationDialogFragment) {
            ((ConfirmationDialogFragment) fragment).dismiss();
        }
    }

    @Override
    public void showProgress() {
        ViewUtils.setVisibleOrGone(viewHolder.getGeoProgress(), false);
    }

    /**
     * Both this and unbindListeners need viewHolder, so they only work between onViewCreated and
     * onDestroyView; onResume binds and onPause unbinds.
     */
    protected void bindListeners() {
        viewHolder.getLocationButton().setOnClickListener(this);
        viewHolder.getLocationTextView().setOnEditorActionListener(this);
    }

    @Override
    public void showStoreList() {
        Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(gpsOptionsIntent);
    }

    protected void unbindListeners() {
        viewHolder.getLocationButton().setOnClickListener(null);
        viewHolder.getLocationTextView().setOnEditorActionListener(null);
    }

    @Override
    public void hideProgress() {
        ViewUtils.setVisibleOrGone(viewHolder.getGeoProgress(), true);
    }

    @Override
    public void onStoreSelected(RetailStore store) {
        presenter.onStoreSelected2(store);
    }

    @Override
    public void showLocationError() {
        if (!isVisible())
            return;
        Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Asks the package manager whether any activity handles the location-settings intent. If
        // none does, a toast is shown; otherwise the dialog is shown with request code 1005, which
        // LocationSettingsEventHandler checks for.
        List<ResolveInfo> infoList = getContext().getPackageManager().queryIntentActivities(gpsOptionsIntent, 0);
        if (infoList.isEmpty()) {
            Toast.makeText(ReiApplication.getInstance(), R.string.locationDetectionFailed, Toast.LENGTH_LONG).show();
        } else {
            ConfirmationDialogFragment.createWithTitleAndMessageRes(R.string.location_services_unavailable_dialog_title, R.string.location_services_unavailable_message,
                    R.string.no, R.string.yes, 1005)
                            .show(getChildFragmentManager(), "TAG_LOCATION");
        }
    }

    /** The locator screens open the chosen store's details. */
    @Override
    public void onStoreChanged(RetailStore store) {
        showStoreDetails(store);
    }

    @Override
    public void showStoreDetails(RetailStore store) {
        pushFragment(StoreDetailsFragment.newInstanceByStore(store));
    }

    @Override
    public void showSearchResults(Integer id, List<RetailStore> stores, GeoLocation location, boolean expand) {
        RecyclerView.Adapter adapter;
        // createAdapter takes an Android Location, so the GeoLocation's latitude and longitude are
        // copied into one with an empty provider name; with no location, null is passed.
        if (location != null) {
            Location customLocation = new Location("");
            customLocation.setLatitude(location.getLatitude());
            customLocation.setLongitude(location.getLongitude());
            adapter = createAdapter(id, stores, customLocation);
        } else {
            adapter = createAdapter(id, stores, null);
        }
        // With false, RecyclerView.swapAdapter does not remove and recycle the existing item
        // views.
        viewHolder.getStoreList().swapAdapter(adapter, false);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showShortToast(message);
    }

    @Override
    public void clearValue() {
        ViewUtils.setVisibleOrGone(viewHolder.getProgress(), false);
    }

    @Override
    public void getValue() {
        ViewUtils.setVisibleOrGone(viewHolder.getProgress(), true);
    }

    @Override
    public boolean isLocationEnabled() {
        return isVisible();
    }

    @Override
    public boolean isSearchInProgress() {
        return !NetworkUtil.isEnabled();
    }

    @Override
    @SuppressLint("ShowToast")
    public void onAttach(Context context) {
        super.onAttach(context);
        // The toast is only built here, which the lint suppression allows; onStoreDetailsRequested
        // sets its text and shows it.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        // Only the location button has an action; other views bound to this listener are ignored.
        switch (v.getId()) {
            case R.id.locationButton:
                presenter.requestLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Presenter setup runs only while presenter is null, but onRestoreState runs on every
        // create; on first creation it receives a null bundle.
        if (presenter == null) {
            presenter = createPresenter();
            presenter.onSearchEvent(CurrentUser.getInstance());
            presenter.setUserSession(PersonalizationManager.getInstance());
            presenter.setStoreService(ApiServices.getStoreService());
            presenter.setGeoService(ApiServices.getZipCodeService());
            presenter.initGeoClient(getGeoClient());
        }
        presenter.onRestoreState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, viewHolder is null, so any view method that uses it throws
        // NullPointerException if called before onViewCreated runs again.
        ButterKnife.unbind(viewHolder);
        viewHolder = null;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Fires on the IME Done action or on a hardware Enter key-down; event can be null for IME
        // actions, so it is checked first. Returning true consumes the action.
        if (EditorInfo.IME_ACTION_DONE == actionId
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            presenter.searchStore(view.getText().toString());
            AndroidUtil.hideKeyboard(view);
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateHostState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume: the handler is unregistered and the listeners unbound, and the loading
        // tracker is cleared last.
        ReiApplication.getAppState().unregister(eventHandler);
        dismissLocationDialog();
        unbindListeners();
        presenter.clearValue();
        presenter.setLoadingTracker(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // setup loading state
        presenter.setLoadingTracker(getDrawerHost());

        // register global event processor
        eventHandler = new LocationSettingsEventHandler();
        ReiApplication.getAppState().register(eventHandler);

        // reloading data
        loadStores();

        // enable search interface
        bindListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // store presenter state
        presenter.onSaveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateHostState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view holder is created here, before any lifecycle method that uses it.
        viewHolder = createViewHolder(view);

        viewHolder.getStoreList().setLayoutManager(new LinearLayoutManager(view.getContext()));
        viewHolder.getStoreList().addItemDecoration(new ListDividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.pattern_list_divider), RecyclerView.VERTICAL));
    }

    @Override
    public int getLayoutResId() {
        return getLayout();
    }

    @Override
    public void onStoreDetailsRequested(RetailStore store) {
        // Formats the preferred-store message with the store's display name and shows it in the
        // shared toast.
        String message = getString(R.string.preferred_store_set, store.getDisplayName());
        toast.setText(message);
        toast.show();
    }

    @Override
    public void requestLocationPermission() {
        NetworkUtil.requestPermission(getActivity());
    }

    @Override
    public void showEmptyState() {
        Toast.makeText(ReiApplication.getInstance(), R.string.error_loading_stores, Toast.LENGTH_SHORT).show();
    }

    /** The place-search client of the host screen (the home screen is a ReiGoogleGeoCodeActivity). */
    private GeoDataClient getGeoClient() {
        // Returns null when the host is not a ReiGoogleGeoCodeActivity; onCreate passes the value
        // on to presenter.initGeoClient.
        return getActivity() instanceof ReiGoogleGeoCodeActivity ? ((ReiGoogleGeoCodeActivity) getActivity()).getGeoDataClient() : null;
    }

    @Override
    public void hideKeyboard() {
        viewHolder.getLocationTextView().setText("");
    }

    @Override
    public void showKeyboard() {
        viewHolder.getLocationTextView().requestFocus();
        ((android.view.inputmethod.InputMethodManager) viewHolder.getLocationTextView().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(viewHolder.getLocationTextView(), 0);
    }

    public class LocationSettingsEventHandler {

        /**
         * Only the confirmed answer of the dialog with request code 1005 triggers a request;
         * results from other dialogs are ignored.
         */
        private void handleLocationResult(DialogResultEvent event, Boolean aBoolean) {
            if (event.getRequestCode() == 1005 && event.isConfirmed()) {
                presenter.requestLocation();
            }
        }

        /**
         * Called for each DialogResultEvent delivered to this registered handler. The 500 ms timer
         * runs on the background scheduler and the result is observed on the Android main thread,
         * where the presenter is called; the empty error handler drops any failure.
         */
        @Subscribe
        public void onEvent(DialogResultEvent event) {
            // handle the dialog result on the main thread after a short delay
            Observable.just(Boolean.TRUE)
                    .delay(500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(SchedulerProvider.background())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleLocationResult(event, result),
                            error -> {
                            });
        }
    }
}
