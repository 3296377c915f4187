package com.lanvenix.rei.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchManager.OnDismissListener;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.omniture.AppMeasurement;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.PriceRange;
import com.lanvenix.rei.data.ProductCategory;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage;
import com.lanvenix.rei.ui.CategoryListAdapter;
import com.lanvenix.rei.ui.LoadingTextTimer;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.RemoteImageView;
import com.lanvenix.rei.ui.SearchBar;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.DataCache;
import com.lanvenix.rei.web.REIWebServices;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Top-level category list. The outlet theme also shows a deal-of-the-day header above the
 * categories.
 */
public class ShopCategoryActivity extends ShoppingActivity implements OnDismissListener {
	/* where the main data for this activity come from. */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog dialog;
		private Timer timer;

		@Override
		protected void onPreExecute() {
			/*
			 * first try to pull the categories data from the cache. if its
			 * not in there, show a progress dialog.
			 */
			Object cachedObj = DataCache.getObjectFromMemoryCache(REIWebServices.CATEGORIES_URL);
			// Categories from the memory cache, or from an earlier run, skip both the dialog and
			// the download. Later resumes then only refresh the deal of the day.
			if (cachedObj != null) {
				categoriesMap = (HashMap<String, ProductCategory>) cachedObj;
			}
			
			if (categoriesMap == null) {
				dialog = ProgressDialog.show(ShopCategoryActivity.this, null, "Loading...");
				dialog.setCancelable(true);
			}
			// dotdView exists only after the deal has been rendered once. Until then there is no
			// stock label to animate.
			if (dotdView != null) {
				timer = new LoadingTextTimer(new Handler(), (TextView) dotdView.findViewById(R.id.dealOfTheDayStockStatus), "Updating");
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			/*
			 * now pull down things from the web. the deal of the day will
			 * always be fresh. the categories data will be fresh only if it
			 * didn't come from the cache.
			 */
			try {
				// Only the outlet theme fetches the deal. A failed fetch leaves the previous
				// dotdProduct in place.
				if (isOutlet) {
					dotdProduct = REIWebServices.getDealOfTheDayProduct();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The field is written here on the background thread and read in onPostExecute on the
			// UI thread.
			if (categoriesMap == null) {
				try {
					categoriesMap = REIWebServices.getCategories();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if(timer != null) {
				timer.cancel();
			}
			if (categoriesMap == null) {
				/*
				 * no categories data, so show an error.
				 */
				Toast.makeText(ShopCategoryActivity.this,
						"Error loading product categories", Toast.LENGTH_SHORT)
						.show();
			} else {
				/*
				 * update either the whole UI or just the deal of the day portion.
				 */
				updateUI();
			}
		}
	}

	private class CategoryClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			/*
			 * clicking on the deal of the day row goes straight to a product
			 * details page.
			 */
			if (dotdProduct != null && position == 0) {
				// This does not return. The header row's item is null, so the category branch
				// below is skipped for it.
				Intent intent = new Intent(ShopCategoryActivity.this,
						ProductDetailsActivity.class);
				intent.putExtra("SOURCE", "DOTD");
				intent.putExtra("TITLE", "Deal of the Day");
				intent.putExtra("SKU_NUMBER", "" + dotdProduct.getSku());
				intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
				startActivity(intent);
			}
			
			/*
			 * get the row's category.
			 */
			ProductCategory category = (ProductCategory) parent
					.getItemAtPosition(position);

			if (category != null) {
				/*
				 * if it's the sale category, go through SaleCategoryActivity.
				 * otherwise, go through ShopSubCategoryActivity.
				 */
				if (saleCategory == category) {
					// This is an identity check against the one sale entry appended in updateUI.
					startActivity(new Intent(ShopCategoryActivity.this, SaleCategoryActivity.class));
				} else {
					Intent intent = new Intent(ShopCategoryActivity.this, ShopSubCategoryActivity.class);
					intent.putExtra("TITLE", category.getName());
					intent.putExtra("THEME", getIntent().getStringExtra("THEME"));

					int index = 0;
					for (String categoryID : category.getSubCategoryIDs()) {
						if (categoriesMap.containsKey(categoryID)) {
							// Extras are numbered CATEGORY0, CATEGORY1 and so on. IDs missing from
							// the map are skipped without leaving a gap in the numbering.
							intent.putExtra("CATEGORY" + (index++), (Serializable) categoriesMap.get(categoryID));
						}
					}

					startActivity(intent);
				}
			}
		}
	}

	private ListView listView;
	private HashMap<String, ProductCategory> categoriesMap;
	private ProductCategory saleCategory = new ProductCategory("Sale & Clearance", null);
	private boolean isOutlet;

	private FrameLayout header = null;
	private View dotdView = null;
	/**
	 * -1 means no deal view is showing, so the next product is always inflated.
	 */
	private int dotdSKU = -1;
	private ProductDetails dotdProduct = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		/* determine if this is outlet theme */
		isOutlet = REITheme.OUTLET.name().equals(getIntent().getStringExtra("THEME"));
		setContentView(R.layout.shop_category);

		((TextView) findViewById(R.id.navbar_title)).setText(isOutlet ? R.string.outlet_name : R.string.app_name);
		updateNavbarTheme(getIntent());

		listView = (ListView) findViewById(R.id.categoryList);
		listView.setOnItemClickListener(new CategoryClickListener());
	}
	
	private String omniturePageName() {
		return isOutlet ? "outlet:all categories" : "rei:all categories";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppMeasurement omni = OmnitureImpl.beginLogEvent(getApplication(), omniturePageName(), isOutlet, true);
		omni.prop6 = "cat_main";
		omni.eVar22 = "cat_main";
		omni.eVar21 = "cat_main";
		OmnitureImpl.trackEvent(omni);
		// This runs on every resume, so the deal of the day is fetched again each time the screen
		// returns.
		new LoadDataTask().execute();
	}
	
	private void updateUI() {
		/*
		 * if this is outlet theme, then update the deal of the day section.
		 */
		
		if (isOutlet) {
			try {
				// On the first pass this runs before setAdapter, so the header view is already
				// added when the adapter is set.
				updateDOTD();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The category list is built once. Later calls only refresh the deal header.
		if(listView.getAdapter() == null) {
			/* get a list of categories for the listview. already in the main mapping. */
			ProductCategory root = categoriesMap.get(isOutlet ? "8001" : "8000");
			ArrayList<ProductCategory> categories = new ArrayList<ProductCategory>();

			for (String id : root.getSubCategoryIDs()) {
				categories.add(categoriesMap.get(id));
			}
			
			/*
			 * if not outlet theme, add sale category.
			 */
			if (isOutlet == false) {
				categories.add(saleCategory);
			}
			
			listView.setAdapter(new CategoryListAdapter(true, REITheme.valueFor(getIntent().getStringExtra("THEME")), categories));
			SearchBar.showSearchButton(this);
		}
	}

	/* build or refresh the deal of the day header. */
	private void updateDOTD() {
		if(header == null) {
			header = new FrameLayout(this);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			header.setLayoutParams(layoutParams);
			listView.addHeaderView(header);
		}
		
		if(dotdProduct != null) {
			// The view is re-inflated only for a new SKU. Stock state below is refreshed on every
			// call.
			if(dotdView == null || dotdProduct.getSku() != dotdSKU) {
				header.removeAllViews();
				/* inflate the view for the dotd section. */
				View v = LayoutInflater.from(this).inflate(
					R.layout.deal_of_the_day, null);
				header.addView(v);
			
				/* load the product's image. */
				RemoteImageView productIcon = (RemoteImageView) v.findViewById(R.id.dealOfTheDayImage);
				productIcon.setImageURL(REIWebServices.getImageURL(dotdProduct.getImages().get(0).getImage(ProductImage.IMAGE_VARIANT.PRODUCT_PAGE)));

				/* calculate the percent saved by the customer. */
				DecimalFormat format = new DecimalFormat("$0.00");
				PriceRange price = dotdProduct.getPriceRange();
				// The result is truncated toward zero. With an original price of 60.00 and a from
				// price of 40.00, 33.3 becomes 33.
				int percentOff = (int) (100.0 * (price.getOriginalPrice() - price.getFromPrice()) / price.getOriginalPrice());

				/* update the other fields. */
				((TextView) v.findViewById(R.id.dealOfTheDayProductName)).setText(dotdProduct.getProductDescription());
				((TextView) v.findViewById(R.id.dealOfTheDayPrice)).setText(format.format(price.getFromPrice()));
				((TextView) v.findViewById(R.id.dealOfTheDayPercentOff)).setText(percentOff + "% OFF!");
				((TextView) v.findViewById(R.id.dealOfTheDayOriginalPrice)).setText("Compare at " + format.format(price.getOriginalPrice()));
				dotdView = v;
			}
			
			/* show how much product stock remains. */
			String stockState = dotdProduct.getStockState();
			// Any state other than these two shows the low-stock icon.
			if (stockState.equals("In Stock")) {
				((ImageView) dotdView.findViewById(R.id.dealOfTheDayStockIcon)).setImageResource(R.drawable.inv_hi);
			} else if (stockState.equals("Dwindling")) {
				((ImageView) dotdView.findViewById(R.id.dealOfTheDayStockIcon)).setImageResource(R.drawable.inv_med);
			} else {
				((ImageView) dotdView.findViewById(R.id.dealOfTheDayStockIcon)).setImageResource(R.drawable.inv_low);
			}
			((TextView) dotdView.findViewById(R.id.dealOfTheDayStockStatus)).setText(stockState);
			dotdSKU = dotdProduct.getSku();
		} else {
			// When there is no deal, the header shows the finished layout. The SKU and view are
			// reset so the next deal is inflated fresh.
			header.removeAllViews();
			dotdSKU = -1;
			dotdView = null;
			View v = LayoutInflater.from(this).inflate(R.layout.deal_of_the_day_done, null);
			header.addView(v);
		}
	}

	@Override
	public boolean onSearchRequested() {
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		/*
		 * show the busy wheel while the search panel is visible.
		 */
		searchManager.setOnDismissListener(this);
		findViewById(R.id.searchBusy).setVisibility(View.VISIBLE);

		Bundle appData = new Bundle();
		appData.putString("PAGE_NAME", omniturePageName());
		appData.putString("THEME", getIntent().getStringExtra("THEME"));
		// Returning true tells the framework the search request was handled here.
		startSearch(null, false, appData, false);

		return true;
	}

	public void onDismiss() {
		/*
		 * hide busy wheel after dismissing search panel.
		 */
		findViewById(R.id.searchBusy).setVisibility(View.INVISIBLE);
		((SearchManager) getSystemService(Context.SEARCH_SERVICE)).setOnDismissListener(null);
	}

	/* deal of the day info button. */
	public void showDealOfTheDayInfo(View v) {
		Intent intent = new Intent(ShopCategoryActivity.this, ShoppingWebViewActivity.class);
		intent.putExtra("URL", "/mobile/dealOfTheDay?stop_mobi=yes");
		intent.putExtra("TITLE", "Deal of the Day");
		intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
		startActivity(intent);
	}

}
