/*
 * Shows product recommendations as a two-column list. Results come from a view model, and the
 * chosen product's details open when a cell is tapped. onCreate reads the product from the
 * arguments and observes the view model. onResume either renders products it already holds or asks
 * the view model to load them. A response or an error then calls renderProducts, which rebuilds
 * the rows, switches between the list and the empty message, and passes the results to any
 * listening activity or parent fragment. Products are kept across recreation as JSON in the saved
 * state and read back in onViewCreated.
 */
package com.lanvenix.rei.ui.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.torvoria.recommendations.RecommendedProduct;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.TorvoRiaManager;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse;
import com.lanvenix.rei.ui.product.adapter.ProductGridAdapter;
import com.lanvenix.rei.ui.product.productrecommendation.ProductRecommendationsViewModel;
import com.lanvenix.rei.ui.product.view.ProductCellViewHolder;
import com.lanvenix.rei.util.RecommendationUtils.RecommendedItem;
import com.lanvenix.rei.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import unnamed.ProductRecommendationEvent;
import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;
import com.google.gson.reflect.TypeToken;

@Instrumented
public class ProductRecommendationsFragment extends ProductFragment {

    private ViewHolder holder;
    private String strategyMessage;
    private List<RecommendedItem> products;
    private ProductPriceRangeBinder adapter;
    private ProductRecommendationsViewModel viewModel;

