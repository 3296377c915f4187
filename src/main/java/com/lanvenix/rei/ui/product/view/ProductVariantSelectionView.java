/*
 * A product variant picker that shows size and color choices as rows of tappable cells, tracks the
 * chosen size and color, and resolves them to a ProductVariation. setProduct drives the flow: it
 * indexes the product's variations by size, by color and by combined key, auto-selects any
 * dimension that has exactly one option, inflates the cells, then has refreshState style them.
 * Styling covers enablement, selection, backorder and store stock taken from setInventory. Cell
 * clicks change one dimension, prune the other to compatible values, refresh the cells and report
 * changes through the listener. A posted runnable scrolls each row to its selection once layout
 * has given the rows widths.
 */
package com.lanvenix.rei.ui.product.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valrivio.mobile.model.inventory.Inventory;
import com.valrivio.mobile.model.inventory.ProductInventory;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductImage;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.util.ObjectUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.SemanticStyle;
import org.apache.commons.lang3.StringUtils;
import unnamed.TextStyles;

/**
 * Only the Context/AttributeSet constructor exists, so the view is created from XML; it inflates
 * its own layout into itself.
 */
public class ProductVariantSelectionView extends LinearLayout {

    /**
     * These views are bound by ButterKnife in the constructor and on attach, and nulled on detach,
     * so code that may run while detached checks mSizeScroller or mSizeCells first.
     */
    @Bind(R.id.product_variant_size_label)
    TextView mSizeLabel;

    @Bind(R.id.product_variant_size_name)
    TextView mSizeName;

    @Bind(R.id.product_variant_color_label)
    TextView mColorLabel;

    @Bind(R.id.product_variant_color_name)
    TextView mColorName;

    @Bind(R.id.product_variant_color_count)
    TextView mColorCount;

    @Bind(R.id.product_variant_size_count)
    TextView mSizeCount;

    /**
     * Horizontal viewport around mSizeCells; scrollToSelected compares the two widths to decide
     * whether scrolling is needed.
     */
    @Bind(R.id.product_variant_size_scroller)
    HorizontalScrollView mSizeScroller;

    @Bind(R.id.product_variant_color_scroller)
    HorizontalScrollView mColorScroller;

    /**
     * Holds one child per size key; each child's tag is its SizeViewHolder, which updateSizeCells
     * reads back.
     */
    @Bind(R.id.product_variant_size_cells)
    LinearLayout mSizeCells;

    @Bind(R.id.product_variant_color_cells)
    LinearLayout mColorCells;


    /**
     * Raw size and color labels, matched against the map keys; null means nothing is chosen in
     * that dimension.
     */
    private String selectedSize;
    private String selectedColor;
    private ProductDetails product;
    /**
     * Recomputed from selectedSize and selectedColor by getSelectedVariant; hasInventory and
     * isBackorderFor only count a cell whose variation equals it, while it is non-null.
     */
    private ProductVariation selectedVariant;
    /**
     * Chooses between the two drawable sets; a change must be followed by applyCellDrawables, as
     * setProduct does.
     */
    private boolean garage;

    /**
     * Drawable resource ids, not colors, applied to cells by updateColorCells and updateSizeCells.
     */
    private int colorCellBackground;
    private int sizeCellBackground;
    private int disabledCellBackground;

    /**
     * Both are reset to false by refreshState and then OR-ed over every cell it inspects;
     * isBackorder returns allBackorder.
     */
    private boolean anyAvailable;
    private boolean allBackorder;

    private SemanticStyle semanticStyle;

    /**
     * Color label to display label, filled by indexVariations and used for the color name text and
     * the color cell descriptions.
     */
    private Map<String,String> colorDisplayLabels = new HashMap<>();
    /**
     * Keyed by variationKey(size, color); a later variation with the same key replaces an earlier
     * one.
     */
    private Map<String,ProductVariation> variationsByKey = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps cells in product.getSizes() order, followed by sizes found only on
     * variations. An empty map means the product has no size dimension.
     */
    private Map<String,List<ProductVariation>> variationsBySize = new LinkedHashMap<>();
    private Map<String,List<ProductVariation>> variationsByColor = new LinkedHashMap<>();
    /**
     * SKU to inventory, replaced wholesale by setInventory and read only by hasInventory.
     */
    private Map<String,Inventory> inventoryBySku = new HashMap<>();

