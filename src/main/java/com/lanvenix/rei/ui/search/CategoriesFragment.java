/*
 * Shows a list of product categories two levels deep, adding a deal-of-the-day product in garage
 * mode. On resume the category tree is reused if it came from saved state or the timed cache;
 * otherwise it is fetched, then cached and handed to setupAdapter. setupAdapter builds a new
 * CategoriesAdapter over either the root's children or the selected category's children. Clicking
 * a top-level category that has children drills into it, while any other click opens a product
 * search; back returns to the root list unless the category came from the arguments. Both RxJava
 * loads run in the background, deliver on the main thread, and are cancelled in onPause.
 */
package com.lanvenix.rei.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.nav.Category;
import com.valrivio.mobile.model.product.Product;
import com.valrivio.mobile.service.CategoryService;
import com.valrivio.mobile.service.ProductService;
import com.valrivio.mobile.service.SearchService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.giftcard.GiftCardFragment;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.util.ItemDividerDecoration;
import com.lanvenix.rei.util.HttpUtils;
import com.lanvenix.rei.util.ToastUtils;

import java.util.HashSet;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import rx.Subscription;
import rx.subscriptions.Subscriptions;
import unnamed.TimedCache;
import unnamed.UrlBuilder;

public class CategoriesFragment extends ThemeableFragment implements CategoriesAdapter.CategoryActionListener {

