/*
 * Shows a product's description and feature list, taking the ProductDetails serialized under
 * PRODUCT_DETAILS and handing it to the base class's title and feature builders.
 */
package com.lanvenix.rei.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductDetails;

/**
 * UI activity class for product features.
 * 
 */
public class ProductFeaturesActivity extends AProductFeatureActivity {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.product_features);
		// The extra must be present, since the next line dereferences it.
		ProductDetails result = (ProductDetails) getIntent().getSerializableExtra("PRODUCT_DETAILS");
		createTitleAndDescription(R.string.description, result.getProductDescription());
		createFeatures(result);
	}

}
