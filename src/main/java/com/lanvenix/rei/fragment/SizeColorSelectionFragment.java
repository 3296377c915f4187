/*
 * Lets the user pick a size and a color for one product, then shows the matching variation's
 * price, availability, action buttons and nearest store. onCreateView groups the product's
 * variations into sizeVariations and colorVariations, keyed by size string and color label. It
 * inflates one option row per key and then restores any earlier selection. selectSize, selectColor
 * and the two deselect methods update the shared selectedSize, selectedColor and selectedVariation
 * fields and refilter the other option list, and showSelectedVariation runs once both values are
 * set. In a modal selection the match goes straight to the activity's SelectionCallback; otherwise
 * a nearest-store lookup loads stores, waits for a location, and ends in showNearestStore or
 * showLoadingFailure.
 */
package com.lanvenix.rei.fragment;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.location.LocationHelper;
import com.lanvenix.rei.AppLogger;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.data.StoreLocator;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.data.product.DefaultSizeComparator;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.data.product.SizeIndexComparator;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.util.LocationProvider;
import com.lanvenix.rei.util.LogUtil;
import com.lanvenix.rei.util.VariationInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.ImageLoadTask;
import unnamed.Logger;
import unnamed.NetworkChecker;
import unnamed.StringUtils;

/**
 * Size and color selection for a product.
 */
public class SizeColorSelectionFragment extends REIFragment implements FragmentCallbacks {
    /**
     * Tag for the debug message logged when the product has no size index.
     */
    private static final String LOG_TAG = LogUtil.makeLogTag(SizeColorSelectionFragment.class);

    /**
     * Read again from the THEME argument each time the view is created.
     */
    private REITheme theme;

    // The currently selected size and color
    private String selectedSize;
    /**
     * Plain labels compared with ProductVariation.getSize() and getColorLabel(); they outlive view
     * recreation because restoreSelection reads them back in onCreateView.
     */
    private String selectedColor;

    // The currently selected variation. Selection is valid only if both size and color
    // are non-null and there's a non-null variation for the size/color combination
    ProductVariation selectedVariation;

    /**
     * Non-null only while location updates are requested; reset() unregisters locationListener
     * from it and clears both, and onLocationResult clears it once a location arrives.
     */
    private LocationHelper locationHelper;
    private LocationListener locationListener;
    /**
     * Store list searched by StoreLocator; loadNearestStore starts NearestStoreTask only while
     * this list is empty, and otherwise goes straight to location updates.
     */
    List stores = new ArrayList();

    /**
     * Prices get a literal dollar sign and exactly two decimals, e.g. 12.5 is shown as $12.50.
     */
    private final DecimalFormat priceFormat = new DecimalFormat("$0.00");
    /**
     * Each size string maps to the list of variations with that size, filled by
     * populateSizeOptions; one key means the size is chosen automatically and the size cell is not
     * clickable.
     */
    private final HashMap sizeVariations = new HashMap();
    /**
     * Each color label maps to the list of variations with that color, filled by
     * populateColorOptions; one key means the color is chosen automatically and the color cell is
     * not clickable.
     */
    private final HashMap colorVariations = new HashMap();

    /**
     * Taken from the PRODUCT_DETAILS argument in onCreateView, so methods that read it need the
     * view to have been created first.
     */
    ProductDetails productDetails;
    Handler handler;
    /**
     * Passed unchanged to SelectionCallback.selectedVariation when a modal selection finds its
     * variation.
     */
    String targetFragmentId;

    /**
     * Packs every input into the arguments bundle that onCreateView, x(), showSelectedVariation
     * and findProgressDialog read later. The findProgressDialog parameter is stored under
     * MODAL_SELECTION, and a title of 0 makes x() fall back to the product's display name.
     */
    public static com.lanvenix.rei.fragment.SizeColorSelectionFragment newInstance(REITheme theme, ProductDetails productDetails, int title, int requestCode, boolean findProgressDialog, String targetFragmentId) {
        com.lanvenix.rei.fragment.SizeColorSelectionFragment result = new com.lanvenix.rei.fragment.SizeColorSelectionFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("PRODUCT_DETAILS", productDetails);
        arguments.putSerializable("THEME", theme);
        arguments.putBoolean("MODAL_SELECTION", findProgressDialog);
        arguments.putInt("TITLE", title);
        arguments.putInt("REQUEST_CODE", requestCode);
        arguments.putString("TARGET_FRAGMENT_ID", targetFragmentId);
        result.g(arguments);
        return result;
    }