    /**
     * A single listener is shared by every cell. It finds the tapped item through the cell's tag.
     */
    private View.OnClickListener productClickListener = view -> onProductClicked(view);

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_product_similar;
    }

    /**
     * The view model is looked up only once, and both observers stop with this fragment's
     * lifecycle.
     */
    private void subscribeToViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(ProductRecommendationsViewModel.class);
        }

        viewModel.getRichRecommendationProductLiveData().observe(
            this, response -> onRecommendationsResponse(response));

        // An error re-renders whatever products are held. When they are still null, this shows the
        // empty message.
        viewModel.getErrorLiveData().observe(this, s -> renderProducts());
    }

    /**
     * column is the running index across all items, not just 0 or 1. Example: the fifth item gets
     * 4.
     */
    private void bindProductCell(View cell, RecommendedItem item, int column) {
        cell.setVisibility(View.VISIBLE);
        RecommendedProduct product = item.getProduct();
        ProductCellViewHolder cellViewHolder = new ProductCellViewHolder(cell);
        String displayName = getDisplayName(product);

        ProductGridAdapter.applyCellBackground(column, cell, 2);

        cellViewHolder.setName(displayName);
        cellViewHolder.setBrand(product.getBrand());
        cellViewHolder.setReviewRating((float) product.getRating());
        cellViewHolder.setReviewCount((int) product.getNumReviews());
        cellViewHolder.setReviewCountVisible(true);
        // Reviews are hidden for garage products, but the review count is still set as visible.
        cellViewHolder.setReviewVisible(!productDetails.isGarage());
        cellViewHolder.getBadge().setVisibility(View.GONE);

        adapter.bindQualifiedProduct(item, cellViewHolder);

        String size = Integer.toString(getResources()
            .getDimensionPixelSize(R.dimen.product_grid_image_size));

        String imageUrl = UrlBuilder.build("productFeaturedMedia", "sku",
            product.getId(), "size", size);

        // The placeholder shows while the image loads. The coming-soon image replaces a failed
        // load or a null URL.
        com.bumptech.glide.Glide.with(this)
            .load(imageUrl).placeholder(R.drawable.ic_photo_loading)
            .error(R.drawable.ic_photo_coming_soon)
            .fallback(R.drawable.ic_photo_coming_soon)
            .fitCenter().signature(CacheKeys.dailyCacheKey())
            .into(cellViewHolder.getThumbnail());

        cell.setTag(item);
        cell.setOnClickListener(productClickListener);
    }

    private void onRecommendationsResponse(RichRecommendationResponse response) {
        strategyMessage = response.getStrategyMessage();

        products = response.getRichRecommendedProduct();
        renderProducts();
    }

    /**
     * Removes a leading brand from the name. Example: brand "Kestrel" and name "Kestrel Trail
     * Pack" give "Trail Pack". If the name does not start with the brand, it is returned
     * unchanged.
     */
    private String getDisplayName(RecommendedProduct product) {
        return product.getName().startsWith(product.getBrand()) ?
                product.getName().substring(
                        product.getBrand().length()).trim() : product.getName();
    }

    private void onProductClicked(View cell) {
        RecommendedItem item = (RecommendedItem) cell.getTag();
        RecommendedProduct product = item.getProduct();

        showFragment(ProductDetailsFragment.newInstance(product.getId()));
        // Tracks the click using the response the view model currently holds.
        AnalyticsTracker.trackRichRecommendationClick((RichRecommendationResponse) viewModel.getRichRecommendationProductLiveData().getValue(), item);

        TorvoRiaManager.INSTANCE.reportUrl(product.getClickUrl());
    }

    private void loadRecommendations() {
        viewModel.loadProducts(productDetails);
    }

    /**
     * The details are placed in the arguments, which Android restores when it recreates the
     * fragment.
     */
    public static ProductRecommendationsFragment newInstance(ProductDetails details) {
        ProductRecommendationsFragment fragment = new ProductRecommendationsFragment();
        Bundle args = new Bundle();

        args.putParcelable("KEY_PRODUCT_DETAILS", details);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must contain the details, which newInstance guarantees.
        productDetails = getArguments().getParcelable("KEY_PRODUCT_DETAILS");

        subscribeToViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The binder is created per view. bindProductCell relies on it, so it must exist before
        // any render.
        adapter = new ProductPriceRangeBinder(getContext(), productDetails.isGarage());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
        // Clearing the holder makes renderProducts return early until a new view exists.
        holder = null;
    }

    /**
     * Does not call super, so this fragment adds nothing to the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.trackEvent(
            new ProductRecommendationEvent(productDetails.getProductDescription(), productDetails.getSku()));

        // Products that came from an earlier response or from saved state are rendered without
        // loading again.
        if (products != null) {
            renderProducts();
        } else {
            loadRecommendations();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Gson gson = ReiApplication.getGson();

        // When products is null, Gson writes the text "null", and reading it back in onViewCreated
        // gives null again.
        outState.putString("EXTRA_PRODUCTS", gson.toJson(products));
        outState.putString("EXTRA_STRATEGY_NAME", strategyMessage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        holder = new ViewHolder(view);

        // This runs before onResume, so restored products stop onResume from loading again.
        if (savedInstanceState != null) {
            String json = savedInstanceState.getString("EXTRA_PRODUCTS");

            if (StringUtils.isNotEmpty(json)) {
                strategyMessage = savedInstanceState.getString("EXTRA_STRATEGY_NAME");
                Gson gson = ReiApplication.getGson();

                Type type = new TypeToken<List<RecommendedItem>>() {
                }.getType();
                products = gson.fromJson(json, type);
            }
        }
    }

    private void renderProducts() {
        if (holder == null) {
            return;
        }

        // Old rows are removed first, so rendering again does not add duplicates.
        holder.mProductsList.removeAllViews();

        if (products != null && !products.isEmpty()) {

            LayoutInflater inflater = LayoutInflater.from(getHostContext());
            int index = 0;

            Iterator<RecommendedItem> iterator = products.iterator();

            // Two products per row; the second cell of an incomplete last row is hidden
            while (iterator.hasNext()) {
                LinearLayout row = (LinearLayout) inflater.inflate(R.layout.view_product_row,
                    holder.mProductsList, false);
                View cell = row.getChildAt(0);
                RecommendedItem product = iterator.next();

                // Example: 5 products give three rows using indices 0 to 4, and the second cell of
                // the last row is hidden.
                bindProductCell(cell, product, index++);

                if (iterator.hasNext()) {
                    bindProductCell(row.getChildAt(1), iterator.next(), index++);
                } else {
                    // INVISIBLE keeps the cell's space, so a lone cell stays half width. Its
                    // thumbnail is removed completely.
                    row.getChildAt(1).setVisibility(View.INVISIBLE);
                    row.getChildAt(1).findViewById(R.id.product_thumbnail).setVisibility(View.GONE);
                }

                holder.mProductsList.addView(row);
            }
        }

        // Runs even when the result is empty, so the loading state still ends.
        onContentLoaded();
        updateEmptyState();
    }

    private void updateEmptyState() {
        boolean isEmpty = products == null || products.isEmpty();

        // The list is shown only when at least one row was added.
        ViewUtils.setVisibleOrGone(holder.mProductsList, holder.mProductsList.getChildCount() > 0);

        ViewUtils.setVisibleOrGone(holder.mScrollView, !isEmpty);
        ViewUtils.setVisibleOrGone(holder.mProductNotFound, isEmpty);

        notifyListener();
    }

    /**
     * The activity and the parent fragment are both notified when each implements the listener.
     * products may be null here.
     */
    private void notifyListener() {
        FragmentActivity activity = getActivity();

        if (activity instanceof RecommendationsListener) {
            ((RecommendationsListener) activity).onRecommendationsLoaded(
                strategyMessage, products);
        }

        Fragment parent = getParentFragment();

        if (parent instanceof RecommendationsListener) {
            ((RecommendationsListener) parent).onRecommendationsLoaded(
                strategyMessage, products);
        }
    }

    /**
     * Holds this fragment's views and binds them in its constructor. It is rebuilt on each
     * onViewCreated and set to null in onDestroyView.
     */
    static final class ViewHolder {

        @Bind(R.id.product_list)
        LinearLayout mProductsList;

        @Bind(R.id.scrollView)
        ScrollView mScrollView;

        @Bind(R.id.productNotFoundText)
        TextView mProductNotFound;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    interface RecommendationsListener {
        void onRecommendationsLoaded(String title, List<RecommendedItem> recItems);
    }
}
