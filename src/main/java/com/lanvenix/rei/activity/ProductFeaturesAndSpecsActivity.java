/*
 * Shows a product's description with two tabs, features and specifications, held in a ViewFlipper
 * whose child 0 is features and child 1 is specs. onCreate reads the product and theme from the
 * intent, themes the share button and builds both pages up front. The two tab buttons keep their
 * selected states mutually exclusive and send a tracking event only when the tab actually changes.
 */
package com.lanvenix.rei.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvenix.rei.R;
import com.lanvenix.rei.control.ProductShareClickListener;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductSpecification;
import com.lanvenix.rei.omniture.TrackProductDetails;
import com.lanvenix.rei.omniture.TrackProductDetails.TrackProductDetailsTab;
import com.lanvenix.rei.ui.REITheme;

/**
 * UI activity class for product features and specs.
 *
 */
public class ProductFeaturesAndSpecsActivity extends AProductFeatureActivity {

	/**
	 * Switched between child 0 (features) and child 1 (specifications) by the tab buttons.
	 */
	private ViewFlipper flipper;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.product_features_and_specifications);
		final ProductDetails product = (ProductDetails) this.getIntent().getSerializableExtra("PRODUCT_DETAILS");
		REITheme theme = REITheme.valueFor(getIntent().getStringExtra("THEME"));

		View shareButton = findViewById(R.id.navbarShareButton);
		shareButton.setOnClickListener(new ProductShareClickListener(this, product));
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(theme.navbar_button);
		
		createTitleAndDescription(R.string.descriptionAndSpecs, product.getProductDescription());
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		final boolean isOutlet = theme==REITheme.OUTLET;

		final View featuresButton = findViewById(R.id.featuresButton);
		final View specificationsButton = findViewById(R.id.specificationsButton);

		// Features starts selected, matching the flipper's first child shown by default.
		featuresButton.setSelected(true);
		featuresButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the tab that is already selected is ignored, so it neither re-tracks
				// nor re-flips.
				if (!featuresButton.isSelected()) {
					new TrackProductDetails(isOutlet,product, TrackProductDetailsTab.DESCRIPTION).trackEvent(getApplication());
					flipper.setDisplayedChild(0);
					featuresButton.setSelected(true);
					specificationsButton.setSelected(false);
				}
			}
		});
		specificationsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!specificationsButton.isSelected()) {
					new TrackProductDetails(isOutlet,product, TrackProductDetailsTab.SPECS).trackEvent(getApplication());
					flipper.setDisplayedChild(1);
					featuresButton.setSelected(false);
					specificationsButton.setSelected(true);
				}
			}
		});
		createFeatures(product);
		createSpecifications(product);
	}

	/**
	 * Creates the specifications
	 */
	public void createSpecifications(ProductDetails result) {
		// Counts the rows to alternate their shading.
		int count = 0;
		ViewGroup list = (ViewGroup) findViewById(R.id.specificationsList);
		((TextView) list.findViewById(R.id.itemNumberLabel)).setText("Item #" + result.getSku());
		for (ProductSpecification specificiation : result.getSpecifications()) {
			// Inflated with no parent; the row gets its parent only through addView below.
			View row = LayoutInflater.from(this).inflate(R.layout.specification_cell, null);
			((TextView) row.findViewById(R.id.specificationName)).setText(specificiation.getName());
			((TextView) row.findViewById(R.id.specificationText)).setText(specificiation.getValue());
			list.addView(row);
			// alternate row shading
			if (count++ % 2 == 0) {
				row.setBackgroundColor(0xFFE5E5E5);
			} else {
				row.setBackgroundColor(0xFFFFFFFF);
			}
		}
	}
}