    @Override
    public void a(Bundle state) {
        super.a(state);
        handler = new Handler();
    }

    /**
     * Builds the view from the arguments. Options must be populated before restoreSelection,
     * because its single-size and single-color checks read the maps. restoreSelection must run
     * before updateSelectionCells, so that a variation already matched there skips the second
     * showSelectedVariation call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_size_color_selection, container, false);

        Bundle arguments = getArguments();

        theme = (REITheme) arguments.getSerializable("THEME");
        targetFragmentId = arguments.getString("TARGET_FRAGMENT_ID");

        productDetails = arguments.getParcelable("PRODUCT_DETAILS");
    	AppLogger.log(this, "onCreateView", productDetails != null ? "sku=" + productDetails.getId() : null);

        // Size and color select
        ((TextView) v.findViewById(R.id.productName)).setText(productDetails.getTitle());
        // The closest store cell is hidden initially.
        v.findViewById(R.id.closestStore).setVisibility(View.GONE);

        // We capitalize the attribute names.
        String colorAttributeName = productDetails.getColorAttribute();
        // Attribute names are upper-cased with US rules so the result does not depend on the
        // device locale, e.g. Color becomes COLOR inside the selectA_blank string.
        if (colorAttributeName != null) {
            String label = String.format(getString(R.string.selectA_blank), colorAttributeName.toUpperCase(Locale.US));
            ((TextView) v.findViewById(R.id.colorSelectionLabel)).setText(label);
        }
        String sizeAttributeName = productDetails.getSizeAttribute();
        if (sizeAttributeName != null) {
            String label = String.format(getString(R.string.selectA_blank), sizeAttributeName.toUpperCase(Locale.US));
            ((TextView) v.findViewById(R.id.sizeSelectionLabel)).setText(label);
        }

        // Each variation is added to both maps; the cell listeners are set only after the rows
        // exist.
        populateSizeOptions(v);
        populateColorOptions(v);
        v.findViewById(R.id.sizeSelectionCell).setOnClickListener(new SizeCellClickListener(this));
        v.findViewById(R.id.colorSelectionCell).setOnClickListener(new ColorCellClickListener(this));

        // Enable the clicking of find in more stores button
        Button sizeAndColorFindInStoreButton = (Button) v.findViewById(R.id.findInMoreStoresButton);
        sizeAndColorFindInStoreButton.setOnClickListener(new FindInStoresClickListener(this));

        v.findViewById(R.id.addToCartButton).setOnClickListener(new AddToCartClickListener(this));

        v.findViewById(R.id.addToWishlist).setOnClickListener(new WishlistClickListener(this));

        // Reapplies a size or color kept from an earlier view, or picks the only size or color
        // when just one exists.
        restoreSelection(v);
        updateSelectionCells(v);

        return v;
    }

    /**
     * Sets the activity title from the TITLE argument, or the product's display name when it is 0.
     * Then, outside a modal selection, it retries the nearest-store lookup when a variation is
     * selected but the store cell is not visible.
     */
    @Override
    public void x() {
        super.x();

        int titleID = getArguments().getInt("TITLE", 0);
        if (titleID != 0) {
            getActivity().setTitle(titleID);
        } else {
            ProductDetails productDetails = getArguments().getParcelable("PRODUCT_DETAILS");
            getActivity().setTitle(productDetails.getDisplayName());
        }

        // Reload the nearest store if a variation is selected but the store is not shown yet.
        if (selectedVariation != null) {
            View root = getView();
            if (!findProgressDialog() && root.findViewById(R.id.closestStore).getVisibility() != View.VISIBLE) {
                loadNearestStore(root);
            }
        }
    }

    /**
     * Always returns null instead of the framework's target fragment; the modal result is routed
     * through targetFragmentId instead.
     */
    @Override
    public Fragment getTargetFragment() {
        return null;
    }

