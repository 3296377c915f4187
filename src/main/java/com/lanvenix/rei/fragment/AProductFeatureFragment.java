/*
 * Base for product feature screens: newInstance picks a features-only or features-and-specs
 * subclass and stores the product and theme in the arguments Bundle, from which getProduct reads
 * the product back. Subclasses use setHeader and bindFeatures to fill their views. A share menu
 * item starts a ShareProductTask behind a progress dialog, and onPause cancels that task and
 * dismisses the dialog so neither outlives the visible fragment.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.ui.REITheme;

import java.util.Iterator;
import java.util.List;

import unnamed.ProductTask;

public abstract class AProductFeatureFragment extends REIFragment
        implements FragmentCallbacks {
    /**
     * Bundle key under which newInstance stores the product and getProduct reads it.
     */
    protected static String productKey = "product_key";
    /**
     * Set when sharing starts; onPause cancels it while it is non-null.
     */
    ProductTask productTask;

    /**
     * Features-only fragment when the product has no specifications, otherwise features and specs.
     */
    public static Fragment newInstance(REITheme theme, ProductDetails product) {
        Fragment fragment;
        if (product.getSpecifications().isEmpty()) {
            fragment = new ProductFeaturesFragment();
        } else {
            fragment = new ProductFeaturesAndSpecsFragment();
        }

        Bundle arguments = new Bundle();
        arguments.putParcelable(productKey, product);;
        arguments.putSerializable("THEME", theme);
        fragment.setArguments(arguments);
        return fragment;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Features");
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        if (productTask != null) {
            dismissProgressDialog();
            productTask.cancel(true);
        }
    }

    /* (non-Javadoc)
     * @see com.lanvenix.rei.fragment.FragmentCallbacks#getFragment()
     */
    @Override
    public Fragment getFragment() {
        return null;
    }

    protected ProductDetails getProduct() {
        Bundle args = getArguments();
        // Requires the arguments set by newInstance; on a fragment created without them
        // getArguments returns null and this call throws a NullPointerException.
        return args.getParcelable(productKey);
    }

    protected void setHeader(View v, int id, String productName) {
        getActivity().setTitle(id);
        ((TextView) v.findViewById(R.id.productName)).setText(productName);
    }

    /**
     * Shows the first feature as a bold heading and the remaining ones as bullet cells.
     */
    protected void bindFeatures(View v, ProductDetails product) {
        List<String> features = product.getFeatures();
        Iterator<String> iterator = features.iterator();
        ViewGroup container = (ViewGroup) v.findViewById(R.id.productFeature);
        TextView itemNumberLabel = (TextView) v.findViewById(R.id.itemNumberLabel);
        // The item-number label is filled even when the product has no features.
        itemNumberLabel.setText(v.getResources().getString(R.string.itemNumber, product.getId()));

        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        // An empty feature list adds no views; features A, B, C give a bold heading A followed by
        // bullet cells for B and C.
        if (iterator.hasNext()) {
            String heading = iterator.next();
            TextView headingTextView = new TextView(container.getContext());
            // The heading passes through Html.fromHtml, so markup inside that feature text is
            // rendered too, while the remaining features are set as plain text.
            headingTextView.setText(Html.fromHtml("<b>" + heading + "</b>"));
            int color = getResources().getColor(R.color.darkGrayText);
            headingTextView.setTextColor(color);
            container.addView(headingTextView);

            while (iterator.hasNext()) {
                String feature = iterator.next();
                // Inflated with attachToRoot false so the cell gets the container's layout params,
                // then added explicitly.
                ViewGroup cell = (ViewGroup) inflater.inflate(R.layout.product_feature_cell, container, false);
                container.addView(cell);

                TextView bullet = (TextView) cell.findViewById(R.id.bullet);
                bullet.setText(Html.fromHtml("&#149;"));

                TextView text = (TextView) cell.findViewById(R.id.feature_text);
                text.setText(feature);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        int itemId = item.getItemId();
        if (itemId == R.id.menu_share) {
            // productTask is kept so onPause can cancel it and dismiss this dialog if the fragment
            // pauses first.
            showDefaultProgressDialog();
            productTask = new ShareProductTask(this);
            productTask.execute(new ProductDetails[]{getProduct()});
        } else {
            // Other items go to the superclass, whose result is returned.
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

}
