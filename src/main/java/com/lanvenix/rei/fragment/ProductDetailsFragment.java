/*
 * Shows one product's detail page. The product either arrives parsed in the arguments or, when
 * missing, is loaded by product code in a background task on resume; the page is then filled with
 * images, price, banners, reviews, shipping, campaign and link rows. The chosen variation is kept
 * next to the product, and both are saved across recreation. With exactly one variant that variant
 * is chosen automatically; otherwise the cart, wishlist and store buttons ask the hosting activity
 * for a size or color, tagging the request with a pending-action code that comes back through
 * onVariationSelected. Cart additions go through a CartPresenter that reports start and failure
 * back through the ProductCartView methods, and backordered items first need a confirmation
 * dialog.
 */
package com.lanvenix.rei.fragment;

import static com.lanvenix.rei.data.product.ProductImage.ImageVariant.PRODUCT_PAGE;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.AppLogger;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.PriceRange;
import com.lanvenix.rei.data.WishList;
import com.lanvenix.rei.data.product.ProductCampaign;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.fragment.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.fragment.dialog.ConfirmationListener;
import com.lanvenix.rei.fragment.dialog.WishListConfirmationDialog;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;
import com.lanvenix.rei.ui.NavigationSource;
import com.lanvenix.rei.ui.ProductImagePagerAdapter;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.util.SpanUtils;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.VariationInfo;
import com.lanvenix.rei.util.ViewUtils;
import com.lanvenix.rei.widget.BannerDrawable;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.Analytics;
import com.lanvenix.rei.fragment.CartPresenter;
import unnamed.NetworkChecker;
import unnamed.ProductCartView;
import unnamed.ProductLoadTask;
import unnamed.ProductShareTask;
import unnamed.ProductViewEvent;

/**
 * Displays a product detail page.
 *
 */
public class ProductDetailsFragment extends REIFragment implements WishlistOwner, ConfirmationListener, FragmentCallbacks, ProductCartView
{
    /**
     * Also passed as the last argument of every size/color request made from this page.
     */
    public static final String TAG = "REI:" + ProductDetailsFragment.class.getName();

    /**
     * Month/day/two-digit-year pattern with US locale, used only to render a campaign's end date;
     * month and day are not zero-padded.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("M/d/yy", Locale.US);
    /**
     * Compared against selectedAction in onVariationSelected to decide whether the pending action
     * code in action should run, and against action in that method's second branch.
     */
    private static final int SELECTED_VARIATION_FOR_ADD_TO_CART  = 1;

    /**
     * Bundle keys for the factory arguments; ARG_PRODUCT_DETAILS and ARG_SELECTED_VARIATION are
     * also the keys used in the saved instance state.
     */
    private static final String ARG_THEME = "THEME";
    private static final String ARG_BAR_SCAN = "BAR_SCAN";
    private static final String ARG_SOURCE = "SOURCE";
    private static final String ARG_CODE = "CODE";
    private static final String ARG_TITLE = "TITLE";
    private static final String ARG_PRODUCT_DETAILS = "PRODUCT_DETAILS";
    private static final String ARG_SELECTED_VARIATION = "SELECTED_VARIATION";
    private static final String WISHLIST_DIALOG_TAG = "WISHLIST_DIALOG_TAG";

    // pending action codes passed along with a size/color request
    private static final int PENDING_FIND_IN_STORES = 2;
    private static final int PENDING_ADD_TO_CART = 3;
    /**
     * These codes are matched against the action argument of onVariationSelected, and only when
     * selectedAction equals SELECTED_VARIATION_FOR_ADD_TO_CART.
     */
    private static final int PENDING_ADD_TO_WISHLIST = 5;

    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the options menu has been created.
     */
    MenuItem searchItem;

    /**
     * Null until restored from saved state or arguments, or until a load finishes; populateView,
     * bindReviews and the click handlers dereference it without a null check, so they need it set
     * first.
     */
    ProductDetails details;
    /**
     * Null means no variation has been chosen; with exactly one variant onResume fills it in,
     * otherwise it is set by onVariationSelected.
     */
    ProductVariation variation;
    REITheme theme;
    /**
     * Derived from the theme in onCreate and passed to every cartHelper.addToCart call.
     */
    boolean outlet;
    /**
     * Held only so showWishListConfirmation can hand it to the confirmation dialog.
     */
    private WishList wishList;
    // loads the product details from the server
    private ProductLoadTask loadTask;
    // share the product page
    ProductShareTask shareTask;

    /**
     * Set by onWishListLoaded and cleared by showWishListConfirmation, so the wishlist dialog is
     * deferred until the next onResume.
     */
    private boolean pendingWishListDialog = false;

    /**
     * Created in onCreate with this fragment as its view; it also holds the backorder-confirmed
     * state used by addToCart.
     */
    private CartPresenter cartHelper;