    /**
     * A single size or color overrides nothing stored and fills the gap. For example, with one
     * size M, colors Red and Blue, and nothing chosen, size becomes M and color stays null, so
     * selectSize(M) runs and may then auto-pick a color.
     */
    private void restoreSelection(View root) {
        // Restore size and color selection
        String color = selectedColor;
        String size = selectedSize;

        if (sizeVariations.size() == 1) {
            size = (String) sizeVariations.keySet().iterator().next();
        }
        if (colorVariations.size() == 1) {
            color = (String) colorVariations.keySet().iterator().next();
        }

        // With both known, the labels are bound and the variation shown directly, so neither
        // auto-selection nor availability refiltering runs.
        if (color != null && size != null) {
            selectedColor = color;
            selectedSize = size;

            updateColorLabel(root);
            updateSizeLabel(root);
            showSelectedVariation(root);
        } else if (size != null) {
            selectSize(size, root);
        } else if (color != null) {
            selectColor(color, root);
        }

    }

    /**
     * Shows or hides the size and color cells depending on which attributes the product has,
     * disables a cell with only one option, and fills the hint text.
     */
    private void updateSelectionCells(View root) {
        boolean noSize = productDetails.getSizeAttribute() == null;
        boolean noColor = productDetails.getColorAttribute() == null;

        // The product has neither a size nor a color attribute.
        if (noColor && noSize) {
            // showSelectedVariation looks the variant up with both selections null; if none
            // matches, the price text below stays empty.
            ImageView iconView = (ImageView) root.findViewById(R.id.singularProductIcon);
            loadProductImage(iconView, selectedColor);
            if (selectedVariation == null) {
                showSelectedVariation(root);
            }
            TextView priceText = (TextView) root.findViewById(R.id.singularProductPrice);
            priceText.setText((selectedVariation == null) ? "" : priceFormat.format(selectedVariation.getPrice()));

            // Show the single product cell
            root.findViewById(R.id.singularProductCell).setVisibility(View.VISIBLE);
        }

        // noSizeCell holds the size selection cell in every branch below.
        View noSizeCell = root.findViewById(R.id.sizeSelectionCell);
        View colorCell = root.findViewById(R.id.colorSelectionCell);

        if (!noColor) {
            // With a color attribute the icon and price are shown in the color cell.
            noSizeCell.findViewById(R.id.productIcon).setVisibility(View.GONE);
            noSizeCell.findViewById(R.id.productPrice).setVisibility(View.GONE);
        }
        if (noSize) {
            // Hide the size cell and selector
            root.findViewById(R.id.sizeSelector).setVisibility(View.GONE);
            noSizeCell.setVisibility(View.GONE);
        } else {
            if (sizeVariations.size() == 1) {
                // If there's only one size, we don't want the user to be able to click on the size even
                // though we display it.
                noSizeCell.findViewById(R.id.editTextView).setVisibility(View.GONE);
                noSizeCell.setEnabled(false);
            }
        }
        if (noColor) {
            // Hide the color cell and selector
            root.findViewById(R.id.colorSelector).setVisibility(View.GONE);
            colorCell.setVisibility(View.GONE);
        } else {
            if (colorVariations.size() == 1) {
                // If there's only one color, we don't want the user to be able to click on the color even
                // though we display it.
                colorCell.findViewById(R.id.editTextView).setVisibility(View.GONE);
                colorCell.setEnabled(false);
            }
        }

        // The hint's format argument is the product's lowercase display name.
        String hint = getResources().getString(R.string.sizeAndColorHint, productDetails.getDisplayNameLowercase());
        ((TextView) root.findViewById(R.id.sizeAndColorHintText)).setText(hint);
    }

    /**
     * Does nothing unless location is enabled, the network is available and the product shows
     * store inventory. Otherwise it hides the store and failure cells, shows the loading cell, and
     * then either loads the store list or starts location updates.
     */
    private void loadNearestStore(View root) {
        if (LocationHelper.isLocationEnabled(REIApplication.getInstance()) && NetworkChecker.isNetworkAvailable(getActivity())
                && productDetails.isShowStoreInventory()) {
            // Initially we hide the things we will be showing
            root.findViewById(R.id.closestStore).setVisibility(View.GONE);
            root.findViewById(R.id.loadingFailedCell).setVisibility(View.GONE);

            root.findViewById(R.id.loadingNearestStore).setVisibility(View.VISIBLE);
            if (stores.isEmpty()) {
            	// Load the store list in the background
                new NearestStoreTask(this).execute();
            } else {
            	// The store list is loaded already; start location updates to find the closest store.
                startLocationUpdates();
            }
        }
    }

