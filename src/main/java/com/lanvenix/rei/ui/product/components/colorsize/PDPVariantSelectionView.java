/*
 * Manages the color and size choice for one product. setProduct indexes the product's variations
 * by size label, by color label and by a combined size+color key, primes a default selection,
 * wires the two pickers and notifies the listener. Picker callbacks lead to selectColor or
 * selectSize, which fit the other dimension to the new choice and resolve the selected variation.
 * They then push the selection back to both pickers, recompute store availability and price
 * status, log analytics and notify the listener. Inventory given to setInventory is shared with
 * both pickers and read by the stock queries, which use the first store entry for the selected
 * SKU. Child view fields are bound in the constructor and again on attach, and cleared on detach;
 * the selected labels survive instance state save and restore.
 */
package com.lanvenix.rei.ui.product.components.colorsize;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.inventory.Inventory;
import com.valrivio.mobile.model.inventory.InventoryLevel;
import com.valrivio.mobile.model.inventory.ProductInventory;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.model.PriceRange;
import com.lanvenix.rei.model.PriceSelectedStatus;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.ui.product.components.colorsize.colorpicker.PDPColorVariantParentContainerView;
import com.lanvenix.rei.ui.product.components.colorsize.sizepicker.PDPSizeVariantParentContainerView;
import com.lanvenix.rei.ui.product.view.ProductVariantSelectionView;
import com.lanvenix.rei.util.ArrayUtilsKt;
import com.lanvenix.rei.util.ObjectUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import unnamed.SemanticStyle;
import org.apache.commons.lang3.StringUtils;

/**
 * Control that manages the variant selection portion of a Product Details screen.
 */
public class PDPVariantSelectionView extends LinearLayout {
    /**
     * Bound in the constructor and again in onAttachedToWindow, and set to null by
     * ButterKnife.unbind in onDetachedFromWindow.
     */
    @Bind(R.id.pdpColorVariantSelectionView)
    PDPColorVariantParentContainerView pdpColorVariantSelectionView;
    @Bind(R.id.pdpSizeVariantSelectionContainerView)
    PDPSizeVariantParentContainerView pdpSizeVariantSelectionContainerView;
    /**
     * Bound to the lblLowInventory view. updateLowInventory shows or hides it, and bindPickers
     * recolors it for garage products.
     */
    @Bind(R.id.lblLowInventory)
    TextView lblNotificationMessageTop;
    @Bind(R.id.lblBackorderMessage)
    TextView lblBackorderMessage;
    @Bind(R.id.soldOutMessageContainer)
    ViewGroup soldOutMessageContainer;
    @Bind(R.id.lblSoldOut)
    TextView lblSoldOut;

    @Bind(R.id.pickupStoreMessageContainer)
    ViewGroup pickupStoreMessageContainer;
    @Bind(R.id.lblPickupOnly)
    TextView lblPickupOnly;

    /**
     * notifyListener, bindPickers and onSizeChartClicked check this for null before calling it.
     */
    private ProductVariantSelectionView.ProductVariantSelectionListener listener;
    /**
     * Holds the last garage flag passed to setProduct, so updateGarageState runs only when the
     * flag changes.
     */
    private boolean garage;

    /**
     * Keyed by variantKey, so size "M" with color "Red" gives "MRed", and a variation with neither
     * label gives "NONENONE". A later variation with the same key replaces an earlier one.
     */
    private Map<String, ProductVariation> variationsByKey = new LinkedHashMap<>();

    // variations by size label (M, 32, NONE, ...)
    private Map<String, List<ProductVariation>> sizeVariations = new LinkedHashMap<>();
    // variations by color label (Red, Green, NONE, ...)
    private Map<String, List<ProductVariation>> colorVariations = new LinkedHashMap<>();

