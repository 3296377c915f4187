/*
 * Shows two sections of recommended products for one SKU, one for products also bought and one for
 * products also viewed, laid out two cells per row. When either list is missing, x() calls
 * findProgressDialog, which sends two Adobe Target requests keyed by entity.id with callbacks that
 * hold this fragment. Otherwise x() fills both sections from the lists. The lists survive
 * recreation through e(Bundle) and d(Bundle). updateSectionVisibility shows the empty message only
 * when both lists are loaded and both are empty.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Target;
import com.adobe.mobile.TargetLocationRequest;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ProductRecommendation;
import com.lanvenix.rei.ui.ProductCellViews;
import com.lanvenix.rei.ui.ProductGridAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiSessionReset;
import unnamed.ImageLoadTask;

/**
 * Displays two lists of products: what people also bought and what people also viewed.
 */
public class SimilarProductsFragment extends REIFragment implements FragmentCallbacks {
    /**
     * Formats prices with two decimals and a dollar sign, so 12.5 becomes "$12.50".
     */
    private static final DecimalFormat priceFormat = new DecimalFormat("$0.00");
    private SimilarProductsViews views;

    /**
     * Raw lists of ProductRecommendation; null means that list has not been loaded yet.
     */
    ArrayList purchaseAffinities;
    ArrayList viewedAffinities;

    protected static final String PURCHASE_AFFINITIES = "PURCHASE_AFFINITIES_KEY";
    protected static final String VIEWED_AFFINITIES = "VIEWED_AFFINITIES_KEY";

    public SimilarProductsFragment() {
        super();
    }