    /**
     * Sets the color, then shows the size and color match if a size is already chosen, or
     * auto-picks the only size this color comes in, or refilters the size rows to this color. For
     * example, Red sold only in L with no size chosen calls selectSize(L), which finds the color
     * set and shows the variation.
     */
    private void selectColor(String color, View root) {
        selectedColor = color;
        updateColorLabel(root);
        // Get all variations of this color
        List variants = (List)colorVariations.get(selectedColor);
        if (selectedSize != null) {
            // There may no longer be a variation for this size+color combination.
            showSelectedVariation(root);
        } else if (variants.size() == 1 && !findProgressDialog()) {
            // Select the size implicitly if there is only one, unless this is a modal selection.
            ProductVariation v = (ProductVariation)variants.get(0);
            // selectSize now sees selectedColor set and goes to showSelectedVariation, so the two
            // methods call each other at most once.
            selectSize(v.getSize(), root);
        } else {
            updateSizeAvailability(root);
        }
    }

    /**
     * The title reads as available in one color when colorVariations has a single key, and as a
     * selected label otherwise. The option list is hidden once the cell shows the choice.
     */
    private void updateColorLabel(View root) {
        String attributeName = productDetails.getColorAttribute();
        if (attributeName != null) {
            String label;
            if (colorVariations.size() == 1) {
                label = String.format(getString(R.string.availableInOne_blank), attributeName.toLowerCase(Locale.US));
            } else {
                label = String.format(getString(R.string.blank_selected), attributeName);
            }
            bindSelectionCell(root.findViewById(R.id.colorSelectionCell), label, selectedColor);
            root.findViewById(R.id.colorSelector).setVisibility(View.GONE);
        }
    }
    /**
     * Mirror of selectColor with size and color swapped. The implicit color pick is skipped in a
     * modal selection, and the call back into selectColor stops at showSelectedVariation because a
     * size is now set.
     */
    private void selectSize(String size, View root) {
    	selectedSize = size;
        updateSizeLabel(root);
        // Get all variations of this size
        List variants = (List)sizeVariations.get(selectedSize);
        if (selectedColor != null) {
            showSelectedVariation(root);
        } else if (variants.size() == 1 && !findProgressDialog()) {
            // Force selection of color if there is only one
            ProductVariation v = (ProductVariation)variants.get(0);
            selectColor(v.getColorLabel(), root);
        } else {
            updateColorAvailability(root);
        }
    }

    /**
     * Same title rule as updateColorLabel, keyed on the number of sizes, then hides the size
     * option list.
     */
    private void updateSizeLabel(View root) {
        String attributeName = productDetails.getSizeAttribute();
        if (attributeName != null) {
            String label;
            if (sizeVariations.size() == 1) {
                label = String.format(getString(R.string.availableInOne_blank), attributeName.toLowerCase(Locale.US));
            } else {
                label = String.format(getString(R.string.blank_selected), attributeName);
            }
            bindSelectionCell(root.findViewById(R.id.sizeSelectionCell), label, selectedSize);
            root.findViewById(R.id.sizeSelector).setVisibility(View.GONE);
        }
    }

