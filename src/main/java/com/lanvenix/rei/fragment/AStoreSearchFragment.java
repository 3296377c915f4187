/*
 * Base for store-search screens: subclasses supply the layout and the list adapter, and this class
 * drives the search. On resume with a network connection, searchNearby starts NearbyStoreTask
 * while the stores list is empty; otherwise it asks for the device location through LocationHelper
 * and StoreLocationListener. refreshStoreList ranks stores by distance from lastLocation via
 * StoreLocator.getNearestStores, and showStoreResults lists up to ten of them. onPause stops
 * pending handler work, dialogs, both tasks and location updates, so nothing keeps running for a
 * paused fragment.
 */
package com.lanvenix.rei.fragment;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.location.LocationHelper;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.StoreLocator;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.fragment.dialog.LocationServicesDialogFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;
import com.lanvenix.rei.util.LocationProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.StoreLocatorEvent;
import unnamed.NetworkChecker;

public abstract class AStoreSearchFragment extends REIFragment {
	/**
	 * Name of the SharedPreferences file holding the "request_location_settings" flag read by
	 * requestLocation.
	 */
	private static final String PRF_NAME = "store_search";
	protected final Handler handler = new Handler();
	protected NearbyStoreTask nearbyStoreTask;
	/**
	 * Full store list that refreshStoreList ranks; while it is empty, searchNearby loads stores
	 * instead of requesting a location.
	 */
	protected List<StoreSearchResult> stores = new ArrayList<StoreSearchResult>();
	/**
	 * Last results given to showStoreResults, kept before the ten-row cap; the map menu item
	 * passes all of them.
	 */
	protected List<StoreSearchResult> storeResults;
	protected LocationHelper locationHelper;
	protected Location lastLocation;
	protected EditText locationEditText;
	protected LocationListener locationListener;
	protected ArrayAdapter<StoreSearchResult> storeAdapter;
	protected StoreSearchTask storeSearchTask;
	/**
	 * Static, so it applies to every instance: when true, requestLocation shows a toast instead of
	 * the location-settings dialog.
	 */
	public static boolean suppressLocationSettingsPrompt = false;

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutResId(), container, false);

		initLocationField(root);
		initLocationButton(root);

		storeAdapter = createAdapter();
		ListView lv = (ListView) root.findViewById(R.id.storeList);
		lv.setOnItemClickListener(new StoreItemClickListener(this));
		lv.setAdapter(storeAdapter);

		return root;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();

		// Passing null removes every pending callback and message posted to this handler.
		handler.removeCallbacksAndMessages(null);
		dismissProgressDialog();

		cancelNearbySearch();
		// findProgressDialog cancels and clears storeSearchTask.
		findProgressDialog();
		stopLocationUpdates();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle("Stores");

		((REIShoppingDrawerActivity) getActivity())
				.setDrawerSelection(DrawerType.STORE_LOCATOR);

		// Offline, no search starts, but the tracking event below is still sent.
		if (NetworkChecker.isConnected(getActivity())) {
			searchNearby(false);
		}

		Analytics.track(new StoreLocatorEvent());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_store_search, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean consumed;

		int itemId = item.getItemId();
		if (itemId == R.id.menu_map) {
			// Without results or a known location the item is still consumed and nothing happens;
			// the activity must implement MapDisplayer, or the cast throws ClassCastException.
			if (storeResults != null && !storeResults.isEmpty()
					&& lastLocation != null) {
				// A copy is passed, so the map keeps its own list even if storeResults is later
				// replaced.
				ArrayList<StoreSearchResult> results = new ArrayList<StoreSearchResult>(
						storeResults);
				((MapDisplayer) getActivity()).displayMap(results, lastLocation);
				consumed = true;
			} else {
				consumed = true;
			}

		} else {
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}

	protected void initLocationField(View container) {
		locationEditText = (EditText) container
				.findViewById(R.id.locationTextView);
		locationEditText
				.setOnEditorActionListener(new LocationEditorActionListener(
						this));
	}

	protected void initLocationButton(View container) {
		final ImageView button = (ImageView) container
				.findViewById(R.id.locationButton);
		button.setOnClickListener(new LocationButtonClickListener(this));
	}

	/**
	 * Loads the store list first if it is empty; otherwise requests the location when
	 * nothing is shown yet or when forced.
	 */
	void searchNearby(boolean forceRequestLocation) {
		// With stores loaded and the adapter already showing rows, searchNearby(false) does
		// nothing, while searchNearby(true) requests the location again.
		if (stores.isEmpty()) {
			nearbyStoreTask = new NearbyStoreTask(AStoreSearchFragment.this);
			nearbyStoreTask.execute();
		} else if (storeAdapter.isEmpty() || forceRequestLocation) {
			requestLocation();
		}
	}

	protected void requestLocation() {
		// A non-null locationHelper means updates are already requested, so repeated calls do not
		// register a second listener.
		if (locationHelper == null) {
			showProgressDialogForMessage(R.string.nearbyStoreSearchMessage);
			locationHelper = LocationProvider.get(REIApplication.getInstance());
			locationListener = new StoreLocationListener(this);

			if (!locationHelper.requestUpdates(REIApplication.getInstance(),
					locationListener)) {
				// When requestUpdates returns false, the helper and listener are cleared so a
				// later call can retry, and the progress dialog is closed.
				locationHelper = null;
				locationListener = null;
				dismissProgressDialog();
				// The settings dialog is shown unless the static flag is set or the stored
				// preference, which defaults to true, has been set to false.
				if (suppressLocationSettingsPrompt
						|| !getActivity().getSharedPreferences(PRF_NAME, 0)
								.getBoolean("request_location_settings", true)) {
					Toast.makeText(REIApplication.getInstance(),
							R.string.locationServicesDisabled,
							Toast.LENGTH_LONG).show();
				} else {
					LocationServicesDialogFragment.newInstance(true).show(
							getFragmentManager(), "request_location_settings");
				}
			}
		}
	}

	private void cancelNearbySearch() {
		if (nearbyStoreTask != null) {
			nearbyStoreTask.cancel(true);
			nearbyStoreTask = null;
		}
	}

	void findProgressDialog() {
		if (storeSearchTask != null) {
			storeSearchTask.cancel(false);
			storeSearchTask = null;
		}
	}

	void stopLocationUpdates() {
		if (locationHelper != null) {
			// Both fields are cleared after removing the listener, which lets requestLocation
			// register anew.
			locationHelper.removeUpdates(locationListener);
			locationHelper = null;
			locationListener = null;
		}
	}

	protected void refreshStoreList() {
		List<StoreSearchResult> results = StoreLocator.getNearestStores(stores,
				lastLocation);

		showStoreResults(results, true);
	}

	protected abstract int getLayoutResId();

	protected void showStoreResults(List<StoreSearchResult> results,
			boolean force) {
		View root = getView();
		if (root == null) {
			return;
		}
		// storeResults changes only when a view exists; with no view the call leaves all state
		// untouched.
		storeResults = results;
		storeAdapter.clear();
		// A null or empty result swaps the list for the findStore panel with the no-stores
		// message.
		if (results == null || results.isEmpty()) {
			root.findViewById(R.id.findStore).setVisibility(View.VISIBLE);
			root.findViewById(R.id.storeList).setVisibility(View.INVISIBLE);
			final TextView text = (TextView) root
					.findViewById(R.id.findStoreText);
			text.setText(R.string.error_no_stores_found);
		} else {
			root.findViewById(R.id.findStore).setVisibility(View.INVISIBLE);
			root.findViewById(R.id.storeList).setVisibility(View.VISIBLE);
			// at most 10 stores are listed
			for (StoreSearchResult result : results) {
				// The adapter was just cleared, so counting starts at zero: 15 results add the
				// first 10 and stop, while storeResults still holds all 15.
				if (storeAdapter.getCount() < 10) {
					storeAdapter.add(result);
				} else {
					break;
				}
			}
		}
	}

	protected abstract ArrayAdapter<StoreSearchResult> createAdapter();
}