    public static SimilarProductsFragment newInstance(final String sku, final String name) {
        final SimilarProductsFragment fragment = new SimilarProductsFragment();
        final Bundle args = new Bundle();
        args.putString("PRODUCT_NAME", name);
        args.putString("PRODUCT_SKU", sku);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // A list that is still null is saved as null, and d(Bundle) then restores null, so x()
        // loads again.
        outState.putParcelableArrayList(PURCHASE_AFFINITIES, purchaseAffinities);
        outState.putParcelableArrayList(VIEWED_AFFINITIES, viewedAffinities);
    }

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_similar_products, container, false);
        return rootView;
    }

    @Override
    public void a(final View view, final Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        views = new SimilarProductsViews(view);
        // The product name comes from the PRODUCT_NAME argument that newInstance stores.
        views.productNameText.setText(j().getString("PRODUCT_NAME"));
    }

    @Override
    public void d(final Bundle savedInstanceState) {
        super.d(savedInstanceState);

        // Each list is restored only if its key was saved, so one missing list leaves that field
        // unchanged.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(PURCHASE_AFFINITIES)) {
                purchaseAffinities = savedInstanceState.getParcelableArrayList(PURCHASE_AFFINITIES);
            }
            if (savedInstanceState.containsKey(VIEWED_AFFINITIES)) {
                viewedAffinities = savedInstanceState.getParcelableArrayList(VIEWED_AFFINITIES);
            }
        }
    }

    @Override
    public void x() {
        super.x();

        // set title
        l().setTitle(R.string.similarProducts);

        // If either list is missing, both requests are sent again, even if the other list was
        // restored.
        if (purchaseAffinities == null || viewedAffinities == null) {
            findProgressDialog();
        } else {
            populatePurchaseSection();
            populateViewedSection();
        }
    }

    @Override
    public Fragment getContentFragment() {
        return null;
    }

    private void updateSectionVisibility() {
        // While either list is null, the sections container stays visible and the empty message
        // stays hidden.
        boolean loadingSections = true;
        if (purchaseAffinities != null && viewedAffinities != null) {
            loadingSections = false;
        }
        boolean emptySections = false;
        if (!loadingSections) {
            emptySections = viewedAffinities.isEmpty() && purchaseAffinities.isEmpty();
        }

        // hide the sections when both lists came back empty
        com.lanvenix.rei.util.ViewUtils.setVisible(views.sectionsContainer, !emptySections);

        // show the empty message when both lists came back empty
        com.lanvenix.rei.util.ViewUtils.setVisible(views.emptyView, emptySections);
    }

    /**
     * Populate the people also bought section, if we have purchase affinity data.
     */
    final void populatePurchaseSection() {
        // views have not been built up yet
        if (views == null) {
            return;
        }

        // Called from both populate methods, so the visibility is correct whichever section is
        // filled last.
        updateSectionVisibility();

        views.purchasedSection.removeAllViews();
        // An empty or missing list adds no header, so the check below hides the section.
        if (purchaseAffinities != null && !purchaseAffinities.isEmpty()) {
            // add title
            TextView title = (TextView) LayoutInflater.from(l())
                    .inflate(R.layout.colored_section_header, views.purchasedSection, false);
            title.setText(R.string.people_also_bought);
            views.purchasedSection.addView(title);

            // add recommendation rows to this section
            addRecommendationRows(purchaseAffinities, views.purchasedSection);
        }

        // The section is visible only if a header and rows were added.
        final boolean hasContent = views.purchasedSection.getChildCount() > 0;
        com.lanvenix.rei.util.ViewUtils.setVisible(views.purchasedSection, hasContent);
    }

    /**
     * Populate the people also viewed section with their affinity data.
     */
    final void populateViewedSection() {
        // views have not been built up yet
        if (views == null) {
            return;
        }

        updateSectionVisibility();

        views.viewedSection.removeAllViews();
        if (viewedAffinities != null && !viewedAffinities.isEmpty()) {
            // add title
            TextView title = (TextView) LayoutInflater.from(views.viewedSection.getContext())
                    .inflate(R.layout.colored_section_header, views.viewedSection, false);
            title.setText(R.string.people_also_viewed);
            views.viewedSection.addView(title);

            // add recommendation rows to this section
            addRecommendationRows(viewedAffinities, views.viewedSection);
        }

        final boolean hasContent = views.viewedSection.getChildCount() > 0;
        com.lanvenix.rei.util.ViewUtils.setVisible(views.viewedSection, hasContent);
    }

    /**
     * Takes items two at a time into one row. Five items give three rows, and the second cell of
     * the last row is left unbound, keeping the visibility the row layout gives it. The index runs
     * 0 to 4 across all rows and sets each cell's background.
     */
    private void addRecommendationRows(final List recommendations, final LinearLayout container) {
        final Iterator<ProductRecommendation> iter = recommendations.iterator();
        int index = 0;
        while (iter.hasNext()) {
            // inflate row
            final LinearLayout row = (LinearLayout) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.similar_products_row, container, false);
            final View productCell1 = row.findViewById(R.id.productCell1);
            final View productCell2 = row.findViewById(R.id.productCell2);

            // bind data to cell 1
            final ProductRecommendation productItem1 = iter.next();
            bindRecommendationCell(productCell1, productItem1, index++);

            // bind data to cell 2
            if (iter.hasNext()) {
                final ProductRecommendation productItem2 = iter.next();
                bindRecommendationCell(productCell2, productItem2, index++);
            }

            // add row to section
            container.addView(row);
        }
    }

    private void bindRecommendationCell(final View cell, final ProductRecommendation productRecItem, int index) {
        // make cell visible in the row
        cell.setVisibility(View.VISIBLE);

        // remove banners first
        cell.findViewById(R.id.purchaseChannelBanner).setVisibility(View.GONE);

        // find product cell and bind data to it.
        final View productCell = cell.findViewById(R.id.productCell);
        // A new holder is built for each cell, since rows are inflated fresh and never reused.
        final ProductCellViews viewHolder = new ProductCellViews(productCell);

        // background
        ProductGridAdapter.setCellBackground(index, productCell, 2);

        // bind the data to the views
        viewHolder.nameText.setText(productRecItem.getName());
        // a recommendation carries no rating, so hide the rating bar
        viewHolder.ratingBar.setVisibility(View.GONE);

        // hide the add to cart button
        viewHolder.addToCartButton.setVisibility(View.GONE);

        // set the price, marking reduced prices
        if (productRecItem.getSalePrice() < productRecItem.getCompareAtPrice()) {
            // A sale price below the compare-at price, such as 24.99 against 40, shows "Reduced
            // to: $24.99" in the reduced-price color.
            viewHolder.priceText.setText("Reduced to: " + priceFormat.format(productRecItem.getSalePrice()));
            viewHolder.priceText.setTextColor(m().getColor(R.color.reduced_price_text));
        } else {
            // Equal compare-at and sale prices are shown once. Otherwise both are joined, so 30
            // and 40 give "$30.00 - $40.00".
            if (productRecItem.getCompareAtPrice() == productRecItem.getSalePrice()) {
                viewHolder.priceText.setText(priceFormat.format(productRecItem.getCompareAtPrice()));
            } else {
                viewHolder.priceText.setText(priceFormat.format(productRecItem.getCompareAtPrice()) + " - " + priceFormat.format
                        (productRecItem.getSalePrice()));
            }
        }

        // Collect icon
        viewHolder.collectIcon.setVisibility(View.GONE);

        // fetch image
        viewHolder.productImage.setScaleType(ImageView.ScaleType.CENTER);
        final StringBuilder builder = new StringBuilder();
        // With an image URL of "123", the path passed to buildUrl is "/skuimage/123/230".
        builder.append("/skuimage/").append(productRecItem.getImageUrl()).append("/230");
        final String imagePath = ApiSessionReset.buildUrl("imageBase",
                "imagePath", builder.toString());
        final ImageLoadTask imageFetcher = new ImageLoadTask(imagePath,
                viewHolder.productImage,
                R.drawable.loading_small,
                R.drawable.photo_coming_soon_product_cell,
                true);
        // Loads on a thread pool, showing loading_small meanwhile and
        // photo_coming_soon_product_cell as the other drawable passed in.
        imageFetcher.executeOnThreadPool();

        // hook up listener on overlay button, to handle click events
        View overlay = cell.findViewById(R.id.overlay);
        // The cell's image URL goes in the tag, and the single cellClickListener instance is
        // attached to every cell.
        overlay.setTag(productRecItem.getImageUrl());
        overlay.setOnClickListener(cellClickListener);

    }

    /**
     * Handle click events from the entire product cell
     */
    private View.OnClickListener cellClickListener = new RecommendationClickListener(this);

    /**
     * Requests the purchase and viewed affinities for the product.
     */
    private void findProgressDialog() {
        // The dialog is shown before either request is sent.
        showDefaultProgressDialog();
        String productId = j().getString("PRODUCT_SKU");


        // request parameters
        Map<String, Object> queryParams = new HashMap<String, Object>();
        // Both requests share this one parameter map, which carries the SKU from the arguments.
        queryParams.put("entity.id", productId);

        // purchase affinities
        TargetLocationRequest purchaseAffinitiesRequest = Target.createRequest(
                "Mobile_purchaseaffinities", null, queryParams);
        // Each request gets its own callback type, so purchase and viewed results arrive
        // separately.
        Target.loadRequest(purchaseAffinitiesRequest, new PurchaseAffinitiesCallback(this));

        // viewed affinities
        TargetLocationRequest viewedAffinitiesRequest
                = Target.createRequest("Mobile_viewaffinities", null, queryParams);
        Target.loadRequest(viewedAffinitiesRequest, new ViewedAffinitiesCallback(this));
    }
}