    /**
     * Set once scrollRunnable has scrolled; onLayout keeps posting the runnable until then, and
     * requestScroll clears it to scroll again.
     */
    private boolean scrollDone;

    public ProductVariantSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_product_variations, this);
        ButterKnife.bind(this);
        // garage is still false here, so the non-garage drawables apply until setProduct passes a
        // different flag.
        applyCellDrawables();
    }

    /**
     * All three drawable ids follow garage, so a change to garage without calling this leaves the
     * old drawables on the cells.
     */
    private void applyCellDrawables() {
        colorCellBackground = garage ? R.drawable.btn_garage_product_color_variant : R.drawable.btn_product_color_variant;
        sizeCellBackground = garage ? R.drawable.btn_garage_product_size_variant   : R.drawable.btn_product_size_variant;
        disabledCellBackground = garage ? R.drawable.btn_garage_product_variant_faux_disabled : R.drawable.btn_product_variant_faux_disabled;
    }

    private ProductVariation getSelectedVariant() {
        // Single-variation products always resolve to their sole variant
        if(product == null || product.getVariations() == null || product.getVariations().isEmpty()) {
            return null;
        }
        // This shortcut applies even when no size or color is selected.
        if(product.getVariations().size() == 1) {
            return product.getVariations().get(0);
        }
        // Handle single size or single color selection
        if(selectedSize != null && variationsByColor.isEmpty()) {
            return variationsBySize.get(selectedSize).get(0);
        } else if(selectedColor != null && variationsBySize.isEmpty()) {
            return variationsByColor.get(selectedColor).get(0);
        }
        // With both dimensions chosen, the variations of the selected size are scanned for the
        // selected color. If that pair does not exist, or only one dimension is chosen, the result
        // is null.
        if(selectedColor != null && selectedSize != null) {
            for(ProductVariation variation : variationsBySize.get(selectedSize)) {
                if(selectedColor.equals(variation.getColorLabel())) {
                    return variation;
                }
            }
        }
        return null;
    }

    private boolean isSelectionComplete() {
        // Complete when every dimension the product offers has a non-blank selection.
        boolean colorOk = selectedColor != null && StringUtils.isNotBlank(selectedColor);
        boolean sizeOk = selectedSize != null && StringUtils.isNotBlank(selectedSize);
        // A missing dimension counts as satisfied. For example, a color-only product with
        // selectedColor "Red" is complete, while a product with both dimensions and only a size
        // chosen is not.
        return (colorOk || variationsByColor.isEmpty()) && (sizeOk || variationsBySize.isEmpty());
    }

    /**
     * Does nothing unless the cells are wider than the viewport. With a selection it centers the
     * selected cell; without one it centers the whole row.
     */
    private void scrollToSelected(ViewGroup rootView, ViewGroup cellsView, boolean scrollToCenter) {
        int rootWidth = rootView.getWidth();
        int cellsWidth = cellsView.getWidth();
        if(cellsWidth > rootWidth) {
            if(scrollToCenter) {
                for(int i = 0; i < cellsView.getChildCount(); i++){
                    View cell = cellsView.getChildAt(i);
                    // Finds the first cell whose button is selected; if none is selected, no
                    // scroll happens.
                    if(cell.findViewById(R.id.product_variant_btn).isSelected()){
                        // Moves the cell's center to the viewport's middle. With a root 400 wide
                        // and a cell 100 wide at left 500, offset is -150 and scrollTo(350), so
                        // the view spans 350–750 with the cell center at 550.
                        int offset = (int)(-(rootWidth / 2.0) + cell.getWidth() / 2.0);
                        rootView.scrollTo(cell.getLeft() + offset, 0);
                        return;
                    }
                }
            } else {
                // With cells 1000 wide in a 400-wide root, scrollX becomes 300, leaving 300 px
                // hidden on each side.
                int offset = (int)((cellsWidth - rootWidth) / 2.0);
                rootView.setScrollX(offset);
            }
        }
    }

    /**
     * Builds the accessibility text by appending the localized selected and unavailable suffixes
     * to the label, in that order, when their flags are set.
     */
    private String buildCellDescription(String label, boolean isSelected, boolean isDisabled) {
        StringBuilder sb = new StringBuilder(label);
        if(isSelected) {
            sb.append(getContext().getString(R.string.product_variation_state_selected));
        }
        if(isDisabled) {
            sb.append(getContext().getString(R.string.product_variation_state_unavailable));
        }
        return sb.toString();
    }

    /**
     * Returns the colors offered with the given size. A null size returns every color, and a size
     * that is not a key returns an empty set.
     */
    private Set<String> colorLabelsForSize(String size) {
        Set<String> labels = new HashSet<>();
        if(size == null) {
            labels.addAll(variationsByColor.keySet());
        } else if(variationsBySize.containsKey(size)) {
            for(ProductVariation variation : variationsBySize.get(size)) {
                labels.add(variation.getColorLabel());
            }
        }
        return labels;
    }

    /**
     * Joins size and color with no separator, using "NONE" for a null or empty part. For example,
     * ("M", "Red") gives "MRed" and (null, null) gives "NONENONE", which refreshState uses for
     * products with neither dimension.
     */
    private String variationKey(String size, String color) {
        return String.format("%s%s", StringUtils.isNotEmpty(size)  ? size : "NONE",
                StringUtils.isNotEmpty(color) ? color : "NONE");
    }

    /**
     * Mirrors colorLabelsForSize: a null color returns all sizes, and an unknown color returns an
     * empty set.
     */
    private Set<String> sizeLabelsForColor(String color) {
        Set<String> labels = new HashSet<>();
        if(color == null) {
            labels.addAll(variationsBySize.keySet());
        } else if(variationsByColor.containsKey(color)) {
            for(ProductVariation variation : variationsByColor.get(color)) {
                labels.add(variation.getSizeLabel());
            }
        }
        return labels;
    }

    /**
     * Fills in an unset dimension that has exactly one key, then re-resolves the variant. It must
     * follow indexVariations so the maps describe the current product.
     */
    private void selectSingleOption() {
        if(selectedSize == null && variationsBySize.size() == 1) {
            selectedSize = variationsBySize.keySet().iterator().next();
        }
        if(selectedColor == null && variationsByColor.size() == 1) {
            selectedColor = variationsByColor.keySet().iterator().next();
        }
        selectedVariant = getSelectedVariant();
    }

    /**
     * Rebuilds the size, color and key maps from the current product, then drops any selected size
     * or color that no variation carries. setProduct must have assigned product first.
     */
    private void indexVariations() {
        variationsBySize.clear();
        variationsByColor.clear();
        variationsByKey.clear();

        // Ensure complete set of variations
        if(product.getSizes() == null || product.getVariations() == null) {
            // Returning here leaves all three maps empty and keeps the selections unchanged.
            return;
        }
        // Seeds keys from the product's size list, so a size with no variations still gets a cell,
        // with an empty list; sizeLabelsForColor then never offers it, so it renders as disabled.
        for(String size : product.getSizes()) {
            if(StringUtils.isNotEmpty(size) && !ObjectUtils.equalsNullSafe("NONE", size)) {
                variationsBySize.put(size, new ArrayList<>());
            }
        }

        // A null selection counts as found, so it is never cleared below.
        boolean foundSelectedSize = selectedSize == null;
        boolean foundSelectedColor = selectedColor == null;

        // Fill in variations for known sizes and colors
        for(ProductVariation variation : product.getVariations()) {
            String size = variation.getSizeLabel();
            String color = variation.getColorLabel();
            String colorDisplay = variation.getColorDisplayLabel();
            // Every variation is keyed, including those without size or color, so "NONENONE" can
            // be looked up later.
            variationsByKey.put(variationKey(size, color), variation);
            if(StringUtils.isNotEmpty(size) && !ObjectUtils.equalsNullSafe("NONE", size)) {
                if(!variationsBySize.containsKey(size)) {
                    variationsBySize.put(size, new ArrayList<>());
                }
                variationsBySize.get(size).add(variation);
            }
            if(StringUtils.isNotEmpty(color) && !ObjectUtils.equalsNullSafe("NONE", color)) {
                colorDisplayLabels.put(color, colorDisplay);
                if(!variationsByColor.containsKey(color)) {
                    variationsByColor.put(color, new ArrayList<>());
                }
                variationsByColor.get(color).add(variation);
            }
            // Null-safe equality also lets a variation with no color confirm a null selection, but
            // that case is already counted as found.
            foundSelectedColor |= ObjectUtils.equalsNullSafe(color, selectedColor);
            foundSelectedSize |= ObjectUtils.equalsNullSafe(size, selectedSize);
        }

        // Clear previously-selected variation if it wasn't mentioned in the current product details
        if(!foundSelectedSize) {
            selectedSize = null;
        }
        if(!foundSelectedColor) {
            selectedColor = null;
        }
    }

    /**
     * Discards and re-inflates every cell from the current maps. refreshState only restyles
     * existing children, so it must run after this.
     */
    private void renderCells() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Used as the pixel size requested for each color thumbnail URL.
        int thumbnailSize = getResources().getDimensionPixelSize(R.dimen.pattern_btn_min_height);

        ViewUtils.setVisibleOrGone(mSizeLabel, !variationsBySize.isEmpty());
        ViewUtils.setVisibleOrGone(mSizeName, !variationsBySize.isEmpty());
        ViewUtils.setVisibleOrGone(mSizeScroller, !variationsBySize.isEmpty());

        ViewUtils.setVisibleOrGone(mColorLabel, !variationsByColor.isEmpty());
        ViewUtils.setVisibleOrGone(mColorName, !variationsByColor.isEmpty());
        ViewUtils.setVisibleOrGone(mColorScroller, !variationsByColor.isEmpty());

        // The count label appears only when there is more than one option; with a single option it
        // is hidden and its text is left untouched.
        ViewUtils.setVisibleOrGone(mColorCount, variationsByColor.size() > 1);
        if(variationsByColor.size() > 1) {
            mColorCount.setText(getContext().getString(R.string.product_variation_color_count,
                    variationsByColor.size()));
        }
        ViewUtils.setVisibleOrGone(mSizeCount, variationsBySize.size() > 1);
        if(variationsBySize.size() > 1) {
            mSizeCount.setText(getContext().getString(R.string.product_variation_size_count,
                    variationsBySize.size()));
        }

        // Clearing first keeps repeated setProduct calls from stacking duplicate cells.
        mSizeCells.removeAllViews();
        mColorCells.removeAllViews();

        // Render the size cells
        for(Map.Entry<String, List<ProductVariation>> sizeEntry : variationsBySize.entrySet()) {
            final View sizeCell = inflater.inflate(R.layout.include_product_variation_size_cell, mSizeCells, false);
            SizeViewHolder sizeHolder = new SizeViewHolder(sizeCell);
            // The initial match ignores case; updateSizeCells later reapplies the selection with
            // exact equality.
            sizeHolder.button.setSelected(selectedSize != null && selectedSize.equalsIgnoreCase(sizeEntry.getKey()));
            sizeHolder.button.setText(sizeEntry.getKey());
            // The label in the button tag is what onSizeClick reads; the holder in the cell tag is
            // what updateSizeCells reads.
            sizeHolder.button.setTag(sizeEntry.getKey());
            sizeHolder.button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSizeClick(v);
                }
            });
            sizeCell.setTag(sizeHolder);
            mSizeCells.addView(sizeCell);
        }

        // Render the color cells
        for(Map.Entry<String, List<ProductVariation>> colorEntry : variationsByColor.entrySet()) {
            final View colorCell = inflater.inflate(R.layout.include_product_variation_color_cell, mColorCells, false);
            ColorViewHolder colorHolder = new ColorViewHolder(colorCell);
            // Colors without an image pass a null URL, which Glide treats as a null model and
            // shows the fallback drawable for.
            ProductImage image = product.getColorImage(colorEntry.getKey());
            String url = image != null ? image.getImageUrl(ProductImage.ImageVariant.REFERENCE, thumbnailSize) : null;
            colorHolder.button.setSelected(selectedColor != null && selectedColor.equalsIgnoreCase(colorEntry.getKey()));
            colorHolder.button.setTag(colorEntry.getKey());
            colorHolder.button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onColorClick(v);
                }
            });

            Glide.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.ic_photo_loading)
                    .error(R.drawable.ic_photo_coming_soon)
                    .fallback(R.drawable.ic_photo_coming_soon)
                    .fitCenter()
                    .signature(CacheKeys.dailyCacheKey())
                    .into(colorHolder.thumbnail);
            colorCell.setTag(colorHolder);
            mColorCells.addView(colorCell);
        }
    }

    /**
     * Reports store stock for one size/color cell. It is true only when the variation exists, the
     * product shows store inventory, the variation matches any selected variant, its SKU has
     * inventory, and the first supplier entry is available.
     */
    private boolean hasInventory(String size, String color) {
        ProductVariation variation = variationsByKey.get(variationKey(size, color));
        if(variation == null || !product.showStoreInventory()) {
            return false;
        }
        // Include the cell if a variant hasn't been selected yet, or if the potential variation matches it
        if(selectedVariant != null && !selectedVariant.equals(variation)) {
            return false;
        }
        Inventory inventory = inventoryBySku.get(variation.getSku());
        if(inventory == null) {
            return false;
        }
        String supplierId = null;
        Map<String,ProductInventory> inventories = inventory.getProductInventories();
        if(!inventories.isEmpty()) {
            // Only the first key the map's iterator yields is consulted; an empty map gives no
            // supplier and returns false.
            supplierId = inventories.keySet().iterator().next();
        }
        if(supplierId == null) {
            return false;
        }
        ProductInventory productInventory = inventories.get(supplierId);
        return productInventory != null && productInventory.isAvailable();
    }

    /**
     * True only when the pair maps to a variation that is flagged as backorder and either no
     * variant is selected or it is that variant.
     */
    private boolean isBackorderFor(String size, String color) {
        ProductVariation variation = variationsByKey.get(variationKey(size, color));
        // Include the cell if a variant hasn't been selected yet, or if the potential variation matches it
        return (variation != null && (selectedVariant == null || selectedVariant.equals(variation))) && variation.isBackorder();
    }

    /**
     * Callbacks fire in the order color, size, variant. Completeness is reported on every call,
     * even when no flag is set.
     */
    private void notifyListener(boolean colorChanged, boolean sizeChanged, boolean variantChanged) {
        if(listener != null) {
            if (colorChanged) {
                listener.onColorSelected(selectedColor);
            }
            if (sizeChanged) {
                listener.onSizeSelected(selectedSize);
            }
            if (variantChanged) {
                listener.onVariantSelected(selectedVariant);
            }
            listener.onSelectionStateChanged(isSelectionComplete());
        }
    }

    private void onColorClick(View cell) {
        boolean colorChanged;
        boolean variantChanged;
        String colorLabel = (String) cell.getTag();

        // Preserve originals for comparison
        String originalSelectedColor = selectedColor;
        ProductVariation originalVariant = selectedVariant;

        // Update state
        Boolean isFauxDisabled = (Boolean) cell.getTag(R.id.tag_faux_disabled);
        // Faux-disabled cells still accept taps; the tap is tracked, then handled like any other.
        if(isFauxDisabled != null && isFauxDisabled) {
            AnalyticsTracker.trackFormatted("size color picker_color_faux disabled selected");
        }
        // Tapping the selected color again clears it, unless it is the only color, in which case
        // it stays selected.
        if(colorLabel.equals(selectedColor) && variationsByColor.size() > 1) {
            selectedColor = null;
        } else {
            selectedColor = colorLabel;
        }
        // The sizes offered with the new color decide the size. If exactly one is offered, it is
        // forced; if the current size is not offered, it is cleared. For example, if Red comes
        // only in M, selecting Red sets selectedSize to M.
        Set<String> sizeLabels = sizeLabelsForColor(selectedColor);
        if(sizeLabels.size() == 1) {
            selectedSize = sizeLabels.iterator().next();
        } else if(selectedSize != null && (sizeLabels.isEmpty() || !sizeLabels.contains(selectedSize))) {
            selectedSize = null;
        }
        selectedVariant = getSelectedVariant();

        // Calculate change triggers
        colorChanged = !ObjectUtils.equalsNullSafe(selectedColor, originalSelectedColor);
        variantChanged = !ObjectUtils.equalsNullSafe(selectedVariant, originalVariant);

        // Fire callbacks
        refreshState();
        // 1 << 2 equals AccessibilityEvent.TYPE_VIEW_SELECTED, announcing the tapped cell.
        cell.sendAccessibilityEvent(1 << 2);
        notifyListener(colorChanged, false, variantChanged);
    }

    private void onSizeClick(View cell) {
        boolean sizeChanged;
        boolean variantChanged;
        String sizeLabel = (String) cell.getTag();

        // Preserve originals for comparison
        String originalSelectedSize = selectedSize;
        ProductVariation originalVariant = selectedVariant;

        // Update state
        Boolean isFauxDisabled = (Boolean) cell.getTag(R.id.tag_faux_disabled);
        if(isFauxDisabled != null && isFauxDisabled) {
            AnalyticsTracker.trackFormatted("size color picker_size_faux disabled selected");
        }
        // Same toggle rule as for colors: a second tap clears the size unless it is the only size.
        if(sizeLabel.equals(selectedSize) && variationsBySize.size() > 1) {
            selectedSize = null;
        } else {
            selectedSize = sizeLabel;
        }
        // If exactly one color is offered with the new size, it is forced; if the current color is
        // not offered, it is cleared.
        Set<String> colorLabels = colorLabelsForSize(selectedSize);
        if(colorLabels.size() == 1) {
            selectedColor = colorLabels.iterator().next();
        } else if(selectedColor != null && (colorLabels.isEmpty() || !colorLabels.contains(selectedColor))) {
            selectedColor = null;
        }
        selectedVariant = getSelectedVariant();

        // Calculate change triggers
        sizeChanged = !ObjectUtils.equalsNullSafe(selectedSize, originalSelectedSize);
        variantChanged = !ObjectUtils.equalsNullSafe(selectedVariant, originalVariant);

        // Fire callbacks
        refreshState();
        cell.sendAccessibilityEvent(1 << 2);
        notifyListener(false, sizeChanged, variantChanged);
    }

    /**
     * Updates the name labels, recomputes anyAvailable and allBackorder, and restyles every
     * existing cell from the current selection.
     */
    private void refreshState() {

        // Bail if views haven't been created yet
        if(mSizeCells == null) {
            return;
        }

        // Reset availability and backorder state
        anyAvailable = false;
        allBackorder = false;

        // Update size and color name labels
        mSizeName.setText(StringUtils.isNotEmpty(selectedSize) ? selectedSize : null);
        mColorName.setText(StringUtils.isNotEmpty(selectedColor) ? colorDisplayLabels.get(selectedColor) : null);

        // Update local inventory
        if(selectedVariant != null && mSizeCells.getChildCount() == 0 && mColorCells.getChildCount() == 0) {
            anyAvailable = hasInventory("NONE", "NONE");
            allBackorder = isBackorderFor("NONE", "NONE");
        } else {
            updateSizeCells();
            updateColorCells();
        }
    }

    private void updateColorCells() {
        // Holds the colors offered with the selected size; every color when no size is selected.
        Set<String> sizesForColor = colorLabelsForSize(selectedSize);
        for(int i = 0; i < mColorCells.getChildCount(); i++) {
            View button = mColorCells.getChildAt(i);
            ColorViewHolder holder = (ColorViewHolder) button.getTag();
            String colorLabel = (String) holder.button.getTag();
            String colorDisplay = colorDisplayLabels.get(colorLabel);
            // A color is enabled if it is offered with the selected size or the product has no
            // sizes. Disabled cells stay tappable and are only styled and tagged as faux disabled.
            boolean isEnabled = sizesForColor.contains(colorLabel) || variationsBySize.isEmpty();
            boolean hasInventory = isEnabled && hasInventory(selectedSize, colorLabel);
            boolean isSelected = ObjectUtils.equalsNullSafe(selectedColor, colorLabel);
            boolean isBackorder = isBackorderFor(selectedSize, colorLabel);

            anyAvailable = anyAvailable || hasInventory;
            allBackorder = allBackorder || isBackorder;

            ViewUtils.setVisibleOrGone(holder.backorderBadge, isBackorder);
            ViewUtils.setVisibleOrGone(holder.availabilityBadge, hasInventory);
            if(hasInventory) {
                holder.availabilityBadge.setImageResource(R.drawable.check_fill);
            }
            // Color cells change their foreground drawable, whereas size cells change their
            // background.
            ViewUtils.setForegroundKeepPadding(holder.button,isEnabled ? colorCellBackground : disabledCellBackground);
            holder.button.setSelected(isSelected);
            // onColorClick reads this tag to track taps on faux-disabled cells.
            holder.button.setTag(R.id.tag_faux_disabled, !isEnabled);
            holder.button.setContentDescription(buildCellDescription(colorDisplay, isSelected, !isEnabled) + " button");
            // Disabled swatches are dimmed to 15% opacity.
            holder.thumbnail.setAlpha(isEnabled ? 1.0f : 0.15f);
        }

    }

    private void updateSizeCells() {
        // Holds the sizes offered with the selected color; every size when no color is selected.
        Set<String> colorsForSize = sizeLabelsForColor(selectedColor);
        for(int i = 0; i < mSizeCells.getChildCount(); i++) {
            View button = mSizeCells.getChildAt(i);
            SizeViewHolder holder = (SizeViewHolder) button.getTag();
            String sizeLabel = (String) holder.button.getTag();
            // A size is enabled if it is offered with the selected color or the product has no
            // colors.
            boolean isEnabled = colorsForSize.contains(sizeLabel) || variationsByColor.isEmpty();
            boolean isSelected = ObjectUtils.equalsNullSafe(selectedSize, sizeLabel);
            boolean hasInventory = isEnabled && hasInventory(sizeLabel, selectedColor);
            boolean isBackorder = isBackorderFor(sizeLabel, selectedColor);

            anyAvailable = anyAvailable || hasInventory;
            allBackorder = allBackorder || isBackorder;

            ViewUtils.setVisibleOrGone(holder.backorderBadge, isBackorder);
            ViewUtils.setVisibleOrGone(holder.availabilityBadge, hasInventory);
            if(hasInventory) {
                holder.availabilityBadge.setImageResource(R.drawable.check_fill);
            }

            ViewUtils.setBackgroundKeepPadding(holder.button, isEnabled ? sizeCellBackground : disabledCellBackground);
            holder.button.setSelected(isSelected);
            holder.button.setTag(R.id.tag_faux_disabled, !isEnabled);
            holder.button.setContentDescription(buildCellDescription(sizeLabel, isSelected, !isEnabled));

            // Selected and enabled sizes use the primary text color; only unselected disabled
            // sizes use the secondary one.
            if(isSelected) {
                TextStyles.applyTextColor(holder.button, R.attr.text_body_1_light_primary, semanticStyle);
            } else {
                TextStyles.applyTextColor(holder.button, isEnabled ? R.attr.text_body_1_light_primary : R.attr.text_body_2_light_secondary, semanticStyle);
            }
        }
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public String getSelectedSize() {
        return selectedSize;
    }

    /**
     * Runs at most once until scrollDone is cleared. It checks mSizeScroller because a post can
     * land after detach has unbound the views.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if(!scrollDone && mSizeScroller != null) {
                scrollDone = true;
                // Centers the selected cell when that dimension has a selection; otherwise centers
                // the whole row.
                scrollToSelected(mSizeScroller, mSizeCells, selectedSize != null);
                scrollToSelected(mColorScroller, mColorCells, selectedColor != null);
            }
        }
    };

    /**
     * Ignored while unbound. Otherwise it re-arms the one-shot scroll and posts it so the scroll
     * runs after pending layout.
     */
    public void requestScroll() {
        if(mSizeScroller == null) {
            return;
        }
        scrollDone = false;
        post(scrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds the views cleared by onDetachedFromWindow, so a view that is detached and
        // reattached gets its fields back.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps posting after each layout until a scroll has happened, so the widths used by
        // scrollToSelected are measured.
        if(!scrollDone) {
            post(scrollRunnable);
        }
    }

    /**
     * Only the two selection labels are restored; maps, cells and selectedVariant are left as they
     * are.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState local = (SavedState) state;
        super.onRestoreInstanceState(local.getSuperState());
        this.selectedSize = local.selectedSize;
        this.selectedColor = local.selectedColor;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState local = new SavedState(superState);
        local.selectedSize = this.selectedSize;
        local.selectedColor = this.selectedColor;
        return local;
    }

    /**
     * Carries the selected size and color across state saves; the Parcel constructor must read the
     * strings in the same order writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {

        String selectedSize;
        String selectedColor;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            selectedSize = source.readString();
            selectedColor = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(selectedSize);
            dest.writeString(selectedColor);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) { return new SavedState(source); }
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Holds the views of one size cell and is stored as the tag of that cell.
     */
    public static class SizeViewHolder {

        @Bind(R.id.product_variant_btn)
        Button button;

        @Bind(R.id.product_variant_backorder_indicator)
        ImageView backorderBadge;

        @Bind(R.id.product_variant_availability_indicator)
        ImageView availabilityBadge;

        public SizeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Like SizeViewHolder, but the button is a FrameLayout and there is an extra thumbnail for the
     * color swatch.
     */
    public static class ColorViewHolder {

        @Bind(R.id.product_variant_btn)
        FrameLayout button;

        @Bind(R.id.product_variant_backorder_indicator)
        ImageView backorderBadge;

        @Bind(R.id.product_variant_availability_indicator)
        ImageView availabilityBadge;

        @Bind(R.id.product_variant_thumbnail)
        ImageView thumbnail;

        public ColorViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns the value last computed by refreshState: true when any inspected cell was on
     * backorder.
     */
    public boolean isBackorder() {
        return allBackorder;
    }

    public void setCurrentSemanticStyle(SemanticStyle semanticStyle) {
        this.semanticStyle = semanticStyle;
    }

    /**
     * Replaces the whole SKU map and, once a product is set, restyles the cells with the new
     * stock.
     */
    public void setInventory(Map<String, Inventory> inventoryMap) {
        inventoryBySku.clear();
        inventoryBySku.putAll(inventoryMap);
        if(product != null) {
            refreshState();
        }
    }

    /**
     * Takes the garage flag from the product itself.
     */
    public void setProduct(ProductDetails product, ProductVariation selection) {
        setProduct(product, selection, product.isGarage());
    }

    /**
     * Passing the same product instance again does nothing, even if the selection differs.
     * Otherwise the selection is seeded from the given variation, indexed (which drops unknown
     * labels), auto-filled, rendered and styled, in that order. Only completeness is reported to
     * the listener.
     */
    public void setProduct(ProductDetails product, ProductVariation selection, boolean garage) {
        if(this.product == product) {
            return;
        }
        this.product = product;
        if(this.garage != garage) {
            this.garage = garage;
            applyCellDrawables();
        }
        if(selection != null) {
            this.selectedSize = selection.getSizeLabel();
            this.selectedColor = selection.getColorLabel();
        } else {
            this.selectedSize = null;
            this.selectedColor = null;
        }
        indexVariations();
        selectSingleOption();
        renderCells();
        refreshState();
        if(listener != null) {
            listener.onSelectionStateChanged(isSelectionComplete());
        }
    }

    /**
     * May be null; every callback site checks it first.
     */
    private ProductVariantSelectionListener listener;

    /**
     * Within this view only the first four methods are called.
     */
    public interface ProductVariantSelectionListener {
        void onColorSelected(String color);
        void onSizeSelected(String size);
        void onVariantSelected(ProductVariation variation);
        void onSelectionStateChanged(boolean isComplete);
        void onVariantDetails(String size, String availability, Boolean isFavorite);
        void onPricesLoaded(List<Double> newFavoritePrices);
        void onReset();
    }

    public void setProductVariantSelectListener(ProductVariantSelectionListener listener) {
        this.listener = listener;
    }

}
