/*
 * Drives a store locator screen: on resume it loads the full store list once with LoadStoresTask,
 * then takes a location either from the launching intent's LOCATION extra or from the device via
 * LocationUtility, and shows the results of StoreSearch.searchStores in the subclass's adapter.
 * Pressing Done in the text field geocodes the typed query in SearchLocationTask instead, and the
 * location button forces a fresh device fix. The stores list, the extras bundle and the pending
 * locationUtil and task fields are shared across these paths, and new requests cancel or null
 * pending ones first. isRunning gates toasts and new device location requests.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.omniture.AppMeasurement;
import com.lanvenix.location.LocationUtility;
import com.lanvenix.location.LocationUtility.GeocodeException;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.data.StoreSearch;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.REIWebServices;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity displays the list of stores located near the provided location.  It also
 * provides controls for obtaining the current location and searching for new locations.
 */
public abstract class AStoreSearchActivity extends Activity {
	
	/**
	 * Preference file and key that remember the "Never" answer of the location settings dialog;
	 * the key defaults to true, and false means the dialog is not offered again.
	 */
	private static final String LOCATION_SETTINGS_KEY = "request_location_settings";
	private static final String PREFERENCES_NAME = "store_search";

	private static final int DIALOG_LOCATION_SETTINGS = 0;
	/**
	 * Static, so a "Not now" answer suppresses the settings dialog for every instance of this
	 * activity until the process ends.
	 */
	private static boolean locationSettingsNotNow = false;
	
	/**
	 * Milliseconds handed to the LocationUtility constructor: 20000 is 20 seconds, and 1000*60*5
	 * is 300000, five minutes.
	 */
	private static final int LOCATION_TIMER_DELAY = 20000;
	private static final int LOCATION_MAX_AGE = 1000*60*5;

	protected View findStoreView;

	protected TextView findStoreText;

	protected ImageButton mapButton;

	protected EditText locationText;

	protected ListView storeList;
	
	protected ArrayAdapter<StoreSearchResult> storeAdapter;
	
	protected Bundle extras;

	/**
	 * Full store list; while empty it has not loaded yet, which findNearbyStores and
	 * SearchLocationTask check to decide whether to fetch it.
	 */
	protected List<StoreFront> stores = new ArrayList<StoreFront>();
	
	protected final Handler handler = new Handler();
	
	/**
	 * True only between onResume and onPause; results arriving while paused skip their toasts.
	 */
	protected boolean isRunning = false;
	
	/**
	 * A non-null locationUtil marks a device fix in flight; cancelGetCurrentLocationTask and the
	 * result callback null it so a new request can start.
	 */
	protected LocationUtility locationUtil;
	
	protected ProgressDialog progressDialog;
	
	protected SearchLocationTask searchLocationTask;
	
	private LoadStoresTask loadStoresTask;

	//Omniture variables
	AppMeasurement omni;
	/**
	 * Analytics page name, channel and event codes passed to OmnitureImpl; eVar42 separately
	 * carries the geo location.
	 */
	String
	    REIOmnitureGeoLocationEvent = "event75",
	    REIOmnitureStoreSearchPageName = "stores:store_locator",
	    REIOmnitureStoreEvent = "event16",
	    REIOmnitureFlipToMapViewEvent = "event80",
	    REIOmnitureSubsectionOneStoreSearch = "stores";
	    String REIOmnitureStoreChannel = "stores";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        // Turn off the window's title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before setContentView, and the layout must be set before
        // the create helpers below look up their views.
        setContentView(getContentViewId());

        createMapButton();
        createLocationText();
        createLocationButton();
        
        findStoreView = findViewById(R.id.findStore);
        
        findStoreText = (TextView) findViewById(R.id.findStoreText);
        
        storeAdapter = getAdapter();

        storeList = (ListView) findViewById(R.id.storeList);
        storeList.setOnItemClickListener(new StoreClickListener());
        storeList.setAdapter(storeAdapter);
        
		// Guarantees getExtras returns a bundle, so extras is not null when replaceStoreList later
		// stores LOCATION and LOCATION_TEXT in it.
		if(getIntent().getExtras() == null) {
			getIntent().putExtra("LOCATION_TEXT", "");
		}
        extras = getIntent().getExtras();