    /**
     * setProduct compares against this by reference and ignores a call that passes the same
     * instance.
     */
    private ProductDetails product;
    /**
     * Resolved from the selected labels by getSelectedVariant. It is null when they match no
     * variation.
     */
    private ProductVariation selectedVariant;
    private String selectedSize;
    private String selectedColor;
    /**
     * The price list from the latest color or size pick. updatePriceStatus matches variations
     * against its first element.
     */
    private List<Double> selectedPrices = new ArrayList<>();
    /**
     * The last loaded price list. It is handed to the size picker and to listener.onPricesLoaded.
     */
    private List<Double> prices = new ArrayList<>();
    // color labels (Red, Green, ...) mapped to their display labels
    private Map<String,String> colorDisplayLabels = new HashMap<>();
    /**
     * Null until updatePriceStatus finds a matching variation. After that it keeps its last value
     * whenever no new match is found.
     */
    private PriceSelectedStatus priceStatus;
    // Indicates that the layout phase is done
    private boolean layoutDone;

    /**
     * Keyed by SKU. setInventory clears and refills this same map rather than replacing it, so the
     * pickers keep seeing current data.
     */
    private Map<String, Inventory> inventories = new HashMap<>();
    /**
     * Recomputed by syncState and read through isStoreAvailable.
     */
    private boolean inStoreAvailable;

    private SemanticStyle semanticStyle;
    /**
     * Limits the pickup analytics event to one send per view instance.
     */
    private boolean pickupMessageShown = false;