    /**
     * Android needs a public no-argument constructor to recreate fragments, so all inputs travel
     * in the argument bundle built by the factories below.
     */
    public ProductDetailsFragment()
    {
        super();
    }

    /**
     * Stores only the product code, so details stays null and onResume starts a ProductLoadTask
     * for that code.
     */
    public static ProductDetailsFragment newInstanceForCode(REITheme theme, boolean barScan,
                                                            NavigationSource source, String code,
                                                            String title)
    {
        ProductDetailsFragment f = new ProductDetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_THEME, theme);
        args.putBoolean(ARG_BAR_SCAN, barScan);
        args.putSerializable(ARG_SOURCE, source);
        args.putString(ARG_CODE, code);
        args.putString(ARG_TITLE, title);

        f.g(args);

        return f;
    }

    /**
     * Stores the product itself and no code; onResume reads ARG_CODE as null, but uses it only
     * when details is null, which cannot happen here unless state is lost.
     */
    public static ProductDetailsFragment newInstanceForDetails(REITheme theme, boolean barScan,
                                                               NavigationSource source,
                                                               ProductDetails product,
                                                               String title)
    {
        ProductDetailsFragment f = new ProductDetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_THEME, theme);
        args.putBoolean(ARG_BAR_SCAN, barScan);
        args.putSerializable(ARG_SOURCE, source);
        args.putParcelable(ARG_PRODUCT_DETAILS, product);
        args.putString(ARG_TITLE, title);

        f.g(args);

        return f;
    }

    /**
     * Saved state wins over arguments, so a product fetched from the server survives recreation
     * without a reload; the variation is restored only from saved state, never from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String detailsSku = null;
        if (savedInstanceState != null) {
            details = savedInstanceState.getParcelable(ARG_PRODUCT_DETAILS);
            variation = savedInstanceState.getParcelable(ARG_SELECTED_VARIATION);
            // The log tag is the variation's sku after a restore and the product id on first
            // creation, or null when either object is missing.
            detailsSku = variation != null ? "sku=" + variation.getSku() : null;
            AppLogger.log(this, "onCreate", detailsSku);
        } else {
            details = getArguments().getParcelable(ARG_PRODUCT_DETAILS);
            detailsSku = details != null ? "sku=" + details.getId() : null;
            AppLogger.log(this, "onCreate", detailsSku);
        }

        // The theme is always read from the arguments, even after a restore, since it is not
        // written to the saved state.
        theme = (REITheme) getArguments().getSerializable(ARG_THEME);
        outlet = (theme == REITheme.OUTLET);
        cartHelper = new CartPresenter(this);
    }

    /**
     * Builds the static layout and wires the button listeners once; product-specific content is
     * bound later in populateView, after details is available.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.lanvenix.rei.R.layout.fragment_product_detail, container, false);

        String title = getArguments().getString(ARG_TITLE);
        if (title == null) {
            title = getResources().getString(com.lanvenix.rei.R.string.productDetailsTitle);
        }

        ViewPager viewPager = (ViewPager) view.findViewById(com.lanvenix.rei.R.id.productImageViewPager);
        // Placeholder adapter with no listener and no product, so the pager has an adapter before
        // data arrives; populateView swaps in one backed by the product.
        viewPager.setAdapter(new ProductImagePagerAdapter(null, null, null));

        View.OnClickListener addtoCartListener = new AddToCartClickListener(this);

        view.findViewById(com.lanvenix.rei.R.id.addToCartButton).setOnClickListener(addtoCartListener);
        view.findViewById(com.lanvenix.rei.R.id.findInStoresButton).setOnClickListener(new FindInStoresClickListener(this));
        view.findViewById(com.lanvenix.rei.R.id.addToWishlistButton).setOnClickListener(new AddToWishlistClickListener(this));

        // click handler is on the text so that it doesnt bleed in to the buy now button
        (ViewUtils.findView(view, com.lanvenix.rei.R.id.campaign_bar_overlay)).setOnClickListener(new CampaignBarClickListener(this));

        // Only the reviews row label is set here; its count, rating and click handling are filled
        // in by bindReviews.
        TextView label = (TextView) view.findViewById(com.lanvenix.rei.R.id.reviews_cell).findViewById(com.lanvenix.rei.R.id.label);
        label.setText(com.lanvenix.rei.R.string.reviews);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        f(true);
    }

    /**
     * Runs on every return to the page, so the title, drawer selection and product binding are
     * refreshed each time, and a cancelled load from onPause is restarted.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Drawer

        String title = getArguments().getString(ARG_TITLE);
        // Falls back to the default title for both a missing and an empty argument, unlike
        // onCreateView, which checks only for null.
        if (title == null || title.length() == 0) {
            title = getResources().getString(com.lanvenix.rei.R.string.productDetailsTitle);
        }

        getActivity().setTitle(title);

        updateDrawerSelection();

        // Product details

        String productCode = getArguments().getString(ARG_CODE);
        if (details == null) {
            // The progress dialog stays up until the load result is handled through
            // ProductLoadListener, or until onPause cancels the task.
            showDefaultProgressDialog();

            // load the product from the service
            loadTask = new ProductLoadTask(new ProductLoadListener(this), productCode);
            loadTask.execute();
        } else {
            if (variation == null) {
                // For one variant this picks it; for zero or several it stays null until the user
                // chooses one.
                variation = getDefaultVariation();
            }

            // A view event is tracked on each resume that has product data, not only on the first
            // display.
            Analytics.track(new ProductViewEvent(details));
            populateView();
        }

        // Shown here rather than when the wishlist loaded, so the dialog only appears while the
        // fragment is resumed.
        if (pendingWishListDialog) {
            showWishListConfirmation();
        }
    }

    /**
     * Cancels in-flight work so no result is delivered to a paused page; loadTask is set to null
     * and details is still null, so the next onResume starts a fresh load.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        DialogFragment dialog = (DialogFragment) n().a(WISHLIST_DIALOG_TAG);
        if (dialog != null) {
            dialog.a();
        }

        if (shareTask != null) {
            // The progress dialog was shown when the share started, so it is dismissed here
            // because the task is being cancelled.
            dismissProgressDialog();

            shareTask.cancel(true);
            shareTask = null;
        }

        if (loadTask != null) {
            dismissProgressDialog();

            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Either value may be null, for example while the product is still loading; onCreate reads the
     * same keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(ARG_PRODUCT_DETAILS, details);
        savedInstanceState.putParcelable(ARG_SELECTED_VARIATION, variation);
    }

    /**
     * Maps the navigation source to a drawer item, for example USER_SEARCH under the outlet theme
     * gives REI_OUTLET and under any other theme PRODUCTS; a null source or any other source
     * leaves the selection null.
     */
    private void updateDrawerSelection()
    {
        // highlight the right drawer item
        DrawerType navDrawerType = null;
        NavigationSource source = (NavigationSource) getArguments().getSerializable(ARG_SOURCE);
        if (source != null) {
            switch (source)
            {
                case LANDING:
                    navDrawerType = DrawerType.FEATURED;
                    break;
                case USER_SEARCH:
                    if (REITheme.OUTLET == getReiTheme()) {
                        navDrawerType = DrawerType.REI_OUTLET;
                    } else {
                        navDrawerType = DrawerType.PRODUCTS;
                    }
                    break;
                case BRANDS:
                    navDrawerType = DrawerType.BRANDS;
                    break;
            }
        }

        ((REIShoppingDrawerActivity) getActivity()).setDrawerSelection(navDrawerType);
    }

    /**
     * Does nothing if the view is gone; for a barcode scan the not-found text is replaced with the
     * invalid-sku message.
     */
    void showProductNotFound()
    {
        View view = getView();
        if (view != null) {
            View productNotFound = view.findViewById(com.lanvenix.rei.R.id.productNotFound);
            productNotFound.setVisibility(View.VISIBLE);

            // if the product was scanned from the barcode activity, update the message
            boolean barScan = getArguments().getBoolean(ARG_BAR_SCAN, false);
            if (barScan) {
                TextView productNotFoundText = (TextView) view.
                        findViewById(com.lanvenix.rei.R.id.productNotFoundText);
                productNotFoundText.setText(com.lanvenix.rei.R.string.invalidProductSku);
            }
        }
    }

    /**
     * Requires details to be set and returns silently when there is no view; each row is shown or
     * hidden from the product's data, so calling it again rebinds the same screen.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void populateView()
    {
        View view = getView();
        if (view == null) {
            return;
        }

        bindReviews(view);

        view.findViewById(com.lanvenix.rei.R.id.productNotFound).setVisibility(View.GONE);
        view.findViewById(com.lanvenix.rei.R.id.scrollView).setVisibility(View.VISIBLE);

        final TextView productName = (TextView) view.findViewById(com.lanvenix.rei.R.id.productName);
        productName.setText(details.getTitle());

        View findInStoresButton = view.findViewById(com.lanvenix.rei.R.id.findInStoresButton);
        findInStoresButton.setEnabled(details.isShowStoreInventory());

        // Purchase Channel banner
        TextView purchaseChannelBanner = (TextView) view.findViewById(com.lanvenix.rei.R.id.purchaseChannelBanner);

        // The drawable is attached first and colored afterwards, in whichever banner branch
        // applies; setBackground exists only from API 16, so older devices use
        // setBackgroundDrawable.
        BannerDrawable bg = new BannerDrawable();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            purchaseChannelBanner.setBackground(bg);
        } else {
            purchaseChannelBanner.setBackgroundDrawable(bg);
        }

        // Outlet takes precedence over online-only, so a product that is both shows only the
        // outlet banner.
        if (details.isOutlet()) {
            purchaseChannelBanner.setVisibility(View.VISIBLE);
            purchaseChannelBanner.setText(com.lanvenix.rei.R.string.banner_outlet);
            bg.setColor(getResources().getColor(com.lanvenix.rei.R.color.purchase_channel_banner_outlet));
            purchaseChannelBanner.setTextColor(getResources().getColor(com.lanvenix.rei.R.color.purchase_channel_banner_outlet_text));
        }
        else if(details.isOnlineOnly()) {
            purchaseChannelBanner.setVisibility(View.VISIBLE);
            purchaseChannelBanner.setText(com.lanvenix.rei.R.string.banner_online_only);
            bg.setColor(getResources().getColor(com.lanvenix.rei.R.color.purchase_channel_banner_online));
            purchaseChannelBanner.setTextColor(getResources().getColor(com.lanvenix.rei.R.color.purchase_channel_banner_online_text));
        } else {
            purchaseChannelBanner.setVisibility(View.GONE);
        }

        // disable the buy button if the only variation is not available
        if (details.getVariants().size() == 1) {
            VariationInfo var = VariationInfo.from(details, variation);
            if (!var.isAvailable()) {
                view.findViewById(com.lanvenix.rei.R.id.addToCartButton).setEnabled(false);
            }
        }

        bindShippingMessage(view, details);

        View row = view.findViewById(com.lanvenix.rei.R.id.shipping_cell);
        row.setOnClickListener(new ShippingClickListener(this));

        row = view.findViewById(com.lanvenix.rei.R.id.size_cell);
        TextView label = (TextView) row.findViewById(com.lanvenix.rei.R.id.label);
        label.setText(details.getDisplayName());
        row.setOnClickListener(new SizeClickListener(this));

        // With no images the gallery row is hidden and the not-found image shown; otherwise the
        // pager gets a real adapter and the row label depends on API level.
        row = view.findViewById(com.lanvenix.rei.R.id.product_gallery_button);
        if (details.getImages().isEmpty()) {
            view.findViewById(com.lanvenix.rei.R.id.productImageNotFound).setVisibility(View.VISIBLE);
            row.setVisibility(View.GONE);
        } else {
            view.findViewById(com.lanvenix.rei.R.id.productImageNotFound).setVisibility(View.GONE);

            ViewPager viewPager = (ViewPager) view.findViewById(com.lanvenix.rei.R.id.productImageViewPager);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new ProductImagePagerAdapter(new ProductImageClickListener(this), details, PRODUCT_PAGE));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  {
                label = (TextView) row.findViewById(com.lanvenix.rei.R.id.label);
                label.setText(com.lanvenix.rei.R.string.photosAndVideos);
            } else {
                label = (TextView) row.findViewById(com.lanvenix.rei.R.id.label);
                label.setText(com.lanvenix.rei.R.string.photos);
            }

            row.setOnClickListener(new GalleryClickListener(this));
        }

        row = view.findViewById(com.lanvenix.rei.R.id.features_and_specs_cell);
        // The row is hidden when there are no features; otherwise its label is the
        // description-only string when specifications are empty and the description-and-specs
        // string when they are not.
        if (details.getFeatures().isEmpty()) {
            row.setVisibility(View.GONE);
        } else {
            row.setOnClickListener(new DescriptionClickListener(this));

            label = (TextView) row.findViewById(com.lanvenix.rei.R.id.label);
            label.setText(details.getSpecifications().isEmpty()
                    ? com.lanvenix.rei.R.string.description : com.lanvenix.rei.R.string.descriptionAndSpecs);
        }

        row = view.findViewById(com.lanvenix.rei.R.id.similar_products_cell);

        label = (TextView) row.findViewById(com.lanvenix.rei.R.id.label);
        label.setText(com.lanvenix.rei.R.string.similarProducts);
        row.setOnClickListener(new SimilarProductsClickListener(this));

        row = view.findViewById(com.lanvenix.rei.R.id.related_products_cell);
        if (details.getRelatedProducts().isEmpty()) {
            row.setVisibility(View.GONE);
        } else {
            TextView count = (TextView) row.findViewById(com.lanvenix.rei.R.id.count);
            label = (TextView) row.findViewById(com.lanvenix.rei.R.id.label);
            label.setText(com.lanvenix.rei.R.string.relatedProducts);
            count.setVisibility(View.VISIBLE);
            // Shows the related-product count in parentheses, for example three related products
            // gives "(3)".
            count.setText("(" + details.getRelatedProducts().size() + ")");

            row.setOnClickListener(new RelatedProductsClickListener(this));
        }

        // Binds the campaign bar from the current variation, or from the product when no variation
        // campaign is active; onVariationSelected calls it again after a pick.
        updateCampaignBar();

        // No variants means sold out: the size row is hidden and the button bar is not made
        // visible here; a single variant also hides the size row since there is nothing to choose.
        if (details.getVariants().isEmpty()) {
            view.findViewById(com.lanvenix.rei.R.id.size_cell).setVisibility(View.GONE);
            final TextView productPrice = (TextView) view.findViewById(com.lanvenix.rei.R.id.productPrice);
            productPrice.setText(com.lanvenix.rei.R.string.soldOutMessage);
            view.findViewById(com.lanvenix.rei.R.id.intermediateMarkdownsLabel).setVisibility(View.GONE);
        } else {
            if (details.getVariants().size() == 1) {
                view.findViewById(com.lanvenix.rei.R.id.size_cell).setVisibility(View.GONE);
            }

            bindPrice(details.getDisplayPrice());

            view.findViewById(com.lanvenix.rei.R.id.buttonBar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * On a summary error the count shows the unavailable message and the rating is hidden;
     * otherwise the count shows the total, for example 12 gives "(12)". The row is clickable only
     * when the total is above zero, checked even after an error.
     */
    private void bindReviews(View view)
    {
        View row = view.findViewById(com.lanvenix.rei.R.id.reviews_cell);
        final TextView count = (TextView) row.findViewById(com.lanvenix.rei.R.id.count);
        count.setVisibility(View.VISIBLE);

        String countStr = null;
        final RatingBar ratingBar = (RatingBar) row.findViewById(com.lanvenix.rei.R.id.ratingBar);
        if (details.hasReviewsSummaryError()) {
            countStr = getString(com.lanvenix.rei.R.string.currentlyUnavailable);
            ratingBar.setVisibility(View.GONE);
        } else {
            countStr = String.valueOf(details.getTotalReviews());
            ratingBar.setRating((float) details.getOverallRating());
            ratingBar.setVisibility(View.VISIBLE);
        }

        count.setText("(" + countStr + ")");
        if (details.getTotalReviews() > 0) {
            row.setOnClickListener(new ReviewsClickListener(this));
        } else {
            row.setEnabled(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(com.lanvenix.rei.R.menu.menu_product_details, menu);

        // Both items are handed to SearchExpandListener together with the search item.
        MenuItem shareItem = menu.findItem(com.lanvenix.rei.R.id.menu_share);
        MenuItem barcodeItem = menu.findItem(com.lanvenix.rei.R.id.menu_barcode);

        // the barcode scanner is not offered on this page
        barcodeItem.setVisible(false);

        searchItem = menu.findItem(com.lanvenix.rei.R.id.menu_search);
        if (searchItem != null) {
            android.support.v4.view.ah.a(searchItem, new SearchExpandListener(this, shareItem, barcodeItem));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the share item is handled here; every other item goes to the superclass, whose
        // answer is returned.
        boolean consumed = true;

        if (item.getItemId() == com.lanvenix.rei.R.id.menu_share) {
            // Sharing is ignored until details is loaded; shareTask is kept so onPause can cancel
            // it and dismiss the progress dialog.
            if (details != null) {
                showDefaultProgressDialog();

                shareTask = new FragmentShareTask(this);
                shareTask.execute(details);

                Analytics.track("pdp_share", details.getId());
            }
        }
        else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    public ProductDetailsHost getCallback()
    {
        // The hosting activity must implement ProductDetailsHost, or this cast throws
        // ClassCastException.
        return (ProductDetailsHost) getActivity();
    }

    // BUY BUTTON

    private void bindPrice(PriceRange pr)
    {
        // Three cases: unavailable shows the sold-out text; discounted shows the reduced range, a
        // space, the compare-at price and an asterisk plus a savings line; otherwise only the
        // range in the original style, with savings hidden.
        final View view = getView();
        if (view == null) {
            return;
        }

        Context ctx = view.getContext();
        final TextView productPrice = (TextView) view.findViewById(com.lanvenix.rei.R.id.productPrice);
        TextView savings = (TextView) view.findViewById(com.lanvenix.rei.R.id.savings);

        DecimalFormat format = StringUtils.PRICE_FORMAT;
        // Despite its name, min holds the whole formatted range returned by formatRange.
        String min = pr.formatRange(format);

        SpannableStringBuilder priceStringBuilder = new SpannableStringBuilder();
        if (pr.isUnavailable()) {
            String message = getString(com.lanvenix.rei.R.string.soldOutMessage);
            priceStringBuilder.append(message);
            view.findViewById(com.lanvenix.rei.R.id.intermediateMarkdownsLabel).setVisibility(View.GONE);
        } else if (pr.isDiscounted()) {
            SpanUtils.appendStyled(ctx, priceStringBuilder, min,
                    com.lanvenix.rei.R.style.ReducedPriceTextAppearance, false);
            priceStringBuilder.append(' ');
            SpanUtils.appendStyled(ctx, priceStringBuilder, format.format(pr.getCompareAt()),
                    com.lanvenix.rei.R.style.OriginalPriceTextAppearance, true);
            // The intermediate-markdowns label is shown only in this discounted branch and hidden
            // in the other two.
            priceStringBuilder.append('*');

            SpannableStringBuilder s = new SpannableStringBuilder();
            SpanUtils.appendStyled(ctx, s, getString(com.lanvenix.rei.R.string.reduced_price),
                    com.lanvenix.rei.R.style.ReducedPriceTextAppearance, false);
            s.append(' ');
            int howmuch = pr.getMinPercentOff();
            int himuch = pr.getMaxPercentOff();
            // Equal percentages use the single-percent string, for example 25 and 25 gives one
            // value; different ones use the range string with the max first, so 20 and 40 pass 40
            // then 20.
            String save =
                    (howmuch == himuch) ? getString(com.lanvenix.rei.R.string.reducedPricePercent, howmuch) :
                            getString(com.lanvenix.rei.R.string.reducedPricePercentRange, himuch, howmuch);
            SpanUtils.appendStyled(ctx, s, save,
                    com.lanvenix.rei.R.style.OriginalPriceTextAppearance, false);
            savings.setText(s);
            savings.setVisibility(View.VISIBLE);
            view.findViewById(com.lanvenix.rei.R.id.intermediateMarkdownsLabel).setVisibility(View.VISIBLE);
        } else {
            SpanUtils.appendStyled(view.getContext(), priceStringBuilder, min,
                    com.lanvenix.rei.R.style.OriginalPriceTextAppearance, false);
            savings.setVisibility(View.GONE);
            view.findViewById(com.lanvenix.rei.R.id.intermediateMarkdownsLabel).setVisibility(View.GONE);
        }
        productPrice.setText(priceStringBuilder);
    }

    /**
     * Picks one of three bar states in order: a members-only or members-first campaign, then
     * pre-order, then hidden; the overlay button's tag is set to the campaign type or PRE_ORDER.
     */
    private void updateCampaignBar()
    {
        View view = getView();
        if (view == null) {
            return;
        }

        View campaignBar = ViewUtils.findView(view, com.lanvenix.rei.R.id.campaign_bar);
        TextView campaignInfoText = (TextView) ViewUtils.findView(view, com.lanvenix.rei.R.id.campaign_info);

        TextView messageLeft = (TextView) ViewUtils.findView(campaignBar, com.lanvenix.rei.R.id.campaign_message_left);
        TextView messageRight = (TextView) ViewUtils.findView(campaignBar, com.lanvenix.rei.R.id.campaign_message_right);
        Button launchProductMOPbtn = (Button) ViewUtils.findView(campaignBar, com.lanvenix.rei.R.id.campaign_bar_overlay);

        ProductCampaign campaign = getCampaign();

        int campaignMessageRes = getCampaignMessageRes(campaign);
        // A campaign whose type gives message resource 0 falls through to the pre-order check,
        // just as if there were no campaign.
        if (campaign != null && campaignMessageRes != 0) {
            ViewUtils.setVisible(campaignBar, true);
            ViewUtils.setVisible(campaignInfoText, true);

            campaignBar.setBackgroundResource(com.lanvenix.rei.R.drawable.mop_divider);
            messageRight.setTextColor(getResources().getColor(com.lanvenix.rei.R.color.old_growth));
            messageRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.lanvenix.rei.R.drawable.ic_info_outline_oldgrowth_18dp, 0);

            // Defaults to the details string; with an end date the through-date string is used
            // with that date in M/d/yy form.
            String datePart = getString(R.string.mop_pdp_details);
            if (campaign.getEndDate() != null) {
                String now = DATE_FORMAT.format(campaign.getEndDate());
                datePart = StringUtils.format(R.string.mop_pdp_through_date, now);
            }

            launchProductMOPbtn.setTag(campaign.getType());

            messageLeft.setText(campaignMessageRes);
            messageRight.setText(datePart);

            campaignInfoText.setText(R.string.mop_pdp_membership_needed);
        }
        else if (variation != null && variation.isPreOrder() || details.isPreOrder()) {
            ViewUtils.setVisible(campaignBar, true);
            ViewUtils.setVisible(campaignInfoText, false);
            launchProductMOPbtn.setTag(ProductVariation.Status.PRE_ORDER);

            messageLeft.setText(R.string.pre_order_campaign_bar_available);
            messageRight.setText(R.string.pre_order_campaign_bar_shipping);

            campaignBar.setBackgroundResource(com.lanvenix.rei.R.drawable.preorder_divider);
            messageRight.setTextColor(getResources().getColor(com.lanvenix.rei.R.color.rei_black));
            messageRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.lanvenix.rei.R.drawable.ic_info_outline_rei_black_18dp, 0);
        }
        else {
            ViewUtils.setVisible(campaignBar, false);
            ViewUtils.setVisible(campaignInfoText, false);
        }

    }

    /**
     * Evaluated against the current time on each call; an active campaign on the chosen variation
     * wins, and only when there is none does the product-level active campaign apply.
     */
    private ProductCampaign getCampaign()
    {
        Date now = new Date();

        ProductCampaign campaign = null;
        if (variation != null) {
            campaign = variation.getActiveCampaign(now);
        }

        return (campaign == null) ? details.getActiveCampaign(now) : campaign;
    }

    /**
     * Returns 0 for a null campaign, a null type, a non-MOP type, or a MOP type other than
     * MEMBER_ONLY and MEMBER_FIRST; updateCampaignBar treats 0 as no campaign.
     */
    private static int getCampaignMessageRes(ProductCampaign campaign) {
        int message = 0;
        if (campaign != null && campaign.getType() != null && campaign.getType().isMop()) {
            switch (campaign.getType()) {
                case MEMBER_ONLY:
                    message = R.string.mop_pdp_members_only;
                    break;
                case MEMBER_FIRST:
                    message = R.string.mop_pdp_members_first;
                    break;
            }
        }

        return message;
    }

    /**
     * Hides the shipping message when the product's extra info is empty and shows it otherwise.
     */
    private static void bindShippingMessage(final View view, final ProductDetails details)
    {
        TextView shipping = (TextView) view.findViewById(com.lanvenix.rei.R.id.shippingMessage);
        String message = details.getExtraInfo();
        if (StringUtils.isEmpty(message)) {
            shipping.setVisibility(View.GONE);
        } else {
            shipping.setVisibility(View.VISIBLE);
            shipping.setText(message);
        }
    }

    /**
     * Without a network connection nothing happens and no message is shown; with one variant the
     * wishlist add runs at once with the defaulted variation, otherwise the activity, which must
     * implement SelectionCallback, is asked for a size/color with PENDING_ADD_TO_WISHLIST.
     */
    public void onAddToWishlistClicked(View v)
    {
        if (NetworkChecker.isNetworkAvailable(getActivity())) {

            Analytics.track("pdp_add to wishlist", details.getId());

            if (details.getVariants().size() == 1) {
                getCallback().addToWishList(details, variation);
            } else {
                SelectionCallback callback = (SelectionCallback) getActivity();
                callback.requestSizeColor(theme, details,
                        com.lanvenix.rei.R.string.addToWishlist,
                        PENDING_ADD_TO_WISHLIST, true, TAG);
            }
        }
    }

    /**
     * Same flow as the wishlist handler: with a single variant it goes straight to addToCart,
     * otherwise the size/color request carries PENDING_ADD_TO_CART.
     */
    public void onAddToCartClicked()
    {
        if (NetworkChecker.isNetworkAvailable(getActivity())) {

            Analytics.track("pdp_add to cart", details.getId());

            if (details.getVariants().size() == 1) {
                addToCart();
            } else {
                SelectionCallback callback = (SelectionCallback) getActivity();
                callback.requestSizeColor(theme, details,
                        com.lanvenix.rei.R.string.addToCart,
                        PENDING_ADD_TO_CART, true, TAG);
            }
        }
    }

    /**
     * Same flow again, with PENDING_FIND_IN_STORES; the store button itself was enabled only when
     * the product shows store inventory.
     */
    public void onFindInStoresClicked(View v)
    {
        if (NetworkChecker.isNetworkAvailable(getActivity())) {

            Analytics.track("pdp_find in store", details.getId());

            if (details.getVariants().size() == 1) {
                getCallback().findInStores(details, variation);
            } else {
                SelectionCallback callback = (SelectionCallback) getActivity();
                callback.requestSizeColor(theme, details,
                        com.lanvenix.rei.R.string.findInStores,
                        PENDING_FIND_IN_STORES, true, TAG);
            }
        }
    }

    // CHOOSE VARIATION

    @Override
    public void onVariationSelected(ProductDetails details, ProductVariation variation,
                                    int action, int selectedAction)
    {
        // Replaces both fields with the picked product and variation before acting. For example,
        // action 3 with selectedAction 1 adds to cart through the first block, and the second
        // block is skipped because action is not 1. With both set to 1, neither block matches any
        // code.
        AppLogger.log(this, "onSelectedVariation",
                variation != null ? "sku=" + variation.getSku() : null);

        this.details = details;
        this.variation = variation;

        if (selectedAction == SELECTED_VARIATION_FOR_ADD_TO_CART) {
            if (action == PENDING_FIND_IN_STORES) {
                getCallback().findInStores(this.details, this.variation);
            } else if (action == PENDING_ADD_TO_WISHLIST) {
                getCallback().addToWishList(this.details, this.variation);
            } else if (action == PENDING_ADD_TO_CART) {
                addToCart();
            }
        }

        // here the selected action uses its own codes: 2 find in stores, 3 wishlist, 4 cart
        if (action == SELECTED_VARIATION_FOR_ADD_TO_CART && selectedAction != 0) {
            if (selectedAction == 2) {
                getCallback().findInStores(this.details, this.variation);
            } else if (selectedAction == 3) {
                getCallback().addToWishList(this.details, this.variation);
            } else if (selectedAction == 4) {
                addToCart();
            }

        }

        // update the campaign bar to be that specific to the variation
        updateCampaignBar();
    }

    /**
     * Clears any earlier backorder confirmation before retrying, so a backordered variation asks
     * again.
     */
    public void findProgressDialog()
    {
        cartHelper.resetBackorderConfirmation();
        addToCart();
    }

    /**
     * Checks in order: an unavailable variation shows its message as a long toast; an unconfirmed
     * backorder opens the confirmation dialog; otherwise the presenter adds the item. The
     * confirmation stays in cartHelper, so later adds skip the dialog until it is reset.
     */
    private void addToCart()
    {
        VariationInfo var = VariationInfo.from(details, variation);
        if (!var.isAvailable()) {
            Toast.makeText(REIApplication.getInstance(), var.getMessage(), Toast.LENGTH_LONG).show();
        }
        else if (variation.isBackorder() && !cartHelper.isBackorderConfirmed()) {
            // If the user agrees, onYesSelected confirms the backorder and adds the same details
            // and variation.
            showBackorderDialog(details, variation).a(n(), null);
        }
        else {
            cartHelper.addToCart(details, variation, outlet);
        }
    }

    // WISHLIST

    public void onWishListLoaded(WishList list)
    {
        // Only stores the list and raises the flag; the dialog is shown from onResume.
        wishList = list;
        pendingWishListDialog = true;
    }

    /**
     * Replaces any dialog already under the wishlist tag, passes the barcode-scan flag along, and
     * clears the pending flag so the dialog is not shown twice.
     */
    private void showWishListConfirmation()
    {
        DialogFragment dialog = (DialogFragment) n().a(WISHLIST_DIALOG_TAG);
        if (dialog != null) {
            dialog.a();
        }

        WishListConfirmationDialog wishListDialog =
                WishListConfirmationDialog.newInstance(wishList, getArguments().getBoolean(ARG_BAR_SCAN, false));
        wishListDialog.a(n(), WISHLIST_DIALOG_TAG);

        pendingWishListDialog = false;
    }

    @Override
    public Fragment getHostFragment()
    {
        return null;
    }

    // PRODUCT COLOR AND SIZES

    final ProductVariation getDefaultVariation()
    {
        // Returns the only variant when there is exactly one, and null for zero or several
        // variants.
        return details.getVariants().size() == 1 ?
                details.getVariants().get(0) : null;
    }

    // ASK ABOUT ADD TO CART, CONFIRM
    public DialogFragment showBackorderDialog(ProductDetails details, ProductVariation variation)
    {
        // In MessageFormat a single quote starts a quoted section, so each doubled quote prints as
        // one apostrophe; {0} becomes the product title.
        String message = MessageFormat.format("We''re all out of {0}. You can backorder this item now and we''ll get it to you as soon as it''s available.", details.getTitle());
        // Cancel and backorder are the two button labels of the confirmation.
        DialogFragment dialog = ConfirmationDialogFragment.newInstance(message, android.R.string.cancel, com.lanvenix.rei.R.string.backorder, 0);
        dialog.a(this, 0);
        return dialog;
    }

    /**
     * The request code is ignored; the add uses the current fields and does not repeat addToCart's
     * availability check.
     */
    @Override
    public void onYesSelected(int requestCode)
    {
        cartHelper.confirmBackorder();
        cartHelper.addToCart(details, variation, outlet);
    }

    /**
     * Declining leaves the backorder unconfirmed, so the next add prompts again.
     */
    @Override
    public void onNoSelected(int requestCode)
    {
    }

    // ProductCartView

    @Override
    public void onAddToCartStarted()
    {
        // The button is disabled while an add is in progress to prevent repeated taps; showMessage
        // re-enables it.
        showProgressDialogForMessage(com.lanvenix.rei.R.string.adding);

        View view = getView();
        if (view != null) {
            view.findViewById(com.lanvenix.rei.R.id.addToCartButton).setEnabled(false);
        }
    }

    /**
     * Failures only surface as a toast through showMessage.
     */
    @Override
    public void onAddToCartFailed(String message)
    {
        showMessage(message);
    }

    /**
     * Handled the same way as the message-only overload.
     */
    @Override
    public void onAddToCartFailed(String message, HttpError httpError)
    {
        showMessage(message);
    }

    /**
     * The progress dialog is dismissed even when the view is gone; the button and toast need the
     * view. The toast uses the application instance, so it does not depend on the activity.
     */
    public void showMessage(String message)
    {
        dismissProgressDialog();

        View view = getView();
        if (view != null) {
            view.findViewById(com.lanvenix.rei.R.id.addToCartButton).setEnabled(true);
            Toast.makeText(REIApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the splash type is forwarded to the host activity.
     */
    @Override
    public void onProductSplashRequested(ProductDetails splashDetails)
    {
        getCallback().showProductSplashPage(splashDetails.getSplashType());
    }
}
