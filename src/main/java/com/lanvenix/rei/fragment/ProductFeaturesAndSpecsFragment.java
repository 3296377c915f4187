/*
 * Builds a tabbed product page with a features tab and a specifications tab. The header and
 * features are bound by inherited helpers, while the specifications table is filled here with
 * alternating row colours. The two tab buttons get listeners holding this fragment and both
 * buttons, and the flipper is kept in a field.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductSpecification;
import com.lanvenix.rei.ui.REITheme;

import java.util.List;

/**
 * Product features fragment
 */
public class ProductFeaturesAndSpecsFragment extends AProductFeatureFragment {

    /**
     * Kept as a field, outside the local views in a(...), so that it can be reached after the view
     * is built.
     */
    ViewFlipper specsFlipper;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.product_features_and_specifications, container, false);
        ProductDetails product = getProduct();
        REITheme t = getReiTheme();

        // Set item name
        setHeader(v, R.string.descriptionAndSpecs, product.getTitle());

        specsFlipper = (ViewFlipper) v.findViewById(R.id.flipper);

        if (t == REITheme.OUTLET) {
        }

        // Tabs for features & specifications
        View featureButton = v.findViewById(R.id.featuresButton);
        View specificationsButton = v.findViewById(R.id.specificationsButton);

        // Pre-select features view by default
        featureButton.setSelected(true);

        featureButton.setOnClickListener(new FeaturesTabClickListener(this, featureButton, specificationsButton));


        // The listeners are given the button pair in opposite order: each gets its own button
        // first and the other button second.
        specificationsButton.setOnClickListener(new SpecsTabClickListener(this, specificationsButton, featureButton));

        // Default to features view
        bindFeatures(v, product);
        populateSpecifications(v, product);

        return v;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////    WIDGETS   ////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private static void populateSpecifications(View v, ProductDetails product) {
        final ViewGroup specsTableLayout = (ViewGroup) v.findViewById(R.id.specificationsList);

        // Item number label
        TextView itemNumberView = (TextView) v.findViewById(R.id.itemNumberLabelSpecifications);
        // The item number is formatted into the itemNumber string resource, above the
        // specification rows.
        itemNumberView.setText(v.getResources().getString(R.string.itemNumber, product.getId()));

        List<ProductSpecification> features = product.getSpecifications();
        // Row index used only to alternate background colours.
        int i = 0;

        for (ProductSpecification feature : features) {
            LayoutInflater inflater = LayoutInflater.from(v.getContext());
            View cell = inflater.inflate(R.layout.specification_cell, specsTableLayout, false);

            // Set text into specification cell
            ((TextView) cell.findViewById(R.id.specificationName)).setText(feature.getName());
            ((TextView) cell.findViewById(R.id.specificationText)).setText(feature.getValue());
            specsTableLayout.addView(cell);

            // Alternate row background colors
	        if (i % 2 == 0) {
		        cell.setBackgroundColor(0xFFE5E5E5);
	        } else {
		        cell.setBackgroundColor(0xFFFFFFFF);
	        }

            ++i;
        }
    }
}