    /**
     * Makes the cell visible and fills it. The icon always uses the selected color's image, so the
     * size cell also shows the colored picture once a color is chosen. The title is upper-cased
     * with the default locale.
     */
    private void bindSelectionCell(View cell, String title, String selectedOption) {
        cell.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) cell.findViewById(R.id.productIcon);
        loadProductImage(icon, selectedColor);
        ((TextView) cell.findViewById(R.id.selectionText)).setText(selectedOption);
        ((TextView) cell.findViewById(R.id.selectionTitle)).setText(title != null ? title.toUpperCase(Locale.getDefault()) : "");
    }

    /**
     * With an image for the color, it loads the REFERENCE variant's URL on a thread pool, passing
     * the loading and placeholder drawables. Without one, the placeholder is set at once.
     */
    private void loadProductImage(ImageView imageView, String colorLabel) {
        ProductImage productImage = productDetails.getImageForColor(colorLabel);
        if (productImage != null) {
            String url = productImage.getVariantFullUrl(ProductImage.ImageVariant.REFERENCE);
            ImageLoadTask loadTask = new ImageLoadTask(url, imageView, R.drawable.loading, R.drawable.photo_coming_soon_60x60);
            loadTask.executeOnThreadPool();
        } else {
            imageView.setImageResource(R.drawable.photo_coming_soon_60x60);
        }
    }

    /**
     * Looks up the variant for the current size and color; when none matches it does nothing, and
     * selectedVariation keeps its previous value.
     */
    private void showSelectedVariation(View root) {
        ProductVariation matchingVariant = productDetails.getVariantBySizeAndColor(selectedSize, selectedColor);
        if (matchingVariant != null) {
            selectedVariation = matchingVariant;
            // The price goes on the size cell only when the product has no color attribute;
            // otherwise it goes on the color cell.
            View optionCell = productDetails.getColorAttribute()==null ? root.findViewById(R.id.sizeSelectionCell) : root.findViewById(R.id.colorSelectionCell);

            // Hide the size/color hint
            root.findViewById(R.id.sizeAndColorHint).setVisibility(View.GONE);
            ((TextView) optionCell.findViewById(R.id.productPrice)).setText(priceFormat.format(selectedVariation.getPrice()));

            VariationInfo variationInfo = VariationInfo.forVariation(productDetails, selectedVariation);

            // Label shown when the variation is unavailable
            TextView unavailableLabel = (TextView) root.findViewById(R.id.unavailableLabel);
            String availabilityText = variationInfo.getUnavailableText();

            if (findProgressDialog()) {
                // In a modal selection the chosen variation is handed to the activity right away.
                int requestCode = getArguments().getInt("REQUEST_CODE");
                ((SelectionCallback) getActivity()).selectedVariation(productDetails, matchingVariant, requestCode, 1, targetFragmentId);
            } else {
                // The store lookup is only offered when location is enabled and the product shows
                // store inventory, and the find button label changes with it.
                boolean showNearestStore = LocationHelper.isLocationEnabled(root.getContext()) && productDetails.isShowStoreInventory();

                root.findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
                ((Button)root.findViewById(R.id.findInMoreStoresButton)).setText(showNearestStore? R.string.findInMoreStores : R.string.findInStores);
                // Add to cart follows VariationInfo, while the find button depends only on whether
                // the product shows store inventory.
                root.findViewById(R.id.addToCartButton).setEnabled(variationInfo.isAddToCartEnabled());
                root.findViewById(R.id.findInMoreStoresButton).setEnabled(productDetails.isShowStoreInventory());

                // Hide the unavailable label if there is no availability text
                if (StringUtils.isEmpty(availabilityText)) {
                    unavailableLabel.setVisibility(View.GONE);
                } else {
                    unavailableLabel.setText(availabilityText);
                    unavailableLabel.setVisibility(View.VISIBLE);
                }

                if (showNearestStore) {
                    loadNearestStore(root);
                }
            }
        }
    }

    /**
     * The root argument is replaced by getView(). reset() runs first to drop the variation and
     * stop location updates. The color rows are then refiltered against any kept size and shown
     * again. Size rows are refiltered only when no size is chosen, because otherwise the size
     * selector stays hidden behind its cell.
     */
    public void deselectColor(View root) {
        selectedColor = null;
        reset();
        root = getView();
        root.findViewById(R.id.colorSelectionCell).setVisibility(View.GONE);
        root.findViewById(R.id.sizeAndColorHint).setVisibility(View.VISIBLE);
        updateColorAvailability(root);
        // Show the color selector
        root.findViewById(R.id.colorSelector).setVisibility(View.VISIBLE);
        if (selectedSize == null) {
            updateSizeAvailability(root);
        }
    }

    /**
     * Mirror of deselectColor: it clears the size, resets, and shows the refiltered size rows.
     * Color rows are refiltered only when no color is chosen.
     */
    public void deselectSize(View root) {
    	selectedSize = null;
        reset();
        root = getView();
        root.findViewById(R.id.sizeSelectionCell).setVisibility(View.GONE);
        root.findViewById(R.id.sizeAndColorHint).setVisibility(View.VISIBLE);
        updateSizeAvailability(root);
        // Show the size selector
        root.findViewById(R.id.sizeSelector).setVisibility(View.VISIBLE);
        if (selectedColor == null) {
            updateColorAvailability(root);
        }
    }

    /**
     * Stops pending location updates and clears selectedVariation, so showLoadingFailure ignores
     * late results. It then hides every variation-specific view and resets the title and the color
     * cell price. The view steps are skipped when the view no longer exists.
     */
    private void reset() {
        if (locationHelper != null) {
            locationHelper.removeLocationListener(locationListener);
            locationHelper = null;
            locationListener = null;
        }
        selectedVariation = null;
        View root = getView();
        if (root != null) {
            root.findViewById(R.id.closestStore).setVisibility(View.GONE);
            root.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
            root.findViewById(R.id.loadingNearestStore).setVisibility(View.GONE);
            root.findViewById(R.id.loadingFailedCell).setVisibility(View.GONE);
            // Hide the unavailable hint
            root.findViewById(R.id.unavailableLabel).setVisibility(View.GONE);

            getActivity().setTitle(productDetails.getDisplayName());
            ((TextView) root.findViewById(R.id.colorSelectionCell).findViewById(R.id.productPrice)).setText("");
        }
    }

    /**
     * @param root The root view of the screen
     */
    private void populateSizeOptions(View root) {
        // Variations without a size are skipped, so a product with no sizes leaves the map empty
        // and adds no size rows.
        List variants = productDetails.getVariants();
        Iterator iterator = variants.iterator();
        while (iterator.hasNext()) {
            ProductVariation v = (ProductVariation) iterator.next();
            String text = v.getSize();
            if (text == null) {
                continue;  // There's no size attribute
            }

            if (!sizeVariations.containsKey(text)) {
                sizeVariations.put(text, new ArrayList());
            }
            ((List)sizeVariations.get(text)).add(v);
        }

        // Sizes use the product's own size order when it provides one, and DefaultSizeComparator
        // otherwise.
        List sizeList = new ArrayList(sizeVariations.keySet());

        List sizes = productDetails.getSizes();
        Comparator comparator;
        if (sizes != null) {
            comparator = new SizeIndexComparator(sizes);
        } else {
            // Fall back on default heuristics for ordering the sizes.
            comparator = new DefaultSizeComparator();

            Logger.d(LOG_TAG, "size index missing. using default heuristics instead.");
        }
        Collections.sort(sizeList, comparator);

        ViewGroup sizeOptions = (ViewGroup) root.findViewById(R.id.sizeOptions);
    	// One listener serves every row; each row's tag holds its size string, which
    	// updateSizeAvailability reads back as the map key.
    	SizeOptionClickListener handler = new SizeOptionClickListener(this);
        Iterator stringIterator = sizeList.iterator();
        while (stringIterator.hasNext()) {
            String text = (String)stringIterator.next();
            View textContainer = LayoutInflater.from(root.getContext()).inflate(R.layout.size_cell, sizeOptions, false);
            TextView sizeText = (TextView) textContainer.findViewById(R.id.sizeText);
            sizeText.setText(text);
            textContainer.setOnClickListener(handler);
            textContainer.setTag(text);
            sizeOptions.addView(textContainer);
        }
    }

    /**
     * The availability text is hidden for a null variation or an empty text; the now argument is
     * not read here.
     */
    private void bindAvailability(TextView availabilityText, ProductVariation variation, Date now) {
        if (variation == null) {
            availabilityText.setVisibility(View.GONE);
            return;
        }

        VariationInfo variationInfo = VariationInfo.forVariation(productDetails, variation);
        if (StringUtils.isNotEmpty(variationInfo.getAvailabilityText())) {
            availabilityText.setText(variationInfo.getAvailabilityText());
            availabilityText.setVisibility(View.VISIBLE);
        } else {
            availabilityText.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the price, availability and visibility of each size option for the selected color.
     * @param root The root view of the screen
     */
    private void updateSizeAvailability(View root) {
    	// A size row stays visible if any of its variations has the selected color, or any color
    	// at all when none is chosen; a variation with a null color label never makes it visible.
    	// The shown price comes from the last matching variation in list order, and only once a
    	// color is chosen. For example, with Blue selected, size S with Red and Blue shows Blue's
    	// price, while XL with only Red is hidden.
    	Date now = new Date();
        ViewGroup options = (ViewGroup) root.findViewById(R.id.sizeOptions);
        int numChilds = options.getChildCount();
        for (int index=0; index<numChilds; index++) {
            View v = options.getChildAt(index);
            TextView price = (TextView) v.findViewById(R.id.variationPrice);
            TextView availabilityView = (TextView) v.findViewById(R.id.availabilityLabel);
            String size = (String) v.getTag();

            List variations = (List)sizeVariations.get(size);
            Iterator iterator = variations.iterator();
            ProductVariation minPrice = null;
            boolean visible = false;
            while (iterator.hasNext()) {
                ProductVariation v1 = (ProductVariation)iterator.next();
                if (v1.getColorLabel() != null) {
                    boolean needToPassColor = selectedColor==null || v1.getColorLabel().equals(selectedColor);
                    visible |= needToPassColor;
                    // A variation is only picked once a color is selected
                    if (selectedColor != null && needToPassColor) {
                        minPrice = v1;
                    }
                }
            }
            bindAvailability(availabilityView, minPrice, now);
            price.setText((minPrice==null)?"":priceFormat.format(minPrice.getPrice()));
            v.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Grouped like the sizes, except that the rows keep the HashMap's key order instead of being
     * sorted, and each row loads that color's image.
     */
    private void populateColorOptions(View root) {
        List variants = productDetails.getVariants();
        Iterator iterator = variants.iterator();
        while (iterator.hasNext()) {
            ProductVariation v = (ProductVariation)iterator.next();
            String colorID = v.getColorLabel();
            if (colorID == null) {
                // There's no color tag
                continue;
            }

            if (!colorVariations.containsKey(colorID)) {
                colorVariations.put(colorID, new ArrayList());
            }
            ((List)colorVariations.get(colorID)).add(v);
        }

        ViewGroup container = (ViewGroup) root.findViewById(R.id.colorOptions);
        List colors = new ArrayList(colorVariations.keySet());
        ColorOptionClickListener validator = new ColorOptionClickListener(this);
        Iterator itr = colors.iterator();
        while (itr.hasNext()) {
            String color = (String)itr.next();
            View textContainer = LayoutInflater.from(root.getContext()).inflate(R.layout.color_cell, container, false);
            ((TextView) textContainer.findViewById(R.id.colorText)).setText(color);
            ImageView productImage = (ImageView) textContainer.findViewById(R.id.icon);
            loadProductImage(productImage, color);
            textContainer.setOnClickListener(validator);
            textContainer.setTag(color);
            container.addView(textContainer);
        }
    }

    // Updates the price, availability and visibility of each color option for the selected size.
    private void updateColorAvailability(View root) {
    	// Mirror of updateSizeAvailability, matching on size. A variation with a null size counts
    	// only when no size is selected, because equals against null is false.
    	Date now = new Date();
        ViewGroup options = (ViewGroup) root.findViewById(R.id.colorOptions);
        int numChilds = options.getChildCount();
        for (int index=0; index<numChilds; index++) {
            View v = options.getChildAt(index);
            TextView price = (TextView)v.findViewById(R.id.variationPrice);
            TextView availabilityView = (TextView) v.findViewById(R.id.availabilityLabel);
            String color = (String) v.getTag();

            List variations = (List)colorVariations.get(color);
            Iterator iterator = variations.iterator();
            boolean visible = false;
            ProductVariation minPrice = null;
            while (iterator.hasNext()) {
                ProductVariation v1 = (ProductVariation)iterator.next();
                boolean needSize = selectedSize==null || selectedSize.equals(v1.getSize());
                visible |= needSize;
                // A variation is only picked once a size is selected
                if (selectedSize != null && needSize) {
                    minPrice = v1;
                }
            }
            bindAvailability(availabilityView, minPrice, now);
            v.setVisibility(visible? View.VISIBLE : View.GONE);
            price.setText((minPrice==null)?"":priceFormat.format(minPrice.getPrice()));
        }
    }

    final String getPageName() {
        return "pdp";
    }

    /**
     * Starts listening for location updates. The listener looks up the nearest store.
     */
    protected void startLocationUpdates() {
        // Replaces any helper and listener held before; reset() relies on these fields to
        // unregister.
        locationHelper = LocationProvider.getLocationHelper(REIApplication.getInstance());
        locationListener = new LocationUpdateListener(this);

        locationHelper.requestLocationUpdates(REIApplication.getInstance(), locationListener);
    }

    /**
     * Called with the current location.
     * @param newLocation The location to be used for searching, or null if none is available.
     */
    void onLocationResult(android.location.Location newLocation) {
        // Cleared so a later reset() skips unregistering this listener.
        locationHelper = null;

        // If the view has been destroyed while we were waiting we just do nothing.
        View root = getView();
        if (root != null) {
            if (newLocation == null) {
                showLoadingFailure(R.string.locationUnavailable, root);
            } else {
                // The availability task gets the variation selected at this moment, together with
                // the stores ordered by StoreLocator from the loaded list.
                List nearestStores = StoreLocator.findNearestStores(stores, newLocation);
                new StoreAvailabilityTask(this, nearestStores, selectedVariation).execute();
            }
        }
    }

    /**
     * Shows the failure cell with the given string resource in place of the loading and store
     * cells.
     */
    void showLoadingFailure(int messageId, View root) {
        // View may have changed either because it was destroyed or because we changed the color/size
        if (root != null && selectedVariation != null) {
            root.findViewById(R.id.closestStore).setVisibility(View.GONE);
            root.findViewById(R.id.loadingNearestStore).setVisibility(View.GONE);
            root.findViewById(R.id.loadingFailedCell).setVisibility(View.VISIBLE);
            TextView loadTextView = (TextView) root.findViewById(R.id.loadingFailedText);
            loadTextView.setText(messageId);
        }
    }

    /**
     * Shows the nearest store found for the selected variation.
     * @param storeSearchResult The store to show or null if none was found
     */
    void showNearestStore(StoreSearchResult storeSearchResult) {
        // Fills the closest-store cell from the search result, or shows the no-store failure when
        // the result is null.
        View root = getView();

        // If the view has been destroyed while we were waiting we just do nothing.
        if (root != null) {
            if (storeSearchResult == null) {
                showLoadingFailure(R.string.noStoreFound, root);
            } else {
                root.findViewById(R.id.loadingNearestStore).setVisibility(View.GONE);
                root.findViewById(R.id.loadingFailedCell).setVisibility(View.GONE);
                root.findViewById(R.id.closestStore).setVisibility(View.VISIBLE);
                StoreFront store = storeSearchResult.getStore();
                // The message takes the availability's text and the store name as its two format
                // arguments.
                String availabilityText = getResources().getString(R.string.inStoreAvailabilityMessage,
                        storeSearchResult.getAvailability().toString(),
                        store.getName());
                ((TextView) root.findViewById(R.id.productAvailability)).setText(availabilityText);
                // Distance is shown to one decimal with a mi suffix, e.g. 2.46 becomes 2.5 mi.
                DecimalFormat formatter = new DecimalFormat("0.0");
                ((TextView) root.findViewById(R.id.storeDistance)).setText(formatter.format(storeSearchResult.getDistance()) + " mi");
                ((ImageView) root.findViewById(R.id.productAvailabilityIcon)).setImageResource(storeSearchResult.getAvailability().getIconID());
                // Tapping the cell passes this store to StoreClickListener.
                root.findViewById(R.id.closestStore).setOnClickListener(new StoreClickListener(this, store));
            }
        }
    }

    /**
     * Reads MODAL_SELECTION, which is false when absent. True means a matched variation goes
     * straight to the activity, with no implicit selection, button panel or store lookup.
     */
    private boolean findProgressDialog() {
        return getArguments().getBoolean("MODAL_SELECTION", false);
    }

}
