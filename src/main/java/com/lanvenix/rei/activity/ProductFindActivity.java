/*
 * Shows one product variation (name, image, size, color, price) from the intent extras and checks
 * where it is in stock. When the base store-search class asks for a new store list for a location,
 * this activity searches stores near it and runs a background availability check. Only after that
 * check finishes is the list handed back to the base class to display. A successful check with at
 * least one store also sends a tracking event built from the results.
 */
package com.lanvenix.rei.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ProductAvailability;
import com.lanvenix.rei.data.StoreSearch;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.omniture.TrackProductDetailsFindMoreStores;
import com.lanvenix.rei.ui.ProductAvailabilityListAdapter;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.RemoteImageView;
import com.lanvenix.rei.web.REIWebServices;

import java.text.DecimalFormat;
import java.util.List;

public class ProductFindActivity extends AStoreSearchActivity
{
    /**
     * Prices are shown with two decimals and a dollar sign, so 12.5 is shown as "$12.50".
     */
    private DecimalFormat format = new DecimalFormat("$0.00");
    private ProductDetails product;
    private ProductVariation variation;
    private RemoteImageView productIcon;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ((TextView) findViewById(R.id.navbar_title)).setText("Find in Store");
        
        productIcon = (RemoteImageView) findViewById(R.id.productIcon);        
        
        // Both extras are required, because they are dereferenced below without a null check.
        product = (ProductDetails) getIntent().getSerializableExtra("PRODUCT");
        variation = (ProductVariation) getIntent().getSerializableExtra("VARIATION");
      
        ((TextView) findViewById(R.id.productName)).setText(product.getProductDescription());
        
        // The image is picked by the variation's color; when no image exists for that color, the
        // static "coming soon" drawable is shown instead.
        ProductImage image = product.getColorImage(variation.getStrColor());
        if (image != null)
        {
        	// The loading drawable is set before the URL so the view shows something while the
        	// REFERENCE variant is fetched.
        	productIcon.setImageResource(R.drawable.loading);
        	productIcon.setImageURL(REIWebServices.getImageURL(image.getImage(ProductImage.IMAGE_VARIANT.REFERENCE)));
        }
        else
        {
        	productIcon.setImageResource(R.drawable.photo_coming_soon_60x60);
        }
        
        // A null label hides the row; otherwise the row reads label and value, for example "Size:
        // M".
        String sizeLabel = product.getSizeLabel();
        if (sizeLabel == null)
        {
        	findViewById(R.id.productSize).setVisibility(View.GONE);
        }
        else
        {
        	((TextView) findViewById(R.id.productSize)).setText(sizeLabel + ": " + variation.getStrSize());
        }

        String colorLabel = product.getColorLabel();
        if (colorLabel == null)
        {
        	findViewById(R.id.productColor).setVisibility(View.GONE);
        }
        else
        {
        	((TextView) findViewById(R.id.productColor)).setText(colorLabel + ": " + variation.getStrColor());
        }
        
        ((TextView) findViewById(R.id.productPrice)).setText("Price: " + format.format(variation.getPrice()));
    }
    
    /**
     * Resume handling and menu handling are delegated to static helpers shared with
     * ShoppingActivity subclasses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ShoppingActivity.onResume(this);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ShoppingActivity.onOptionsItemSelected(this, item);
    }
    
    /**
     * The base class inflates this layout and shows its list through the adapter returned below.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.product_find;
    }

    @Override
    protected ArrayAdapter<StoreSearchResult> getAdapter() {
        return new ProductAvailabilityListAdapter(this);
    }

    /**
     * Extends the web availability task and keeps the searched location so it can be included in
     * the tracking event.
     */
    private class ProductAvailabilityTask extends com.lanvenix.rei.web.ProductAvailabilityTask
    {
        private Location location;
        
        public ProductAvailabilityTask(Location location, List<StoreSearchResult> storeResults, ProductVariation variation)
        {
            super(storeResults, variation);
            this.location = location;
        }
        
        @Override
        protected void onPostExecute(Boolean result)
        {
            // A failed check shows a toast, and no tracking event is sent.
            if (result.booleanValue())
            {
                // Tracking needs at least one store, because the zip code below is read from index
                // 0.
                if (!storeResults.isEmpty())
                {
                    // The outlet flag comes from the THEME extra this activity was started with.
                    boolean isOutlet = REITheme.valueFor(getIntent().getStringExtra("THEME")) == REITheme.OUTLET;
                    boolean available = false;
                    
                    // The item counts as available if any store reports AVAILABLE or LIMITED, and
                    // the loop stops at the first such store.
                    for (StoreSearchResult storeResult : storeResults)
                    {
                        if (storeResult.getAvailability() == ProductAvailability.AVAILABLE || storeResult.getAvailability() == ProductAvailability.LIMITED)
                        {
                            available = true;
                            break;
                        }
                    }
                    String zipCode = storeResults.get(0).getStore().getAddress().getZipcode();
                    
                    new TrackProductDetailsFindMoreStores(isOutlet, product, available, zipCode, location).trackEvent(getApplication());
                }
            }
            else
            {
                Toast.makeText(ProductFindActivity.this, "Problem checking availability", Toast.LENGTH_LONG).show();
            }

            // The list is replaced on both success and failure, so the search results still appear
            // when the availability check fails.
            replaceStoreList(storeResults);
        }       
    }
    
    /**
     * Saves the location and the typed location text in the base class's extras. It then searches
     * the stores and starts the availability task. The visible list changes only when that task's
     * onPostExecute runs.
     */
    @Override
    protected void replaceStoreList(Location location)
    {
        extras.putParcelable("LOCATION", location);
        extras.putString("LOCATION_TEXT", locationText.getText().toString());
        
        List<StoreSearchResult> result = StoreSearch.searchStores(stores, location);
        new ProductAvailabilityTask(location, result, variation).execute();
    }

    /**
     * Marks this activity as part of the shopping history mode.
     */
    @Override
    public ActivityHistory.Mode getMode()
    {
        return ActivityHistory.Mode.SHOPPING;
    }
}