    /**
     * Binding has to follow inflation because the bound views come from the pdp_variations_view
     * layout.
     */
    public PDPVariantSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pdp_variations_view, this);
        ButterKnife.bind(this);
    }

    // Recomputes store availability for the current selection and pushes the selection to the pickers
    private void syncState() {
        // The picker fields are null after a detach has unbound them, so this returns before
        // touching either picker.
        if (pdpColorVariantSelectionView == null) {
            return;
        }

        inStoreAvailable = false;

        // If there are no variations, check NONE:NONE
        // otherwise check the selection pair
        if (selectedVariant != null && pdpSizeVariantSelectionContainerView.getSizesSectionCount() == 0 && pdpColorVariantSelectionView.getColorsSectionCount() == 0) {
            inStoreAvailable = hasStoreStock("NONE", "NONE");
            isBackordered("NONE", "NONE");
        } else {
            // For example, size "M" and color "Red" look up key "MRed". A null label becomes
            // "NONE".
            inStoreAvailable = hasStoreStock(selectedSize, selectedColor);
            pushSelectionToPickers();
        }
    }

    /**
     * Scans the selected color's variations for the first one whose price equals
     * selectedPrices[0]. It builds a one-price PriceRange with that variation's compare price to
     * get the markdown flag, then stores both in priceStatus. If the color is null, the price list
     * is empty or nothing matches, priceStatus keeps its previous value.
     */
    private void updatePriceStatus() {
        if (selectedColor != null && colorVariations != null) {
            if (selectedPrices.size() > 0) {
                List<ProductVariation> variations = colorVariations.get(selectedColor);
                if (variations != null && variations.size() > 0) {
                    for (ProductVariation selectedVariation: variations) {
                        if (selectedVariation.getPrice() == selectedPrices.get(0)) {
                            PriceRange pr = new PriceRange(selectedVariation.getPrice(), selectedVariation.getPrice(), selectedVariation.getComparePrice());

                            priceStatus = new PriceSelectedStatus(selectedVariation.getPrice(), pr.isMarkedDown());
                            break;
                        }
                    }
                }
            }
        }
    }

    private void updateGarageState() {
        if (garage) {
        }
    }

    private boolean hasSelectedColorAndSize() {
        // Each dimension the product offers needs a non-blank label; an empty or whitespace label
        // counts as not selected.
        boolean hasColor = selectedColor != null && StringUtils.isNotBlank(selectedColor);
        boolean hasSize = selectedSize != null && StringUtils.isNotBlank(selectedSize);

        // With sizes only and size "M" chosen: (false || true) && (true || false) gives true. With
        // both dimensions and no color chosen, it gives false.
        return (hasColor || colorVariations.isEmpty()) && (hasSize || sizeVariations.isEmpty());
    }

    /**
     * Gives both pickers the current color and size so each can mark its own choice.
     */
    private void pushSelectionToPickers() {
        pdpColorVariantSelectionView.setSelectedColor(selectedColor, selectedSize, selectedPrices);

        // The color picker gets the selected prices, the size picker the loaded prices
        pdpSizeVariantSelectionContainerView.updateSelection(selectedColor, selectedSize, prices);
    }

    /**
     * A null size yields every color label, and a size missing from the index yields an empty set.
     * Otherwise it collects the colors of that size's variations whose price is in prices. For
     * example, size M with Red at 50.0 and Blue at 60.0, and prices [50.0], yields {Red}. The
     * result is a HashSet, so its iteration order is not defined.
     */
    private Set<String> collectColorLabels(String size, List<Double> prices) {
        Set<String> colors = new HashSet<>();

        if (size == null) {
            colors.addAll(colorVariations.keySet());
        } else if (sizeVariations.containsKey(size)) {
            // Of all variations that match the given size
            List<ProductVariation> variations = sizeVariations.get(size);
            for (ProductVariation v : variations) {
                if (prices.contains(Double.valueOf(v.getPrice()))) {
                    String label = v.getColorLabel();
                    colors.add(label);
                }
            }
        }

        return colors;
    }

    /**
     * Mirrors collectColorLabels with the roles swapped. For example, color Red with S at 50.0 and
     * M at 60.0, and prices [60.0], yields {M}.
     */
    private Set<String> collectSizeLabels(String color, List<Double> prices) {
        Set<String> sizes = new HashSet<>();

        // Add the size label of any variant which matches the given color (or any size, if color==null)
        if (color == null) {
            sizes.addAll(sizeVariations.keySet());
        } else if (colorVariations.containsKey(color)) {
            // Of all variations that match the given color
            List<ProductVariation> variations = colorVariations.get(color);
            for (ProductVariation v : variations) {
                if (prices.contains(Double.valueOf(v.getPrice()))) {
                    // return their size label
                    String label = v.getSizeLabel();
                    sizes.add(label);
                }
            }
        }

        return sizes;
    }

    /**
     * Null or empty labels become "NONE", and the two parts are joined with no separator, so ("",
     * "Red") gives "NONERed".
     */
    private String variantKey(String sizeLabel, String colorLabel) {
        if (!StringUtils.isNotEmpty(sizeLabel)) {
            sizeLabel = "NONE";
        }
        if (!StringUtils.isNotEmpty(colorLabel)) {
            colorLabel = "NONE";
        }

        return String.format("%s%s", sizeLabel, colorLabel);
    }

    /**
     * Called for new products, to prime the initial selection state based on the current size and color labels
      */
    private void initSelection() {
        if (selectedSize == null && sizeVariations.size() == 1) {
            // There's exactly one size, the first and only value in the key set:
            selectedSize = sizeVariations.keySet().iterator().next();
        }

        // The product's default variation supplies the color and resets both price lists to its
        // single price.
        if (selectedColor == null) {
           ProductVariation defaultColorVariation = ArrayUtilsKt.getDefaultVariation(product);

           if (defaultColorVariation != null) {
               selectedColor = defaultColorVariation.getColorLabel();

               selectedPrices.clear();
               selectedPrices.add(defaultColorVariation.getPrice());
               prices.clear();
               prices.add(defaultColorVariation.getPrice());
           }
        }

        // Runs when neither the caller nor a default variation supplied a price. The color passed
        // here may still be null.
        if (selectedPrices.isEmpty()){
            selectedPrices.add(ArrayUtilsKt.getDefaultPriceBasedOnColor(product, selectedColor));
        }

        selectedVariant = getSelectedVariant();
    }

    /**
     * Order of precedence: a single variation; sizes only; colors only; both, giving the first
     * variation of the size with a matching color. Otherwise it returns null. It looks labels up
     * in the maps; a label missing from them gives null.
     */
    private ProductVariation getSelectedVariant() {
        ProductVariation variant = null;

        if (product == null || product.getVariations() == null || product.getVariations().isEmpty()) {
            return null;
        }

        // A product with a single variation returns it whatever labels are selected.
        if (product.getVariations().size() == 1) {
            variant = product.getVariations().get(0);

        } else if (selectedSize != null && colorVariations.isEmpty() && sizeVariations.containsKey(selectedSize)) {
            // Product has only sizes; return variant for that size
            variant = sizeVariations.get(selectedSize).get(0);
        } else if (selectedColor != null && sizeVariations.isEmpty() && colorVariations.containsKey(selectedColor)) {
            // Product has only colors; return variant for that color
            variant = colorVariations.get(selectedColor).get(0);
        } else if (selectedColor != null && selectedSize != null && sizeVariations.containsKey(selectedSize)) {
            // Product has both colors and sized; return variant that has both color and size selected:
            for (ProductVariation v : sizeVariations.get(selectedSize)) {
                // Takes the first match in the size's list, which follows the order of
                // product.getVariations().
                if (selectedColor.equals(v.getColorLabel())) {
                    variant = v;
                    break;
                }
            }
        }

        return variant;
    }

    // Process the current product and update indexes
    private void indexVariations() {
        // Only these three maps are reset. colorDisplayLabels keeps entries from earlier products
        // unless they are overwritten.
        sizeVariations.clear();
        colorVariations.clear();
        variationsByKey.clear();

        // With no sizes or no variations, the maps stay empty and the selected labels are not
        // checked.
        if (product.getSizes() == null || product.getVariations() == null) {
            return;
        }

        // Seed the sizeVariations LinkedHashMap in the order of product.getSizes():
        for (String label : product.getSizes()) {
            // Seeding keeps the order of product.getSizes(). A listed size that no variation
            // carries stays in the map with an empty list.
            if (StringUtils.isNotEmpty(label) && ! "NONE".equalsIgnoreCase(label)) {
                sizeVariations.put(label, new ArrayList<>());
            }
        }

        // A selected size or color that no variation carries is cleared below
        boolean sizeExistsInVariations = selectedSize == null;
        // A null selection starts as found and is never cleared. Otherwise the loop marks it found
        // as soon as any variation carries that exact label.
        boolean colorExistsInVariations = selectedColor == null;

        for (ProductVariation v : product.getVariations()) {
            String sizeLabel = v.getSizeLabel();
            String colorLabel = v.getColorLabel();
            String colorDisplay = v.getColorDisplayLabel();


            String key = variantKey(sizeLabel, colorLabel);

            variationsByKey.put(key, v);

            // For size boxes (like S...XXXL)
            if (StringUtils.isNotEmpty(sizeLabel) && ! "NONE".equalsIgnoreCase(sizeLabel)) {
                // Sizes that getSizes did not list are added after the seeded ones, in the order
                // the variations are met.
                if (!sizeVariations.containsKey(sizeLabel)) {
                    sizeVariations.put(sizeLabel, new ArrayList<ProductVariation>());
                }

                sizeVariations.get(sizeLabel).add(v);
            }

            // For color boxes (like Red/Green/...)
            if (StringUtils.isNotEmpty(colorLabel) && ! "NONE".equalsIgnoreCase(colorLabel)) {
                // index present color display labels
                this.colorDisplayLabels.put(colorLabel, colorDisplay);

                if (!colorVariations.containsKey(colorLabel)) {
                    colorVariations.put(colorLabel, new ArrayList<ProductVariation>());
                }

                colorVariations.get(colorLabel).add(v);
            }

            if (!sizeExistsInVariations) {
                // The comparison uses the raw label, so "NONE" or empty labels also count as a
                // match here.
                sizeExistsInVariations = ObjectUtils.equalsNullSafe(sizeLabel, selectedSize);
            }

            if (!colorExistsInVariations) {
                colorExistsInVariations = ObjectUtils.equalsNullSafe(colorLabel, selectedColor);
            }
        }

        // For example, a variant preset to size "XL" on a product offering only S to L clears
        // selectedSize to null.
        if (!sizeExistsInVariations) {
            selectedSize = null;
        }

        if (!colorExistsInVariations) {
            selectedColor = null;
        }
    }

    private void bindPickers() {
        LayoutInflater.from(getContext());

        getResources().getDimensionPixelSize(R.dimen.pattern_btn_min_height);

        // Each picker is hidden when its map is empty, and each receives its map together with a
        // callback back into this view.
        ViewUtils.setVisibleOrGone(pdpColorVariantSelectionView, !colorVariations.isEmpty());
        pdpColorVariantSelectionView.setProductVariants(product, colorVariations);
        pdpColorVariantSelectionView.setColorSelectedCallback(this::onColorSelected);

        ViewUtils.setVisibleOrGone(pdpSizeVariantSelectionContainerView, !sizeVariations.isEmpty());
        pdpSizeVariantSelectionContainerView.bindProductVariants(product, sizeVariations);
        pdpSizeVariantSelectionContainerView.setSizeSelectedCallback(this::onSizeSelected);
        pdpSizeVariantSelectionContainerView.setSizeChartSelectedCallback(this::onSizeChartClicked);

        // Reports whether the selection is complete, before any further notification.
        if (listener != null) {
            listener.onSelectionStateChanged(hasSelectedColorAndSize());
        }

        // Garage Style for PickerView
        if (product != null && product.isGarage()) {
            // Garage products get grey text on the notice labels.
            lblNotificationMessageTop.setTextColor(ContextCompat.getColor(getContext(), R.color.garage_grey_text_color));
            lblSoldOut.setTextColor(ContextCompat.getColor(getContext(), R.color.garage_grey_text_color));
            lblPickupOnly.setTextColor(ContextCompat.getColor(getContext(), R.color.garage_grey_text_color));
        }
    }

    /**
     * Returns true only when all of these hold: the key resolves to a variation, the product shows
     * store inventory, that variation equals the selected one (or none is selected), and the first
     * store entry for its SKU reports available.
     */
    private boolean hasStoreStock(String sizeLabel, String colorLabel) {
        String key = variantKey(sizeLabel, colorLabel);

        ProductVariation v = variationsByKey.get(key);

        if (v != null  && product.showStoreInventory()) {
            if (selectedVariant != null) {
                if (!selectedVariant.equals(v)) {
                    return false;
                }
            }

            Inventory inventory = inventories.get(v.getSku());

            if (inventory != null) {
                Map<String, ProductInventory> productInventories = inventory.getProductInventories();
                // Only the first entry in the map's iteration order is consulted.
                String firstStoreId = productInventories.isEmpty() ? null : productInventories.keySet().iterator().next();

                if (firstStoreId != null) {
                    ProductInventory productInventory = productInventories.get(firstStoreId);

                    if (productInventory != null && productInventory.isAvailable()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Applies the same selected-variation check as hasStoreStock, then returns the variation's
     * backorder flag. An unknown key gives false.
     */
    private boolean isBackordered(String sizeLabel, String colorLabel) {
        String key = variantKey(sizeLabel, colorLabel);

        ProductVariation v = variationsByKey.get(key);

        if (v != null) {
            if (selectedVariant != null) {
                if (!selectedVariant.equals(v)) {
                    return false;
                }
            }

            return v.isBackorder();
        }

        return false;
    }

    /**
     * The pickers take Kotlin function callbacks, and returning null satisfies the Unit return
     * type from Java.
     */
    private Unit onColorSelected(String colorName, List<Double> prices) {
        selectColor(colorName, prices);
        return null;
    }

    private Unit onSizeSelected(String sizeLabel, List<Double> prices) {
        selectSize(sizeLabel, prices);
        return null;
    }

    /**
     * A size chart click is forwarded as listener.onReset.
     */
    private Unit onSizeChartClicked() {
        if (listener != null) {
            listener.onReset();
        }
        return null;
    }

    /**
     * Sends details first, then the resolved variant, and always finishes with the completeness
     * flag. The selection paths pass updateImages as true, and setProduct passes it as false.
     */
    private void notifyListener(boolean colorChanged, boolean sizeChanged, boolean variantChanged, boolean updateImages) {

        if (listener != null) {
            if (colorChanged || sizeChanged) {

                listener.onVariantDetails(selectedColor, selectedSize, updateImages);
            }

            if (variantChanged) {
                listener.onVariantSelected(selectedVariant);
            }

            listener.onSelectionStateChanged(hasSelectedColorAndSize());
        }
    }

    private void selectColor(String colorName, List<Double> prices) {

        // Ignore a repeated selection of the same color with the same prices
        if (!colorName.isEmpty() && colorName.equals(selectedColor) && prices.equals(selectedPrices)) {
            return;
        }

        // The listener receives the new prices before selectedPrices changes, so during that call
        // selectedPrices still holds the old list.
        this.prices = prices;
        listener.onPricesLoaded(prices);

        // Now update the selectedPrices, after listener.onPricesLoaded was notified of the new price array
        selectedPrices = prices;

        ProductVariation previousVariant = selectedVariant;
        selectedColor = colorName;

        // A size is adjusted only if one was already chosen. It switches when the new color offers
        // exactly one size, or does not offer the current size. For example, "XL" with Red
        // offering {S, M} becomes S or M, depending on hash order.
        if (selectedSize != null)  {
            Set<String> sizeLabels = collectSizeLabels(colorName, prices);
            // Select size
            if (sizeLabels.size() == 1 || !sizeLabels.contains(selectedSize)) {
                selectedSize = sizeLabels.iterator().next();
            }
        }



        // The variant is resolved here, and the pickers are updated before syncState runs.
        selectedVariant = getSelectedVariant();
        pushSelectionToPickers();

        // Uses equals, so an equal but distinct variation object does not count as a change.
        boolean variantChanged = !ObjectUtils.equalsNullSafe(selectedVariant, previousVariant);

        syncState();

        updatePriceStatus();

        // Analytics are skipped for the "NONE" color, and the product SKU is used when no
        // variation resolved.
        if (!"NONE".equals(selectedColor)) {
            String sku = selectedVariant != null ? selectedVariant.getSku() : product.getSku();
            AnalyticsTracker.trackFormattedWithExtra("pdp_select color", sku);
        }
        // The color is always reported as changed, and images are asked to update.
        notifyListener(true, false, variantChanged, true);

    }

    private void selectSize(String sizeLabel, List<Double> prices) {
        // selectedPrices is replaced right away. prices changes only once a variation resolves.
        this.selectedPrices = prices;

        String previousSize = selectedSize;
        ProductVariation previousVariant = selectedVariant;

        selectedSize = sizeLabel;

        Set<String> colorLabels = collectColorLabels(sizeLabel, prices);
        // For example, if color Blue is chosen and size L has {Red} at these prices, the color
        // becomes Red.
        if (colorLabels.size() == 1 || !colorLabels.contains(selectedColor)) {
            // either there is exactly one color with this size, or the previous color is not valid with the size switch
            selectedColor = colorLabels.iterator().next();
        }
        selectedVariant = getSelectedVariant();

        if (selectedVariant != null) {
            // Narrows the loaded prices to the single price of the resolved variation, for example
            // [59.95].
            this.prices = new ArrayList<>(Collections.singletonList(selectedVariant.getPrice()));
            listener.onPricesLoaded(this.prices);
        }

        pushSelectionToPickers();

        // Unlike selectColor, the size is reported only when it actually differs from before.
        boolean sizeChanged = !ObjectUtils.equalsNullSafe(selectedSize, previousSize);
        boolean variantChanged = !ObjectUtils.equalsNullSafe(selectedVariant, previousVariant);

        syncState();
        updatePriceStatus();

        // Checks the incoming label instead of selectedSize. The SKU falls back to the product's
        // when no variation resolved.
        if (!"NONE".equals(sizeLabel)) {
            String sku = selectedVariant != null ? selectedVariant.getSku() : product.getSku();
            AnalyticsTracker.trackFormattedWithExtra("pdp_select size", sku);
        }

        notifyListener(false, sizeChanged, variantChanged, true);
    }


    /**
     * Set whether or not the sold out message is visible
     *
     * @param visible whether or not the sold out message is visible
     */
    public void setSoldOutVisible(boolean visible) {
        ViewUtils.setVisibleOrGone(soldOutMessageContainer, visible);
    }

    public void updateBackorderMessage() {
        // Recomputed from the current labels each time this is called. The message shows only when
        // the resolved variation is on backorder.
        ViewUtils.setVisibleOrGone(lblBackorderMessage, isBackordered(selectedSize, selectedColor));
    }

    public void expandSizePicker() {
        pdpSizeVariantSelectionContainerView.showSizeRequired(true);
    }


    /**
     * Null until updatePriceStatus has found a matching variation.
     */
    public PriceSelectedStatus getPriceSelectedStatus() {
        return priceStatus;
    }


    public String getSelectedColor() {
        return selectedColor;
    }

    public String getSelectedSize() {
        return selectedSize;
    }

    public boolean isStoreAvailable() {
        return inStoreAvailable;
    }


    /**
     * If the product has no color variations and no size variations, then it is considered to be "no variations"
     *
     * @return whether the product is a "no variations" product
     */
    public boolean hasNoVariations() {
        return colorVariations.isEmpty() && sizeVariations.isEmpty();
    }

    /**
     * Looks at the first store entry for the selected SKU and returns false when there is no
     * selection or no inventory.
     */
    public boolean isLimitedStock() {
        if (selectedVariant != null) {
            Inventory inventory = inventories.get(selectedVariant.getSku());

            if (inventory != null) {
                Map<String, ProductInventory> productInventories = inventory.getProductInventories();
                String firstStoreId = productInventories.isEmpty() ? null : productInventories.keySet().iterator().next();

                if (firstStoreId != null) {
                    ProductInventory productInventory = productInventories.get(firstStoreId);

                    if (productInventory != null && productInventory.isLimitedAvailability()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * An unknown stock state counts as out of stock, just like an explicit out-of-stock state.
     */
    public boolean isOutOfStock() {
        if (selectedVariant != null) {
            Inventory inventory = inventories.get(selectedVariant.getSku());

            if (inventory != null) {
                Map<String, ProductInventory> productInventories = inventory.getProductInventories();
                String firstStoreId = productInventories.isEmpty() ? null : productInventories.keySet().iterator().next();

                if (firstStoreId != null) {
                    ProductInventory productInventory = productInventories.get(firstStoreId);

                    if (productInventory != null && (productInventory.isOutOfStock() || productInventory.isUnknown())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        // Binding again restores the fields that the previous detach cleared. It then re-shares
        // the inventory and resyncs the selection when a product is already set.
        super.onAttachedToWindow();
        ButterKnife.bind(this);
        if (product != null) {
            pdpColorVariantSelectionView.setInventory(inventories);
            pdpSizeVariantSelectionContainerView.setInventory(inventories);
            syncState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Sets every bound view field to null, which is why syncState and setInventory check for
        // null.
        ButterKnife.unbind(this);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Posts the runnable on every layout pass until the first posted one has run, so several
        // passes in a row can post it more than once.
        if (!layoutDone) {
            post(layoutRunnable);
        }
    }


    /**
     * Flips a flag once the first layout pass has finished.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            layoutDone = true;
        }
    };

    /**
     * Saves and restores the selected size and color labels.
     */
    private static class SavedState extends BaseSavedState {
        /**
         * Parcelable needs this so the framework can rebuild saved state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        String selectedSize;
        String selectedColor;

        /**
         * Reads the fields in the same order writeToParcel writes them: size, then color.
         */
        public SavedState(Parcel in) {
            super(in);
            selectedSize = in.readString();
            selectedColor = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(selectedSize);
            out.writeString(selectedColor);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        selectedSize = ss.selectedSize;
        selectedColor = ss.selectedColor;

        // Only the labels are restored and pushed to the pickers. Neither selectedVariant nor the
        // indexes are recomputed here.
        pushSelectionToPickers();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // Only the two labels are saved. Prices, variant and product are not.
        SavedState ss = new SavedState(superState);
        ss.selectedSize = selectedSize;
        ss.selectedColor = selectedColor;
        return ss;
    }

    // Stores the currently used semantic style
    public void setCurrentSemanticStyle(SemanticStyle style) {
        this.semanticStyle = style;
    }

    public void setInventory(Map<String, Inventory> locationInventories) {
        // Clears and refills the shared map in place rather than replacing it.
        inventories.clear();
        inventories.putAll(locationInventories);

        // Before a product is set, or while detached, inventory is only stored. The pickers
        // receive this view's map itself.
        if (product != null && pdpColorVariantSelectionView != null) {
            pdpColorVariantSelectionView.setInventory(inventories);
            pdpSizeVariantSelectionContainerView.setInventory(inventories);
            syncState();
        }
    }

    public void setProduct(ProductDetails product, ProductVariation variant, List<Double> priceArray, String colorLabel) {
        // The garage flag comes from the product itself.
        setProduct(product, variant, product.isGarage(), priceArray, colorLabel);
    }

    public void setProduct(ProductDetails product, ProductVariation variant, boolean isGarage, List<Double> priceArray, String colorLabel) {
        // A different instance with the same content still runs the full setup.
        if (this.product == product) {
            return;
        }

        this.prices = priceArray;
        this.product = product;

        if (this.garage != isGarage) {
            this.garage = isGarage;

            updateGarageState();

        }


        // A given variant provides the initial size and color; otherwise only the given color label is used
        if (variant != null) {
            selectedSize = variant.getSizeLabel();
            selectedColor = variant.getColorLabel();
        } else {
            selectedSize = null;
            selectedColor = colorLabel;
        }

        indexVariations();
        initSelection();
        bindPickers();
        syncState();
        pushSelectionToPickers();
        updatePriceStatus();
        notifyListener(true, true, selectedVariant != variant, false);
    }

    public void setProductVariantSelectListener(ProductVariantSelectionView.ProductVariantSelectionListener listener) {
        this.listener = listener;
    }


    /**
     * Shows the notice when the variation's SKU appears in the list. A null variation or list
     * hides it, and an analytics event is logged each time it is shown.
     */
    public void updateLowInventory(ProductVariation productVariation, List<InventoryLevel> lowInventoryVariations) {
        boolean isLowInventoryUpdate = false;

        if (productVariation != null && lowInventoryVariations != null) {
            for (InventoryLevel inventoryLevel : lowInventoryVariations) {
                if (productVariation.getSku().equals(inventoryLevel.getSku())) {
                    isLowInventoryUpdate = true;
                    break;
                }
            }
        }

        ViewUtils.setVisibleOrGone(lblNotificationMessageTop, isLowInventoryUpdate);
        if (isLowInventoryUpdate) {
            AnalyticsTracker.trackFormatted("notification_Low inventory. Order soon!");
        }
    }

    public void updatePickupMessage(boolean isPickup, ProductVariation productVariation) {
        ViewUtils.setVisibleOrGone(pickupStoreMessageContainer, isPickup);
        // The container follows isPickup. The event fires once, and only when the passed variation
        // is the same instance as selectedVariant.
        if (isPickup && selectedVariant == productVariation && !pickupMessageShown) {
            pickupMessageShown = true;
            AnalyticsTracker.trackFormatted("notification_This item can only be picked up at select stores");
        }
    }
}
