/*
 * Shows a product's description header and features list, using the base class's setHeader and
 * bindFeatures on the product_features layout.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductDetails;

/**
 * Product features fragment
 */
public class ProductFeaturesFragment extends AProductFeatureFragment {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.product_features, container, false);
        ProductDetails product = getProduct();

        // Set item name
        setHeader(v, R.string.description, product.getTitle());

        bindFeatures(v, product);

        return v;
    }
}