		// Starts the page's analytics record; onResume resets its events and sends it on each
		// visit.
		omni = OmnitureImpl.beginLogEvent(getApplication(), REIOmnitureStoreSearchPageName, false);
        omni.channel = REIOmnitureStoreChannel;
		omni.prop1 = omni.eVar25 = REIOmnitureSubsectionOneStoreSearch;
    }

    /**
     * Builds only DIALOG_LOCATION_SETTINGS; any other id returns null. "Never" persists false
     * under LOCATION_SETTINGS_KEY, "Not now" sets the static flag, and the positive button opens
     * the system location settings.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
       Dialog dialog = null;
       if (id == DIALOG_LOCATION_SETTINGS) {
    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	   builder.setTitle(R.string.storeSearchLocationTitle);
    	   builder.setMessage(R.string.storeSearchLocationText);
    	   builder.setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean(LOCATION_SETTINGS_KEY, false);
					editor.commit();
					dialog.dismiss();
				}
			});
    	   builder.setNeutralButton(R.string.notNow, new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					locationSettingsNotNow = true;
				}
			});
    	   builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
					dialog.dismiss();
				}
			});
    	   dialog = builder.create();
       }
       return dialog;
    }
    
    
	/**
	 * The button starts disabled and replaceStoreList enables it only when results exist; in this
	 * class that follows the Location overload storing LOCATION in extras, so the click can read
	 * it. Each adapter entry travels as its own extra, e.g. three results become STORE_0, STORE_1
	 * and STORE_2.
	 */
	protected void createMapButton() {
		mapButton = (ImageButton) findViewById(R.id.navbar_button_r);
        mapButton.setVisibility(View.VISIBLE);
        mapButton.setEnabled(false);
        mapButton.setImageResource(R.drawable.show_map_view);
        mapButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(AStoreSearchActivity.this, StoreMapListActivity.class);
				Location location = (Location) AStoreSearchActivity.this.extras.getParcelable("LOCATION");
				intent.putExtra("LATITUDE", location.getLatitude());
				intent.putExtra("LONGITUDE", location.getLongitude());
				intent.putExtra("mode", getMode().name());
				for (int ii= 0; ii < storeAdapter.getCount(); ++ii) {
					StoreSearchResult storeResult = storeAdapter.getItem(ii);
					intent.putExtra("STORE_"+ii, storeResult.getStore());
				}
				startActivity(intent);
			}
		});
	}
    
    /**
     * On the Done action, hides the keyboard and cancels any pending device fix, text search and
     * store load before geocoding the query; it reports the action as handled even when offline,
     * where nothing is searched.
     */
    protected void createLocationText() {
		locationText = (EditText) findViewById(R.id.locationTextView);
        locationText.setOnEditorActionListener(new OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(EditorInfo.IME_ACTION_DONE == actionId) {
					v.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					cancelGetCurrentLocationTask();
					cancelSearchLocationTask();
					if (loadStoresTask != null) {
						// cancel(false) lets a running doInBackground finish, but AsyncTask then
						// skips onPostExecute, so that result never reaches the list.
						loadStoresTask.cancel(false);
						loadStoresTask = null;
					}
					String query = ((EditText) v).getText().toString();
					if (REIWebServices.isOnline(AStoreSearchActivity.this)) 
					{
						searchLocationTask = new SearchLocationTask();
						searchLocationTask.execute(query);
					}
					handled = true;
				}
				return handled;
			}
		});		
	}

	/**
	 * Clears the query and forces a device fix even when results are already listed; only a
	 * pending text search is cancelled here.
	 */
	protected void createLocationButton() {
		ImageButton locationButton = (ImageButton) findViewById(R.id.locationButton);
        locationButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				cancelSearchLocationTask();
				if (REIWebServices.isOnline(AStoreSearchActivity.this)) 
				{
					// GEO LOCATION OMNITURE TRIGGERING
					OmnitureImpl.resetEvents(omni);
					OmnitureImpl.addEvent(omni, REIOmnitureGeoLocationEvent);
					// GEO LOCATION OMNITURE TRIGGERING
					locationText.setText(null);
					findNearbyStores(true);
				}
			}
		});        
	}
    
    
    private void cancelSearchLocationTask() {
		if(searchLocationTask != null) {
    		searchLocationTask.cancel(false);
    		searchLocationTask = null;
        }		
	}


	private void cancelGetCurrentLocationTask() {
		if(locationUtil != null) {
        	locationUtil.cancelLocationRequest();
        	locationUtil = null;
        }
	}

 
    @Override
    protected void onResume() {
        super.onResume();
        // Set before findNearbyStores because getCurrentLocation starts no request while it is
        // false.
        isRunning = true;
        omni.eVar42 = null;
        OmnitureImpl.resetEvents(omni);
        OmnitureImpl.trackEvent(omni);
        
        ActivityHistory.setMode(ActivityHistory.Mode.STORES);
        if (REIWebServices.isOnline(this)) {
        	// Passing false reuses results already in the adapter, so returning to the screen does
        	// not relocate.
        	findNearbyStores(false);
        }
    }

	@Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }
	
	/**
	 * Without stores, loads them and lets LoadStoresTask continue to a location; with stores,
	 * locates only if nothing is listed or a refresh is forced. E.g. stores loaded, five results
	 * shown, forceRefresh false: nothing happens.
	 */
	private void findNearbyStores(boolean forceRefresh) {
		if(stores.isEmpty()) {
			loadStoresTask = new LoadStoresTask();
			loadStoresTask.execute();
		} else {
			if(storeAdapter.isEmpty() || forceRefresh) {
				getCurrentLocation();
			}
		}
	}
	
	private void hideProgressDialog()
	{
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Keeps a single dialog: if one is already showing, the new message is dropped. Being
	 * cancelable, the back key can dismiss it while the work keeps running.
	 */
	private void showProgressDialog(String message) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(AStoreSearchActivity.this,"", message, true);
			progressDialog.setCancelable(true);
		}
	}
	
	protected void getCurrentLocation() {
		showProgressDialog("Searching for nearby stores...");
		// A pending fix means a second call only shows the dialog and waits for the first result.
		if(locationUtil == null) {
	        LocationUtility.LocationResultListener locationResult = new LocationUtility.LocationResultListener() {
				@Override
				public void gotLocation(final Location location) {
			        // The handler was created with the activity, so the result is handled on that
			        // thread, where views and the adapter are touched.
			        handler.post(new Runnable() {
			        	public void run() {
			        		// Cleared first so the next call can start a new request whatever the
			        		// outcome.
			        		locationUtil = null;
			        		// A null location means detection failed; otherwise the coordinates
			        		// are logged as latitude_longitude, e.g. 47.6 and -122.3 give
			        		// "47.6_-122.3", before the list is rebuilt.
			        		if (location == null) {
			        			if(isRunning) {
			        				Toast.makeText(AStoreSearchActivity.this, R.string.locationDetectionFailed, Toast.LENGTH_LONG).show();
			        			}
			    			} else {
			    				// GEO LOCATION OMNITURE TRIGGERING
			    				omni.eVar42 = (location.getLatitude() + "_" + location.getLongitude());
			    				// GEO LOCATION OMNITURE TRIGGERING
			    				replaceStoreList(location);
			    			}        		
			        		hideProgressDialog();
		        		}
			        });
			    }			
			};
			locationUtil = new  LocationUtility(LOCATION_TIMER_DELAY, LOCATION_MAX_AGE);
			if (!isRunning) {
				// Not started while paused; onResume asks again when the list is empty.
				locationUtil = null;
				hideProgressDialog();
			} else if (!locationUtil.getLocation(this, locationResult)) {
				locationUtil = null;
				hideProgressDialog();
				SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, 0);
				if (locationSettingsNotNow || !settings.getBoolean(LOCATION_SETTINGS_KEY, true)) {
					Toast.makeText(AStoreSearchActivity.this, R.string.locationServicesDisabled, Toast.LENGTH_LONG).show();
				} else {
					showDialog(DIALOG_LOCATION_SETTINGS);
				}
			}
		}
	}
	
	/**
	 * Saves the location and current query text into extras for the map button, then builds
	 * results from the full store list and this location.
	 */
	protected void replaceStoreList(Location location) {
		extras.putParcelable("LOCATION", location);
		extras.putString("LOCATION_TEXT", locationText.getText().toString());
		List<StoreSearchResult> result = StoreSearch.searchStores(stores, location);
		replaceStoreList(result);
	}
	
	/**
	 * The parameter shadows the stores field and holds search results. With none, the empty panel
	 * replaces the list and the map button is disabled; INVISIBLE keeps the list's layout space.
	 * With some, the adapter is refilled and a store-found event is sent.
	 */
	protected void replaceStoreList(List<StoreSearchResult> stores) {
		storeAdapter.clear();
		if(stores.isEmpty()) {
			mapButton.setEnabled(false);
			findStoreView.setVisibility(View.VISIBLE);
			findStoreText.setText("No Stores Found");
			storeList.setVisibility(View.INVISIBLE);
		} else {
			mapButton.setEnabled(true);
			findStoreView.setVisibility(View.INVISIBLE);
			storeList.setVisibility(View.VISIBLE);
			for (StoreSearchResult store : stores) {
				storeAdapter.add(store);
			}
			// STORE FOUND OMNITURE TRIGGERING
			OmnitureImpl.addEvent(omni, REIOmnitureStoreEvent);
			OmnitureImpl.trackEvent(omni);
			// STORE FOUND OMNITURE TRIGGERING
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	/**
	 * Opens the details activity chosen for the current mode, passing the tapped StoreFront and
	 * the mode name.
	 */
	public class StoreClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(AStoreSearchActivity.this , BaseStoreDetailsActivity.getActivityClass(getMode()));
			StoreSearchResult storeResult = storeAdapter.getItem(position);
			StoreFront store = storeResult.getStore();
			intent.putExtra("store", store);
			intent.putExtra("mode", getMode().name());
			startActivity(intent);

		}
	}
	
	/**
	 * Geocodes a typed query in the background, fetching the store list first if it is still
	 * empty. A GeocodeException keeps its message for display; any other failure yields null with
	 * no message, which leads to the generic geocoding toast.
	 */
	protected class SearchLocationTask extends AsyncTask<String, Void, Location> {
		
		String errorMessage;

		@Override
		protected Location doInBackground(String... params) {
			try {
				if (stores.isEmpty()) {
					stores = REIWebServices.getStores();
				}
				return LocationUtility.getLocation(params[0]);
			} catch (GeocodeException e) {
				errorMessage = e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("Searching for stores...");
		}
		
		/**
		 * An empty store list takes precedence: no search is possible, so even a successful
		 * geocode is discarded with a load error.
		 */
		@Override
		protected void onPostExecute(Location result) {
			hideProgressDialog();
			// No store information was loaded, so no search can be performed
			if (stores.isEmpty()) {
				if(isRunning) {
					Toast.makeText(AStoreSearchActivity.this, "Error loading stores.  Please try again later",  Toast.LENGTH_SHORT).show();
				}
			} else {
				if (result != null) {
					// GEO LOCATION OMNITURE TRIGGERING
					omni.eVar42 = null;
					// GEO LOCATION OMNITURE TRIGGERING
					replaceStoreList(result);
				} else if (errorMessage != null) {
					if(isRunning) {
						Toast.makeText(AStoreSearchActivity.this, errorMessage,  Toast.LENGTH_SHORT).show();
					}
				} else {
					if(isRunning) {
						Toast.makeText(AStoreSearchActivity.this, "Geocoding service is currently unavailable.  Please try again later",  Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}


	/**
	 * Fetches the full store list; any exception yields null, reported as a load error.
	 */
	protected class LoadStoresTask extends AsyncTask<Void, Void, List<StoreFront>> {
		@Override
		protected List<StoreFront> doInBackground(Void... params) {
			try {
				return REIWebServices.getStores();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("Searching for stores...");
		}

		@Override
		protected void onPostExecute(List<StoreFront> result) {
			if (result != null) {
				stores = result;
				// A LOCATION extra from the launching intent skips device location and restores
				// its query text; without one, getCurrentLocation keeps the progress dialog
				// already showing.
				Location location = (Location) getIntent().getParcelableExtra("LOCATION");
				String locationString = (String) getIntent().getStringExtra("LOCATION_TEXT");
				if (location != null) {
					hideProgressDialog();
					locationText.setText(locationString);
					// GEO LOCATION OMNITURE TRIGGERING
					omni.eVar42 = null;
					// GEO LOCATION OMNITURE TRIGGERING
					replaceStoreList(location);
				} else {
					getCurrentLocation();
				}
			} else {
				hideProgressDialog();
				if(isRunning) {
					Toast.makeText(AStoreSearchActivity.this, "Error loading stores.  Please try again later",  Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Subclasses supply the list adapter, a layout holding every view id looked up here, and the
	 * mode passed to the map and details screens.
	 */
	protected abstract ArrayAdapter<StoreSearchResult> getAdapter();

	protected abstract int getContentViewId();
	
	public abstract ActivityHistory.Mode getMode();

}
