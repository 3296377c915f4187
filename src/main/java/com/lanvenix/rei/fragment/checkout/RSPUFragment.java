/*
 * Lets the shopper pick a pickup store during checkout, from either a typed location or the
 * device's current location. Typing a location and pressing Done or Enter runs a StoreSearchTask.
 * An empty screen with no saved results instead registers for the activity's location-service
 * connection, whose onConnected callback starts a MembershipTask with the order id and
 * coordinates. Found stores live in the stores field, which survives recreation through the
 * saved-state bundle and drives showStores. Pending tasks are cancelled in onStop, and choosing a
 * store passes its map to loadData.
 */
package com.lanvenix.rei.fragment.checkout;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.RSPUStore;
import com.lanvenix.rei.data.checkout.ShippingRestrictions;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.dialog.LocationServicesDialogFragment;
import com.lanvenix.rei.ui.adapter.StoreListAdapter;
import com.lanvenix.rei.ui.adapter.StoreSelectionListener;
import com.lanvenix.rei.util.DisplayUtils;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.MembershipTask;
import unnamed.StoreSearchRequest;
import unnamed.StringUtils;
import unnamed.Logger;

/**
 * Checkout step for choosing a pickup store.
 */
public class RSPUFragment extends UpdateCheckoutFragment
		implements TextView.OnEditorActionListener, GoogleApiClient.ConnectionCallbacks, FragmentCallbacks,
		StoreSelectionListener {
	/**
	 * The running location-based store search, kept so onStop can cancel it and then clear it.
	 */
	MembershipTask locationTask = null;
	private StoreSearchTask storeSearchTask = null;
	/**
	 * The last search results. Null means no search yet and an empty list means the search found
	 * nothing; showStores renders each case differently.
	 */
	ArrayList stores = null;
	/**
	 * When true, the location-settings dialog is shown even if the stored preference says not to
	 * ask. It is cleared after every nearby-search attempt, whatever its outcome.
	 */
	boolean locationRequested = false;
	private final View.OnClickListener locationButtonListener = new LocationButtonListener(
			this);

	public static RSPUFragment newInstance(Order order) {
		RSPUFragment fragment = new RSPUFragment();
		fragment.setArguments(buildArguments(order));
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle buffer) {
		super.onSaveInstanceState(buffer);
		// Saved so a recreated fragment can show the same results without searching again;
		// onCreateView reads it back under the same key.
		buffer.putParcelableArrayList("extra_stores", stores);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		View v = inflater.inflate(R.layout.fragment_rspu, container, false);

		((EditText) v.findViewById(R.id.locationTextView)).setOnEditorActionListener(this);
		v.findViewById(R.id.locationButton).setOnClickListener(locationButtonListener);

		if (b != null) {
			stores = b.getParcelableArrayList("extra_stores");
		}

		// Restored results are drawn at once; with no results the layout's own initial state is
		// left as it is.
		if (stores != null) {
			showStores(v);
		}

		// A restricted order shows its restriction message above the list, but only when
		// ShippingRestrictions yields non-empty text.
		if (getOrder() != null && getOrder().hasRestrictedIssue()) {
			String message = ShippingRestrictions.getErrorMessage(getOrder());
			if (StringUtils.isNotEmpty(message)) {
				TextView tv = (TextView) v.findViewById(R.id.error_text);
				tv.setText(message);
				tv.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		EditText textView = (EditText) getView().findViewById(R.id.locationTextView);
		// Registration is skipped once the user has typed something or results exist, so a
		// location fix cannot replace their search.
		if (textView.getText().length() == 0 && stores == null) {
			// only try location searching if there is nothing there
			((REIShoppingDrawerActivity) getActivity()).registerConnectionCallbacks(this);
		}
		// Pan mode keeps the focused location field visible, and the keyboard starts hidden each
		// time the screen resumes.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onPause() {
		super.onPause();
		((REIShoppingDrawerActivity) getActivity()).unregisterConnectionCallbacks(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.track(new RspuAnalyticsTask(this,"checkout:checkout rspu"));
		getActivity().setTitle(R.string.rspuTitle);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling and nulling both tasks keeps a result from arriving after the fragment stops;
		// a new search creates a fresh task.
		if (storeSearchTask != null) {
			storeSearchTask.cancel(true);
			storeSearchTask = null;
		}
		if (locationTask != null) {
			locationTask.cancel();
			locationTask = null;
		}
	}

	@Override
	public Fragment getHostFragment() {
		return null;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Logger.debug("RSPUFragment",
				"Disconnected from location services");
	}

	@Override
	public void onConnected(Bundle bundle) {
		Logger.debug("RSPUFragment",
				"Connected to location services");
		searchNearbyStores();
	}

	/**
	 * Searches around the activity's current location, or falls back to the list's help or empty
	 * state when no fix is available.
	 */
	private void searchNearbyStores() {
		Location currentLocation = ((REIShoppingDrawerActivity) getActivity()).getCurrentLocation();
		if (currentLocation == null) {
			// The dialog appears if location was asked for this time, or if the "store_search"
			// preference "request_location_settings" is true, which is also its value when unset.
			if (locationRequested
					|| REIApplication.getInstance()
							.getSharedPreferences("store_search", 0)
							.getBoolean("request_location_settings", true)) {
				LocationServicesDialogFragment.newInstance(false).show(
						getFragmentManager(), null);
			}
			// With stores still null this shows the enter-a-location help; earlier results are
			// redrawn instead if there are any.
			showStores(getView());
			locationRequested = false;
			return;
		}
		String orderId = getOrder().getOrderId();
		showDefaultProgressDialog();
		// LocationTaskCallback receives the outcome of a request built from the order id and the
		// fix's latitude and longitude.
		locationTask = new MembershipTask(new StoreSearchRequest(
				orderId, currentLocation.getLatitude(),
				currentLocation.getLongitude()),
				new LocationTaskCallback(this));
		locationTask.execute();
		locationRequested = false;
	}

	/**
	 * Rebuilds the list from scratch on each call, so repeated calls never duplicate rows. Null
	 * stores show the location help, an empty list shows the no-stores message, and anything else
	 * shows one row per store.
	 */
	private void showStores(View view) {
		ViewGroup container = (ViewGroup) view
				.findViewById(R.id.rspuStoreContainer);
		container.removeAllViews();

		if (stores == null) {
			container.setVisibility(View.GONE);
			View empty = view.findViewById(R.id.empty);
			empty.setVisibility(View.VISIBLE);
			TextView tv = (TextView) empty.findViewById(R.id.emptyMessage);
			tv.setText(R.string.rspuEnterLocationHelp);
		} else if (stores.isEmpty()) {
			container.setVisibility(View.GONE);
			View empty = view.findViewById(R.id.empty);
			empty.setVisibility(View.VISIBLE);
			TextView tv = (TextView) empty.findViewById(R.id.emptyMessage);
			tv.setText(R.string.rspuNoStoresWithin200Miles);
		} else {
			container.setVisibility(View.VISIBLE);
			view.findViewById(R.id.empty).setVisibility(View.GONE);
			final StoreListAdapter adapter = new StoreListAdapter(
					view.getContext(), stores, this);
			// Each row is created fresh with no recycled view. The fragment is the adapter's
			// selection listener, so taps reach onStoreSelected.
			for (int index = 0; index < adapter.getCount(); index++) {
				View child = adapter.getView(index, null, container);
				container.addView(child);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
		// Accepts the keyboard's Done action, or a hardware Enter key delivered as IME_NULL. Only
		// the key-down counts, so one press searches once.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| (actionId == EditorInfo.IME_NULL && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			Logger.debug("RSPUFragment", "Done on editor, text %s", tv.getText());
			String text = tv.getText().toString();
			searchStores(text);
			DisplayUtils.hideKeyboard(tv);
			// Returning true consumes the action so the editor does not handle it further.
			return true;
		}
		return false;
	}

	private void searchStores(String location) {
		// Only a zero-length entry is refused; text made of spaces is still sent to the search.
		if (location.length() > 0) {
			showDefaultProgressDialog();
			storeSearchTask = new StoreSearchTask(this);
			// Kept in storeSearchTask so onStop can cancel it.
			storeSearchTask.execute(location);
		} else {
			Toast.makeText(getActivity(), "Search entry is blank",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onStoreSelected(RSPUStore store) {
		Logger.debug("RSPUFragment", "Store selected");
		// Choosing a store updates the order with that store's number for pickup.
		loadData(store.buildRSPUStoreMap());
	}
}
