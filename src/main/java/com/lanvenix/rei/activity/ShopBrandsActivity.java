/*
 * Shows shop brands on two pages of a flipper: popular brands, loaded as soon as the screen is
 * created, and all brands, loaded only when the all button is first tapped. Each loader first
 * checks the in-memory cache keyed by its service URL and otherwise fetches on a background task
 * behind a progress dialog. Once all brands are loaded, typing in the filter box narrows that list
 * by a case-insensitive name prefix through the adapter's custom filter. Tapping a row opens the
 * product list for that brand, and the selected button decides which page name is sent to
 * analytics.
 */
package com.lanvenix.rei.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.omniture.AppMeasurement;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ProductBrand;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.DataCache;
import com.lanvenix.rei.web.REIWebServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ShopBrandsActivity extends ShoppingActivity implements OnItemClickListener {
	
	/**
	 * Stays null until a load succeeds, and goes back to null after a failed fetch, so the next
	 * tap on the popular button retries.
	 */
	private ProductBrand[] topBrands = null;
	/**
	 * Unfiltered source for the filter; it is set only on success, so after a failed load the all
	 * button retries.
	 */
	private List<ProductBrand> allBrands = null;
	
	private ViewFlipper flipper;
	private Button allButton;
	private Button popularButton;
	private EditText searchTextView;
	private ListView topBrandsListView;
	private ListView allBrandsListView;
	/**
	 * Shared by both loaders, so each task dismisses whichever dialog this field holds when that
	 * task finishes.
	 */
	private ProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.shop_brands);
		flipper = (ViewFlipper)findViewById(R.id.flipper);
		
		// popular brands list
		topBrandsListView = (ListView)findViewById(R.id.topBrandList);
		topBrandsListView.setOnItemClickListener(this);
		
		// popular button
		popularButton = (Button)findViewById(R.id.popularBrands);
		// Popular starts selected to match the flipper's first page and the top-brands load at the
		// end of onCreate; trackOmniture reads this state.
		popularButton.setSelected(true);
		popularButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(REIWebServices.isOnline(ShopBrandsActivity.this)) {
					// Only a switch away from the all page counts as a change, so tapping the
					// already selected button does not send a second analytics event.
					boolean changed = popularButton.isSelected() == false;
					flipper.setDisplayedChild(0);
					popularButton.setSelected(true);
					allButton.setSelected(false);
					if(changed) {
						trackOmniture();
					}
					// Hides the soft keyboard, for instance one opened for the filter box, when
					// returning to the popular page.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					if(topBrands == null) {
						loadTopBrands();
					}
				}
			}
		});
		
		// all brands list
		allBrandsListView = (ListView)findViewById(R.id.allBrandsList);
		allBrandsListView.setOnItemClickListener(this);
		
		// all button
		allButton = (Button)findViewById(R.id.allBrands);
		allButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Offline taps do nothing, so the selection and the shown page stay as they were.
				if(REIWebServices.isOnline(ShopBrandsActivity.this)) {
					boolean changed = allButton.isSelected() == false;
					flipper.setDisplayedChild(1);
					popularButton.setSelected(false);
					allButton.setSelected(true);
					if(changed) {
						trackOmniture();
					}
					
					if(allBrands == null) {
						loadAllBrands();
					}
				}
			}
		});
		
		searchTextView = (EditText)findViewById(R.id.searchTextView);
		searchTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchTextView.setHint("Filter Brands");
		
		loadTopBrands(); // load default (top brands, popular button)
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including the first start, and reports whichever
		// page is selected at that moment.
		trackOmniture();
	}
	
	private void trackOmniture() {
		// For example, with popular selected the page name is "rei:all brands popular app 1" and
		// prop2 and eVar26 are "popular"; otherwise they are "rei:all brands" and "all".
		AppMeasurement omni = OmnitureImpl.beginLogEvent(getApplication(), popularButton.isSelected() ? "rei:all brands popular app 1" : "rei:all brands", false, true);
		omni.prop1 = "brand";
		omni.eVar25 = "brand";
		omni.prop2 = popularButton.isSelected() ? "popular" : "all";
		omni.eVar26 = popularButton.isSelected() ? "popular" : "all";
		OmnitureImpl.trackEvent(omni);
	}
	
	/**
	* Download the list of top brands
	*/
	private void loadTopBrands() {
		Object cachedObj = DataCache.getObjectFromMemoryCache(REIWebServices.TOP_BRANDS_URL);

		if (cachedObj != null) {
			topBrands = (ProductBrand[]) cachedObj;
			// A cache hit fills the list synchronously, with no dialog and no background task.
			topBrandsListView.setAdapter(new ArrayAdapter<ProductBrand>(this, R.layout.brands_cell, Arrays.asList(topBrands)));
		} else {
			AsyncTask<Void, Void, ProductBrand[]> loadingTask = new AsyncTask<Void, Void, ProductBrand[]>() {
				// Return results.
				protected ProductBrand[] doInBackground(Void... params) {
					ProductBrand[] topBrands;
					try {
						topBrands = REIWebServices.getTopBrands();
					} catch (Exception e) {
						// Any exception becomes a null result, which onPostExecute reports with a
						// toast.
						e.printStackTrace();
						topBrands = null;
					}

					return topBrands;
				}

				// Update the results in the UI.
				protected void onPostExecute(ProductBrand[] result) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// Assigned even when null, so a failed fetch leaves topBrands null and a later
					// popular tap loads again.
					topBrands = result;

					if (result == null) {
						Toast.makeText(ShopBrandsActivity.this, "Error loading brands", Toast.LENGTH_SHORT).show();
					} else {
						topBrandsListView.setAdapter(new ArrayAdapter<ProductBrand>(ShopBrandsActivity.this, R.layout.brands_cell, Arrays.asList(topBrands)));
					}
				}
			};

			// The dialog is shown before execute; it can be dismissed with back, but the task
			// keeps running and still updates the list.
			this.dialog = ProgressDialog.show(this, null, "Loading...");
			this.dialog.setCancelable(true);
			loadingTask.execute();
		}
	}
	
	/**
	* Download the complete list of brands when the ALL button is initially pressed
	*/
	private void loadAllBrands() {
		Object cachedObj = DataCache.getObjectFromMemoryCache(REIWebServices.ALL_BRANDS_URL);

		if (cachedObj != null) {
			// Arrays.asList gives a fixed-size list; allBrandsLoaded builds an adapter that copies
			// it.
			allBrands = Arrays.asList((ProductBrand[]) cachedObj);
			allBrandsLoaded();
		}
		else
		{
			AsyncTask<Void, Void, ProductBrand[]> loadingTask = new AsyncTask<Void, Void, ProductBrand[]>() {
				// Return results.
				protected ProductBrand[] doInBackground(Void... params) {
					ProductBrand[] brands;
					try {
						brands = REIWebServices.getBrands();
					} catch (Exception e) {
						e.printStackTrace();
						brands = null;
					}

					return brands;
				}

				// Update the results in the UI.
				protected void onPostExecute(ProductBrand[] result) {
					if (dialog != null) {
						dialog.dismiss();
					}

					if (result == null) {
						Toast.makeText(ShopBrandsActivity.this, "Error loading brands", Toast.LENGTH_SHORT).show();
					} else {
						allBrands = Arrays.asList(result);
						allBrandsLoaded();
					}
				}
			};

			this.dialog = ProgressDialog.show(this, null, "Loading...");
			this.dialog.setCancelable(true);
			loadingTask.execute();
		}
	}
	
	private void allBrandsLoaded() {
		// Runs once per successful load, because allBrands is then non-null and the all button
		// stops calling loadAllBrands.
		final ArrayAdapter<ProductBrand> adapter = new IndexedArrayAdapter(this, R.layout.brands_cell, allBrands);
		allBrandsListView.setAdapter(adapter);
		allBrandsListView.setFastScrollEnabled(true);
		
		searchTextView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filter does its matching on a worker thread and delivers results through
				// publishResults on the UI thread.
				adapter.getFilter().filter(s);
			}
		});
	}
	
	/**
	* Extension of ArrayAdapter that filters brandnames based on a custom filter
	*/
	private class IndexedArrayAdapter extends ArrayAdapter<ProductBrand> {
		
		public IndexedArrayAdapter(Context context, int textViewResourceId, List<ProductBrand> objects) {
			// The adapter takes a copy, so the clear and add calls in publishResults change only
			// the copy. The fixed-size allBrands list stays whole as the filter's source.
			super(context, textViewResourceId, new ArrayList<ProductBrand>(objects));
		}
		
		@Override
		public Filter getFilter() {
			return filter;
		}

		private Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				
				// A null or empty prefix restores the full list instead of matching nothing.
				if ((prefix != null) && (prefix.length() != 0)) {
					String prefixString = prefix.toString().toLowerCase();
					ArrayList<ProductBrand> newValues = new ArrayList<ProductBrand>();
					Iterator<ProductBrand> iter = allBrands.iterator();
					
					while (iter.hasNext()) {
						ProductBrand value = (ProductBrand) iter.next();
						
						// Match is by prefix, not substring; for example "ab" keeps a brand shown
						// as "Abc Gear" but drops "Cab".
						if (value.toString().toLowerCase().startsWith(prefixString)) {
							newValues.add(value);
						}
					}
					
					results.values = newValues;
					results.count = newValues.size();
				}
				else {
					results.values = allBrands;
					results.count = allBrands.size();
				}
				
				return results;
			}
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				clear();
				
				Iterator<ProductBrand> iter = ((List<ProductBrand>) results.values).iterator();
				
				while (iter.hasNext()) {
					ProductBrand obj = (ProductBrand) iter.next();
					add(obj);
				}
				
				// With an empty prefix the count equals the full size, so fast scroll comes back
				// once the filter is cleared.
				allBrandsListView.setFastScrollEnabled(results.count == allBrands.size());  // only enable the fastscroller when we're not filtering results
				
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					// Zero matches invalidate the data set instead of only reporting a change.
					notifyDataSetInvalidated();
				}
			}
		};
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (REIWebServices.isOnline(this)) {
			// The item comes from the clicked list's own adapter, so the position is right for
			// both lists and for a filtered view.
			ProductBrand brand = (ProductBrand) parent.getAdapter().getItem(position);
			
			Intent intent = new Intent(this, ShopProductsActivity.class);
			intent.putExtra("SOURCE", "BRANDS");
			intent.putExtra("TITLE", brand.getName());
			intent.putExtra("BRAND", brand.getURLSafeFragment());
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		// On the all page the search key opens the keyboard for the filter box. Returning false
		// means no system search panel is started on either page.
		if(allButton.isSelected()) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchTextView, 0);
		}
		return false;
	}
	
}
