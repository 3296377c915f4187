/*
 * Shared base for product feature screens: it sets the navbar title and product name, then renders
 * a product's features into the productFeature container under an item-number label. The first
 * feature is shown bold, and each following feature is shown as its own bulleted cell.
 */
package com.lanvenix.rei.activity;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductFeature;

import java.util.Iterator;

public abstract class AProductFeatureActivity extends ShoppingActivity {

	
	/**
	 * Takes the title as a string resource id rather than literal text, and applies the navbar
	 * theme from the launching intent before showing the product name.
	 */
	public void createTitleAndDescription(int activityTitle, String productName) {
		TextView title = (TextView) findViewById(R.id.navbar_title);
		title.setText(activityTitle);
			
		updateNavbarTheme(getIntent());
		
		TextView product = (TextView) findViewById(R.id.productName);
		product.setText(productName);
	}

	public void createFeatures(ProductDetails result) {
		Iterator<ProductFeature> iterator = result.getFeatures().iterator();
		// The feature list must hold at least one entry; with an empty list next() throws
		// NoSuchElementException before any view is touched.
		ProductFeature next = iterator.next();
		//first element of a feature is really the short description
		ViewGroup productFeature = (ViewGroup) findViewById(R.id.productFeature);
		ViewGroup skuGroup = productFeature;
		TextView itemNumber = (TextView) skuGroup.findViewById(R.id.itemNumberLabel);
		itemNumber.setText("Item #" + result.getSku());
		
		LayoutInflater inflater = LayoutInflater.from(this);
		TextView shortDescription = new TextView(this);
		// Wrapping the text in b tags makes fromHtml render the short description bold; the
		// feature text is inserted as-is, so any markup in it is interpreted too.
		shortDescription.setText(Html.fromHtml("<b>" + next.getText() + "</b>"));
		shortDescription.setTextColor(Color.BLACK);
		productFeature.addView(shortDescription);
		
		
		while (iterator.hasNext()) {
			ProductFeature feature = iterator.next();
			// Inflating with attachToRoot false uses the container only for layout params, so the
			// cell is added explicitly on the next line; cells are appended in iterator order
			// after the short description.
			ViewGroup cell = (ViewGroup) inflater.inflate(R.layout.product_feature_cell, productFeature, false);
			productFeature.addView(cell);
			
			TextView bullet = (TextView)cell.findViewById(R.id.bullet);
			bullet.setText(Html.fromHtml("&#149;"));
			TextView text = (TextView) cell.findViewById(R.id.feature_text);
			text.setText(feature.getText());
		}
	}

}