    /**
     * A non-null categoryName marks the selection as direct, which later stops back presses from
     * returning to the root list. The name is stored as the category id and matched against child
     * ids in onCategoriesLoaded.
     */
    public static CategoriesFragment newInstance(String categoryName, boolean garage) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_GARAGE, garage);
        args.putString(ARG_CATEGORY_ID, categoryName);
        args.putBoolean(ARG_SELECTED_CATEGORY_DIRECTLY, (categoryName != null));
        fragment.setArguments(args);
        return fragment;
    }

    public static CategoriesFragment newInstanceWithoutCategory(boolean garage) {
        return newInstance(null, garage);
    }

    /**
     * KEY_CATEGORIES is both the saved-state key and the TimedCache key for the root category.
     */
    private static final String KEY_CATEGORIES = "KEY_CATEGORIES";
    private static final String KEY_SELECTED_CATEGORY_ID = "KEY_SELECTED_CATEGORY_ID";
    private static final String ARG_GARAGE = "ARG_GARAGE";
    private static final String ARG_CATEGORY_ID = "ARG_CATEGORY_ID";
    private static final String ARG_SELECTED_CATEGORY_DIRECTLY = "ARG_SELECTED_CATEGORY_DIRECTLY";

    @Bind(R.id.categories)
    RecyclerView mCategoriesList;
    @Bind(R.id.progress_overlay)
    RelativeLayout mProgressOverlay;
    @Bind(R.id.rlMainView)
    RelativeLayout rlMainView;

    /**
     * The garage flag switches the drawer, theme, divider, title and outlet search, and turns on
     * deal-of-the-day loading.
     */
    private boolean garage;
    /**
     * Id of the child to select once categories arrive. Back press clears it so that reapplying
     * the tree does not reselect that child.
     */
    private String categoryId;
    private Category rootCategory;
    /**
     * Null while the root list is shown; otherwise it holds the top-level category that was
     * drilled into.
     */
    private Category selectedCategory;
    private CategoriesAdapter adapter;

    /**
     * The last loaded deal product, kept so that each rebuilt adapter can be given it again.
     */
    private Product selectedProduct;

    private boolean selectedCategoryDirectly;
    /**
     * Set when the deal load fails, and reapplied to each new adapter in garage mode.
     */
    private boolean productLoadFailed;

    private CategoryService categoryService;
    private ProductService productService;
    /**
     * These start as empty subscriptions so that onPause and the load methods can unsubscribe
     * before any load has run.
     */
    private Subscription productSubscription = Subscriptions.empty();
    private Subscription categorySubscription = Subscriptions.empty();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        garage = getArguments().getBoolean(ARG_GARAGE);
        categoryId = getArguments().getString(ARG_CATEGORY_ID);
        selectedCategoryDirectly = getArguments().getBoolean(ARG_SELECTED_CATEGORY_DIRECTLY, false);
        categoryService = ApiServices.getCategoryService();
        productService = ApiServices.getProductService();

        // Saved state wins over the cache. It also replaces the argument id with the id selected
        // at save time, and when nothing was selected the key is absent, so categoryId becomes
        // null.
        if (savedInstanceState != null) {
            rootCategory = savedInstanceState.getParcelable(KEY_CATEGORIES);
            categoryId = savedInstanceState.getString(KEY_SELECTED_CATEGORY_ID);
        } else {
            // On a fresh start a cached tree avoids a fetch; if this yields null, onResume loads
            // the tree.
            rootCategory = (Category) TimedCache.get(KEY_CATEGORIES);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_categories;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views must be bound before setupDivider reads mCategoriesList.
        ButterKnife.bind(this, view);
        setupViews();
        setupDivider();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling both loads here stops callbacks from reaching the views while the fragment is
        // paused. onResume starts the loads again.
        productSubscription.unsubscribe();
        categorySubscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
        setDrawerType(garage ? DrawerType.REI_GARAGE : DrawerType.PRODUCTS);

        // A held tree is reapplied rather than fetched again, which rebuilds the adapter and
        // reselects categoryId.
        if (rootCategory == null) {
            loadCategories();
        } else {
            onCategoriesLoaded(rootCategory);
        }

        // The deal is requested on every resume in garage mode, since onPause cancelled any
        // earlier request.
        if (garage) {
            loadProducts();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable(KEY_CATEGORIES, rootCategory);
        // Only the id is saved. The selected object is found again among the tree's children in
        // onCategoriesLoaded.
        if (selectedCategory != null) {
            bundle.putString(KEY_SELECTED_CATEGORY_ID, selectedCategory.getId());
        }
    }

    @Override
    public THEME getDefaultTheme() {
        return garage ? THEME.OUTLET : THEME.CO_OP;
    }

    @Override
    public void onProductClicked(Product product) {
        startFragment(ProductDetailsFragment.newInstance(product.getId()));
    }

    @Override
    public void onDealInfoClicked() {
        String dotdInfo = UrlBuilder.getUrl("pageDealOfTheDayInfo");
        startFragment(WebviewFragment.newInstance(getString(R.string.deal_of_the_day_title), dotdInfo, true, this.garage));
    }

    @Override
    public void onGiftCardClicked() {
        startFragment(GiftCardFragment.newInstance(false));
    }

    @Override
    public boolean isOutletSearchEnabled() {
        return garage;
    }

    @Override
    public void onCategoryClicked(Category category) {
        // Only a click at the root level on a category with children drills in. For example, with
        // selectedCategory null and a clicked category holding three children, the list is rebuilt
        // with those three, and clicking one of them then opens a search.
        if (selectedCategory == null && category.getChildren() != null && !category.getChildren().isEmpty()) {
            selectedCategory = category;
            updateTitle();
            setupAdapter();
        } else {
            openCategorySearch(category, garage);
        }

        // Track the event.
        AnalyticsTracker.trackHomepageShop(category.getLabel(), garage);
    }

    @Override
    public boolean handleBackPressed() {
        // When the category came from the arguments, back is left to the host and the root list is
        // never shown.
        if (selectedCategory != null && !selectedCategoryDirectly) {
            selectedCategory = null;
            // Clearing categoryId stops the next onCategoriesLoaded, run on resume, from selecting
            // the same category again.
            categoryId = null;
            updateTitle();
            setupAdapter();
            return true;
        }
        return false;
    }

    private void loadProducts() {
        // Unsubscribing first leaves only one deal request live, so an earlier request's result
        // cannot arrive after a newer one starts.
        productSubscription.unsubscribe();
        productSubscription = productService.getDealOfTheDay()
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Product>() {
                    @Override
                    public void onNext(Product product) {
                        onProductLoaded(product);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onProductError(e);
                    }
                });
    }

    private void loadCategories() {
        // The overlay stays visible until onCategoriesLoaded or onCategoriesError hides it.
        showProgress();
        categorySubscription.unsubscribe();
        categorySubscription = categoryService.getCategories(2)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Category>() {
                    @Override
                    public void onNext(Category category) {
                        onCategoriesLoaded(category);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onCategoriesError(e);
                    }
                });
    }

    private void onCategoriesLoaded(Category category) {
        rootCategory = category;
        // Each applied tree refreshes the cache, so later instances created without saved state
        // can read it in onCreate.
        TimedCache.put(KEY_CATEGORIES, category);

        // Only the root's direct children are matched, so a deeper id selects nothing. When no
        // child matches, selectedCategory keeps its previous value.
        if (StringUtils.isNotEmpty(categoryId)) {
            for (Category child : rootCategory.getChildren()) {
                if (categoryId.equals(child.getId())) {
                    selectedCategory = child;
                    updateTitle();
                }
            }
        }

        setupAdapter();
        hideProgress();
    }

    private void onCategoriesError(Throwable error) {
        // The tree stays null after an error, so the next resume tries the fetch again.
        ToastUtils.showShortToast("Unable to load categories. Please try again later.");
        hideProgress();
    }

    private void onProductLoaded(Product product) {
        selectedProduct = product;
        productLoadFailed = false;
        // If no adapter exists yet, setupAdapter applies the stored product when it builds one.
        if (adapter != null) {
            adapter.setDotdProduct(product);
        }
    }

    private void onProductError(Throwable error) {
        selectedProduct = null;
        productLoadFailed = true;
        // The failure is also kept in productLoadFailed so that an adapter built later shows the
        // deal as unavailable.
        if (adapter != null) {
            adapter.setDotdUnavailable(true);
        }
    }

    private void openCategorySearch(Category category, boolean garage) {
        // The category id and the garage flag become query parameters. Only the encoded query
        // string of the built URI is passed to SearchProductFragment.
        SearchService.SearchQuery.SearchQueryBuilder queryBuilder = new SearchService.SearchQuery.SearchQueryBuilder();
        queryBuilder.withCategory(category.getId());
        queryBuilder.withOutlet(garage);
        startFragment(SearchProductFragment.newInstance(HttpUtils.buildSearchUri(queryBuilder.build()).getEncodedQuery(), "Search Results"));
    }

    private void setupViews() {

    }

    private void setupAdapter() {
        // A new adapter is built on each call, so nothing set on the previous adapter carries over
        // and the deal state must be applied again from the fields.
        if (selectedCategory != null) {
            adapter = new CategoriesAdapter(getContext(), selectedCategory, selectedCategory.getChildren(), garage);
        } else {
            adapter = new CategoriesAdapter(getContext(), rootCategory.getChildren(), garage);
        }

        // Deal state is applied only in garage mode, the only mode that loads it.
        if (garage) {
            adapter.setDotdUnavailable(productLoadFailed);
            if (selectedProduct != null) {
                adapter.setDotdProduct(selectedProduct);
            }
        }

        adapter.setListener(this);
        mCategoriesList.setAdapter(adapter);
    }

    private void setupDivider() {
        // Only garage mode gets a divider, and position 0 is excluded from it.
        if (garage) {
            Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.garage_divider);
            ItemDividerDecoration decoration = new ItemDividerDecoration(divider, LinearLayoutManager.VERTICAL);
            HashSet<Integer> excluded = new HashSet<>();
            excluded.add(0);
            decoration.setExcludedPositions(excluded);
            mCategoriesList.addItemDecoration(decoration);
        }
    }

    private void updateTitle() {
        // With no selection the title is the mode's fixed string; otherwise it is the selected
        // category's label.
        if (selectedCategory == null) {
            setTitleResource(garage ? R.string.categories_garage_title : R.string.categories_coop_title);
        } else {
            setTitle(selectedCategory.getLabel());
        }
    }

    public void hideProgress() {
        // The overlay fades out and is then set to GONE. The null check covers the animation
        // ending after onDestroyView has unbound the field.
        mProgressOverlay
                .animate()
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        if (mProgressOverlay != null) {
                            mProgressOverlay.setVisibility(View.GONE);
                        }
                    }
                })
                .start();
    }

    public void showProgress() {
        // Alpha is reset because hideProgress leaves the overlay fully transparent.
        mProgressOverlay.setVisibility(View.VISIBLE);
        mProgressOverlay.setAlpha(1.0f);
    }
}
