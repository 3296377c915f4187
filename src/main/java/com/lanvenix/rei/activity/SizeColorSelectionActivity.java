/*
 * Lets a shopper pick a size and a color for the product passed in the launching intent, then
 * shows the price, availability, the nearest store's stock and an add-to-cart path. Variations are
 * grouped into two maps, one keyed by size and one by color. Choosing one side filters the cells
 * of the other, and once both are set, variationSelected resolves the single variation and
 * refreshes the buttons and labels. The nearest-store lookup runs as a chain: fetch the store list
 * once, get a location, rank the stores, then query availability; the last step drops results that
 * no longer match the current variation. Adding to cart loads the product page in an embedded
 * WebView and drives it with scripts fetched from the web services, sometimes after a splash
 * screen or a backorder dialog.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.location.LocationUtility;
import com.lanvenix.location.LocationUtility.LocationResultListener;
import com.lanvenix.rei.R;
import com.lanvenix.rei.control.ProductShareClickListener;
import com.lanvenix.rei.data.ProductAvailability;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.data.StoreSearch;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage;
import com.lanvenix.rei.data.product.ProductImage.IMAGE_VARIANT;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.data.product.SelectedProduct;
import com.lanvenix.rei.data.product.SizeComparator;
import com.lanvenix.rei.omniture.TrackProductDetailsNearestStoreAvailability;
import com.lanvenix.rei.omniture.TrackProductDetailsSizeColorSelected;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.RemoteImageView;
import com.lanvenix.rei.util.ProductAvailabilityData;
import com.lanvenix.rei.web.REIWebServices;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SizeColorSelectionActivity extends ShoppingActivity {
	/**
	 * Store list cached after the first successful fetch; while it is empty,
	 * loadClosestStoreAvailability fetches it again before locating.
	 */
	private List<StoreFront> stores = new ArrayList<StoreFront>();
	/**
	 * Non-null only while a location request is pending; clearSelection cancels it and the
	 * location callback resets it.
	 */
	private LocationUtility locationUtil;
	/**
	 * Set when the splash activity returns RESULT_OK, so later add-to-cart presses skip the splash
	 * screen.
	 */
	private boolean hasAcceptedSplash = false;
	/**
	 * Formats prices with a dollar sign and two decimals, e.g. 12.5 becomes "$12.50".
	 */
	private DecimalFormat format = new DecimalFormat("$0.00");
	/**
	 * Variations grouped by size string, filled by createSizeCells; a key count of one means the
	 * size is fixed and chosen automatically.
	 */
	private HashMap<String, List<ProductVariation>> sizeVariations = new HashMap<String, List<ProductVariation>>();
	/**
	 * Variations grouped by color string, filled by createColorCells; a key count of one fixes the
	 * color the same way.
	 */
	private HashMap<String, List<ProductVariation>> colorVariations = new HashMap<String, List<ProductVariation>>();
	private ProductDetails product;
	/**
	 * Variation matching both selections, or null while either is unset; ProductAvailabilityTask
	 * compares against it to discard stale results.
	 */
	private ProductVariation variationSelection;
	/**
	 * Progress dialog for an add-to-cart attempt; it is dismissed on a script fetch failure, a
	 * page load error or when the cart page finishes loading.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Current color, or null while the color list is open for editing; sizeSelection below follows
	 * the same rule.
	 */
	private String colorSelection;
	private String sizeSelection;
	private View addToCartButton;
	REITheme theme;
	/**
	 * Script bundle fetched on the first add-to-cart attempt and reused afterwards; the keys read
	 * are submitForm, splashPage, backOrder and the two accept keys.
	 */
	private JSONObject cartJavascript;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.size_color_selection);
		theme = REITheme.valueFor(getIntent().getStringExtra("THEME"));
		updateNavbarTheme(theme);

		product = (ProductDetails) getIntent().getSerializableExtra(
				"product");
		
		((TextView)findViewById(R.id.navbar_title)).setText(product.getSkuSelectorLabel());
		((TextView)findViewById(R.id.productName)).setText(product.getProductDescription());

	    View shareButton = findViewById(R.id.navbarShareButton);
	    shareButton.setOnClickListener(new ProductShareClickListener(this, product));
	    shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(theme.navbar_button);

		// The closest-store row stays hidden until an availability result fills it in.
		findViewById(R.id.closestStore).setVisibility(View.GONE);
		findViewById(R.id.closestStore).setBackgroundResource(theme.cell_selector);
		findViewById(R.id.colorSelectionCell).setBackgroundResource(theme.product_selection_selector);
		findViewById(R.id.sizeSelectionCell).setBackgroundResource(theme.product_selection_selector);
		
		String color = product.getColorLabel();
		if (color != null){
			String selectColorLabel = String.format(getString(R.string.selectA_blank), color.toLowerCase());
			((TextView) findViewById(R.id.colorSelectionLabel)).setText(selectColorLabel);
		}
		
		String size = product.getSizeLabel();
		if (size != null){
			String selectSizeLabel = String.format(getString(R.string.selectA_blank), size.toLowerCase());
			((TextView) findViewById(R.id.sizeSelectionLabel)).setText(selectSizeLabel);
		}
		
		// The cells and both maps must exist before initializeSelection, which reads the map sizes
		// to auto-select single-option products.
		createSizeCells();
		createColorCells();

		findViewById(R.id.sizeSelectionCell).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						editSize(v);
					}
				});

		findViewById(R.id.colorSelectionCell).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {						
						editColor(v);
					}
				});
		
		findViewById(R.id.findInMoreStoresButton).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SizeColorSelectionActivity.this, ProductFindActivity.class);
				intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
				intent.putExtra("PRODUCT", product);
				intent.putExtra("VARIATION", variationSelection);
				startActivity(intent);
			}
			
		});
		
		// Kept in a field so the asynchronous cart steps can disable and re-enable it.
		addToCartButton = findViewById(R.id.addToCartButton);
		
		// The selection is applied before initializeUI because the branch for products with
		// neither label reads the price of the selected variation.
		initializeSelection();
		initializeUI();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Restarts the nearest-store lookup on return to the screen when a variation is chosen but
		// no store result is showing.
		if (variationSelection != null && findViewById(R.id.closestStore).getVisibility() != View.VISIBLE){
			loadClosestStoreAvailability();
		}
	}
	
	/**
	 * Restores the cached size and color if they belong to this product, then forces any dimension
	 * that has exactly one value. Example: one color "Red", sizes S, M and L, nothing cached; the
	 * color becomes "Red" and the size stays null, so colorSelected("Red") runs, finds three
	 * variations and filters the size cells.
	 */
	private void initializeSelection(){
		String color = null;
		String size = null;
		
		SelectedProduct selectedProduct = SelectedProduct.getSelectedProduct(this);
		
		if (selectedProduct != null && selectedProduct.getSku() == product.getSku()){
			color = selectedProduct.getColorString();
			size = selectedProduct.getSizeString();
		}
		
		if (sizeVariations.size() == 1){
			size = sizeVariations.keySet().iterator().next();
		}

		if (colorVariations.size() == 1){
			color = colorVariations.keySet().iterator().next();
		}
		
		// With both known, apply them directly instead of going through the selection handlers
		if (color != null && size != null){
			colorSelection = color;
			sizeSelection = size;
			updateSelectedColorUI();
			updateSelectedSizeUI();
			variationSelected();
		} else if (size != null) {
			sizeSelected(size);
		} else if (color != null){
			colorSelected(color);
		}
	}
	
	/**
	 * Hides the selector sections for dimensions the product lacks and locks any dimension that
	 * has a single value. With neither label, the product is shown in a separate single-product
	 * cell with its own icon and price.
	 */
	private void initializeUI(){
		boolean noSizes = product.getSizeLabel() == null;
		boolean noColors = product.getColorLabel() == null;
		
		if (noSizes && noColors){
			setProductIcon((RemoteImageView)findViewById(R.id.singularProductIcon), colorSelection);
			((TextView)findViewById(R.id.singularProductPrice)).setText(format.format(variationSelection.getPrice()));
			findViewById(R.id.singularProductCell).setVisibility(View.VISIBLE);
		}
		
		View sizeCell = findViewById(R.id.sizeSelectionCell);
		View colorCell = findViewById(R.id.colorSelectionCell);
		
		// When colors exist, the icon and price appear in the color summary cell, so the size
		// cell's copies are hidden; variationSelected chooses its price cell with the same test.
		if (!noColors){
			sizeCell.findViewById(R.id.iconFrame).setVisibility(View.GONE);
			sizeCell.findViewById(R.id.productPrice).setVisibility(View.GONE);;
		}
		
		if (noSizes) {
			findViewById(R.id.sizeSelector).setVisibility(View.GONE);
			sizeCell.setVisibility(View.GONE);
		} else if (sizeVariations.size() == 1){
			sizeCell.findViewById(R.id.editTextView).setVisibility(View.GONE);
			sizeCell.setEnabled(false);
		}

		if (noColors) {
			findViewById(R.id.colorSelector).setVisibility(View.GONE);
			colorCell.setVisibility(View.GONE);
		} else if (colorVariations.size() == 1){
			colorCell.findViewById(R.id.editTextView).setVisibility(View.GONE);			
			colorCell.setEnabled(false);
		}
	}
	
	/**
	 * Does nothing unless location services are on, the device is online and the product allows
	 * in-store availability; the row then stays as it was. Otherwise it shows the loading
	 * indicator, then fetches stores (LoadClosestStoreTask continues into getCurrentLocation) or
	 * goes straight to locating when the stores are cached.
	 */
	private void loadClosestStoreAvailability(){
		if (LocationUtility.areLocationServicesEnabled(this) &&
			REIWebServices.isOnline(this) &&
			product.isSivDisplayable()){
			
			findViewById(R.id.closestStore).setVisibility(View.GONE);
			findViewById(R.id.loadingFailedText).setVisibility(View.GONE);
			findViewById(R.id.loadingNearestStore).setVisibility(View.VISIBLE);

			if (stores.isEmpty()) {
				new LoadClosestStoreTask().execute();
			} else {
				getCurrentLocation();
			}
		}
	}

	/**
	 * Records the color and caches the pair so a later visit restores it, then moves on. With a
	 * size already chosen, it resolves the variation. If this color comes in exactly one size,
	 * that size is selected, and sizeSelected then resolves the variation. Otherwise the size list
	 * is filtered to the sizes offered in this color.
	 */
	private void colorSelected(String color) {
		colorSelection = color;
		SelectedProduct.cacheSelectedProduct(this, new SelectedProduct(product.getSku(), colorSelection, sizeSelection));
		updateSelectedColorUI();
		
		List<ProductVariation> variations = colorVariations.get(colorSelection);

		if (sizeSelection != null){
			variationSelected();
		} else if (variations.size() == 1) {
			sizeSelected(variations.get(0).getStrSize());
		} else {
			filterSizeCells();
		}
	}
	
	/**
	 * Replaces the color list with a summary cell. The title uses the "available in one" text when
	 * only one color exists, otherwise the "<label> selected" text.
	 */
	private void updateSelectedColorUI(){
		String color = product.getColorLabel();
		if (color != null) {
			String text = (colorVariations.size() == 1 ? String.format(getString(R.string.availableInOne_blank), color.toLowerCase()) : 
														 String.format(getString(R.string.blank_selected), color));
			View colorOptionView = findViewById(R.id.colorSelectionCell);
			updateSelectedOptionCell(colorOptionView, text, colorSelection);
			findViewById(R.id.colorSelector).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Mirror of colorSelected with the roles swapped: a chosen color resolves the variation, a
	 * size with a single color selects that color, and otherwise the color cells are filtered.
	 */
	private void sizeSelected(String size) {
		sizeSelection = size;
		SelectedProduct.cacheSelectedProduct(this, new SelectedProduct(product.getSku(), colorSelection, sizeSelection));
		updateSelectedSizeUI();

		List<ProductVariation> variations = sizeVariations.get(sizeSelection);

		if (colorSelection != null){
			variationSelected();
		} else if (variations.size() == 1) {
			colorSelected(variations.get(0).getStrColor());
		} else {
			filterColorCells();
		}
	}

	private void updateSelectedSizeUI(){
		String size = product.getSizeLabel();
		if (size != null) {
			String text = (sizeVariations.size() == 1 ? String.format(getString(R.string.availableInOne_blank), size.toLowerCase()) : String.format(getString(R.string.blank_selected), size));
			View colorOptionView = findViewById(R.id.sizeSelectionCell);
			updateSelectedOptionCell(colorOptionView, text, sizeSelection);
			findViewById(R.id.sizeSelector).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both summary cells show the icon for the current color, so the size cell's icon also follows
	 * the color selection.
	 */
	private void updateSelectedOptionCell(View view, String label, String valueText){
		view.setVisibility(View.VISIBLE);
		setProductIcon((RemoteImageView)view.findViewById(R.id.productIcon), colorSelection);
		((TextView) view.findViewById(R.id.selectionText)).setText(valueText);
		((TextView) view.findViewById(R.id.selectionTitle)).setText(label);
	}

	/**
	 * Shows a loading drawable while RemoteImageView fetches the reference image for the color;
	 * without an image for that color, a placeholder drawable is used.
	 */
	private void setProductIcon(RemoteImageView icon, String color){
		ProductImage productImage = product.getColorImage(color);
		if (productImage != null){
			icon.setImageResource(R.drawable.loading);
			icon.setImageURL(REIWebServices.getImageURL(productImage.getImage(IMAGE_VARIANT.REFERENCE)));
		} else {
			icon.setImageResource(R.drawable.photo_coming_soon_60x60);
		}
	}
	
	/**
	 * The reference comparison means a repeat call for the same pair, as from onResume or
	 * initializeSelection, triggers no second tracking event or store lookup.
	 */
	private void variationSelected(){
		ProductVariation selected = product.getProductVariation(sizeSelection, colorSelection);
		
		if (variationSelection != selected){
			variationSelection = selected;

			boolean outlet = REITheme.valueFor(getIntent().getStringExtra("THEME")) == REITheme.OUTLET;
			new TrackProductDetailsSizeColorSelected(outlet, product, variationSelection).trackEvent(getApplication());

			// The price goes into the color cell when colors exist and into the size cell
			// otherwise, matching what initializeUI hides.
			View priceView = product.getColorLabel() == null ? findViewById(R.id.sizeSelectionCell)
					: findViewById(R.id.colorSelectionCell);
			((TextView) priceView.findViewById(R.id.productPrice)).setText(format.format(variationSelection.getPrice()));

			// When in-store availability can be shown, the button reads "find in more stores",
			// because the nearest store is already listed above it; otherwise it reads "find in
			// stores".
			boolean displaySIV = LocationUtility.areLocationServicesEnabled(this)
					&& product.isSivDisplayable();
			
			findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
			
			((Button) findViewById(R.id.findInMoreStoresButton))
					.setText(displaySIV ? R.string.findInMoreStores
							: R.string.findInStores);
			
			
			// The availability data decides whether each button is enabled and supplies the
			// message under them.
			ProductAvailabilityData availability = ProductAvailabilityData.getAvailability(this, product, variationSelection);
			
			addToCartButton.setEnabled(availability.isAddToCartEnabled());
			findViewById(R.id.findInMoreStoresButton).setEnabled(availability.isFindInStoreEnabled());

			((TextView)findViewById(R.id.unavailableLabel)).setText(availability.getAvailabilityButtonMessage());
			((TextView)findViewById(R.id.navbar_title)).setText(ProductAvailabilityData.getFindBuyButtonString(this, product));
			
			if (displaySIV) {
				loadClosestStoreAvailability();
			}
		}
	}
	
	/**
	 * Clears the color, hides its summary cell and shows the color list filtered by the current
	 * size. If the size is also unset, the size cells are refiltered so that every size shows
	 * again.
	 */
	public void editColor(View v) {
		// Nulled before clearSelection so the cached pair records the color as unset.
		colorSelection = null;
		clearSelection();
		findViewById(R.id.colorSelectionCell).setVisibility(View.GONE);
		filterColorCells();
		findViewById(R.id.colorSelector).setVisibility(View.VISIBLE);
		
		if (sizeSelection == null) {
			filterSizeCells();
		}
	}

	/**
	 * Mirror of editColor for size: the size list reopens filtered by color, and the colors are
	 * refiltered when no color is chosen.
	 */
	public void editSize(View v) {
		sizeSelection = null;
		clearSelection();
		findViewById(R.id.sizeSelectionCell).setVisibility(View.GONE);

		filterSizeCells();
		findViewById(R.id.sizeSelector).setVisibility(View.VISIBLE);
		
		if (colorSelection == null) {
			filterColorCells();
		}
	}

	/**
	 * Cancels a pending location request so that its callback cannot start an availability query
	 * for the discarded variation, then hides all store, button and price output.
	 */
	private void clearSelection(){
		if (locationUtil != null) {
			locationUtil.cancelLocationRequest();
			locationUtil = null;
		}

		SelectedProduct.cacheSelectedProduct(this, new SelectedProduct(product.getSku(), colorSelection, sizeSelection));
		
		variationSelection = null;
		findViewById(R.id.closestStore).setVisibility(View.GONE);
		findViewById(R.id.buttonPanel).setVisibility(View.GONE);
		findViewById(R.id.loadingNearestStore).setVisibility(View.GONE);
		findViewById(R.id.loadingFailedText).setVisibility(View.GONE);
		((TextView)findViewById(R.id.unavailableLabel)).setText("");
		
		((TextView)findViewById(R.id.navbar_title)).setText(product.getSkuSelectorLabel());
		((TextView)findViewById(R.id.colorSelectionCell).findViewById(R.id.productPrice)).setText("");
		
	}
	
	/**
	 * Builds one cell per distinct size, sorted with SizeComparator. Example: variations (M,Red),
	 * (M,Blue) and (S,Red) give the keys M with two entries and S with one, so two cells. Each
	 * cell's tag holds its size string, which SizeButtonClickListener and filterSizeCells read
	 * back.
	 */
	private void createSizeCells() {
		for (ProductVariation varient : product.getVariations()) {
			String size = varient.getStrSize();
			if (!sizeVariations.containsKey(size)) {
				sizeVariations.put(size, new ArrayList<ProductVariation>());
			}
			sizeVariations.get(size).add(varient);
		}

		ArrayList<String> sizes = new ArrayList<String>(sizeVariations.keySet());
		Collections.sort(sizes, new SizeComparator());

		ViewGroup container = (ViewGroup) findViewById(R.id.sizeOptions);
		OnClickListener onClickListener = new SizeButtonClickListener();
		
		for (String size : sizes) {
			View sizeCell = LayoutInflater.from(this).inflate(R.layout.size_cell, null);
			TextView sizeLabel = (TextView) sizeCell.findViewById(R.id.sizeText);
			sizeLabel.setText(size);
			sizeCell.setBackgroundResource(theme.cell_selector);
			sizeCell.setOnClickListener(onClickListener);
			sizeCell.setTag(size);
			container.addView(sizeCell);
		}
		
	}
	
	/**
	 * Shows a message only when a specific variation is known and its availability data has a
	 * message; otherwise the label is hidden.
	 */
	private void updateAvailabilityLabel(TextView label, ProductVariation selectedVariation){
		if (selectedVariation != null) {
			ProductAvailabilityData availabilityData = ProductAvailabilityData.getAvailability(this, product, selectedVariation);
			if (availabilityData.getAvailabilityMessage() != null) {
				label.setText(availabilityData.getAvailabilityMessage());
				label.setVisibility(View.VISIBLE);
			} else {
				label.setVisibility(View.GONE);
			}			
		} else {
			label.setVisibility(View.GONE);
		}
	}

	/**
	 * A size cell stays visible when no color is chosen or when that size comes in the chosen
	 * color. Price and availability appear only with a color chosen, because only then does the
	 * cell stand for one variation. Example: color "Red" and size S with (S,Red) and (S,Blue)
	 * gives a visible cell priced from (S,Red); size L with only (L,Blue) is hidden with a blank
	 * price.
	 */
	private void filterSizeCells() {
		ViewGroup sizeCells = (ViewGroup) findViewById(R.id.sizeOptions);

		for (int i = 0; i < sizeCells.getChildCount(); i++) {
			View sizeCell = sizeCells.getChildAt(i);

			TextView priceView = (TextView) sizeCell
					.findViewById(R.id.variationPrice);
			TextView label = (TextView) sizeCell.findViewById(R.id.availabilityLabel);
			String size = (String) sizeCell.getTag();

			ProductVariation selectedVariation = null;
			boolean matches = false;

			for (ProductVariation variation : sizeVariations.get(size)) {
				if (colorSelection == null
						|| variation.getStrColor().equals(colorSelection)) {
					matches = true;
				}

				// If several variations share the same size and color, the last one in the list
				// wins.
				if (colorSelection != null
						&& variation.getStrColor().equals(colorSelection)) {
					selectedVariation = variation;
				}
			}

			updateAvailabilityLabel(label, selectedVariation);
			priceView.setText(selectedVariation == null ? "" : format
					.format(selectedVariation.getPrice()));
			sizeCell.setVisibility(matches ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Groups variations by color and builds one cell per color with its image. Unlike sizes, the
	 * cells follow the HashMap key order and are not sorted.
	 */
	private void createColorCells() {
		for (ProductVariation variation : product.getVariations()) {
			String color = variation.getStrColor();
			if (!colorVariations.containsKey(color)) {
				colorVariations.put(color, new ArrayList<ProductVariation>());
			}
			colorVariations.get(color).add(variation);
		}
		ViewGroup container = (ViewGroup) findViewById(R.id.colorOptions);
		List<String> colors = new ArrayList<String>(colorVariations.keySet());
		OnClickListener onClickListener = new ColorClickListener();

		for (String color : colors) {
			View colorCell = LayoutInflater.from(this).inflate(R.layout.color_cell, null);
			TextView colorLabel = (TextView) colorCell.findViewById(R.id.colorText);
			colorLabel.setText(color);
			setProductIcon((RemoteImageView) colorCell.findViewById(R.id.icon), color);
			colorCell.setBackgroundResource(theme.cell_selector);
			colorCell.setOnClickListener(onClickListener);
			colorCell.setTag(color);		
			container.addView(colorCell);
		}
	}
	
	/**
	 * Mirror of filterSizeCells: a color cell stays visible when no size is chosen or when the
	 * color comes in the chosen size, and it shows price and availability only once a size is
	 * chosen.
	 */
	private void filterColorCells() {
		ViewGroup colorCells = (ViewGroup) findViewById(R.id.colorOptions);

		for (int i = 0; i < colorCells.getChildCount(); i++) {
			View colorCell = colorCells.getChildAt(i);

			TextView priceView = (TextView) colorCell
					.findViewById(R.id.variationPrice);
			TextView label = (TextView) colorCell.findViewById(R.id.availabilityLabel);

			String color = (String) colorCell.getTag();

			ProductVariation selectedVariation = null;
			boolean matches = false;

			for (ProductVariation variation : colorVariations.get(color)) {
				if (sizeSelection == null
						|| variation.getStrSize().equals(sizeSelection)) {
					 matches = true;
				}

				if (sizeSelection != null
						&& variation.getStrSize().equals(sizeSelection)) {
					selectedVariation = variation;
				}
			}

			updateAvailabilityLabel(label, selectedVariation);
			colorCell.setVisibility(matches ? View.VISIBLE : View.GONE);
			priceView.setText(selectedVariation == null ? "" : format
					.format(selectedVariation.getPrice()));
		}
	}

	
	/**
	 * Starts a location request. Its result is handled through runOnUiThread because the callback
	 * may arrive on another thread. A null location shows a message. Otherwise the stores are
	 * ranked and ProductAvailabilityTask starts for the variation selected at that moment.
	 */
	protected void getCurrentLocation() {
		locationUtil = new LocationUtility();
		LocationResultListener locationResult = new LocationResultListener() {
			@Override
			public void gotLocation(final Location location) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The request has finished, so the reference is dropped and clearSelection
						// will not cancel a request that is already complete.
						locationUtil = null;
						if (location == null) {
							handleAvailibityStatusUnavailable(R.string.locationUnavailable);
						} else {
							List<StoreSearchResult> closestStores = StoreSearch.searchStores(stores, location);							
							new ProductAvailabilityTask(location, closestStores, variationSelection).execute();
						}
					}
				});
			}
		};

		locationUtil.getLocation(this, locationResult);
	}
	
	/**
	 * Changes the UI only while a variation is selected, so a failure that arrives after
	 * clearSelection leaves the hidden rows hidden.
	 */
	private void handleAvailibityStatusUnavailable(int strId) {
		if (variationSelection != null) {
			findViewById(R.id.closestStore).setVisibility(View.GONE);
			findViewById(R.id.loadingNearestStore).setVisibility(View.GONE);
			findViewById(R.id.loadingFailedText).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.loadingFailedText)).setText(strId);
		}
	}
	
	/**
	 * A null result means no store was ranked and shows the no-store message. Otherwise it fills
	 * the row with the availability text, an icon and the distance to one decimal, e.g. 12.34
	 * shown as "12.3 mi".
	 */
	private void updateClosestStoreAvailability(StoreSearchResult closestResult){
		if (closestResult == null) {
			handleAvailibityStatusUnavailable(R.string.noStoreFound);
		} else {
			findViewById(R.id.loadingNearestStore).setVisibility(View.GONE);
			findViewById(R.id.loadingFailedText).setVisibility(View.GONE);
			findViewById(R.id.closestStore).setVisibility(View.VISIBLE);

			final StoreFront closestStore = closestResult.getStore();

			String text = getResources().getString(R.string.inStoreAvailabilityMessage,
					closestResult.getAvailability().toString(), closestStore.getName());

			((TextView) findViewById(R.id.productAvailability)).setText(text);

			DecimalFormat df = new DecimalFormat("0.0");
			((TextView) findViewById(R.id.storeDistance)).setText(df.format(closestResult.getDistance()) + " mi");

			findViewById(R.id.chevron).setVisibility(View.VISIBLE);

			((ImageView) findViewById(R.id.productAvailabilityIcon))
					.setImageResource(closestResult.getAvailability().getIconID());

			// Tapping the row opens the store details screen in shopping mode for that store.
			findViewById(R.id.closestStore).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(v.getContext(), BaseStoreDetailsActivity.getActivityClass(ActivityHistory.Mode.SHOPPING));
					i.putExtra("store", closestStore);
					i.putExtra("mode", ActivityHistory.Mode.SHOPPING.name());
					startActivity(i);
				}

			});
		}
	}
	
	/**
	 * Any exception in the fetch becomes a null result, reported as the availability failure; a
	 * success caches the stores and continues the chain by locating.
	 */
	protected class LoadClosestStoreTask extends AsyncTask<Void, Void, List<StoreFront>> {	
		@Override
		protected List<StoreFront> doInBackground(Void... arg0) {
			try {
				return REIWebServices.getStores();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<StoreFront> result) {
			if (result != null) {
				stores = result;
				getCurrentLocation();
			} else {
				handleAvailibityStatusUnavailable(R.string.sivFailed);
			}
		}
	}
	
	/**
	 * Keeps the location only for the tracking event sent when results arrive.
	 */
	private class ProductAvailabilityTask extends com.lanvenix.rei.web.ProductAvailabilityTask {

		private Location location;
		
		public ProductAvailabilityTask(Location location, List<StoreSearchResult> searchResults, ProductVariation variation){
			super(searchResults, variation);

			this.location = location;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {

			// The identity check drops results for a variation that is no longer selected, e.g.
			// when the shopper changed the size while the query ran.
			if (variation == variationSelection){

				if (result){
					// The first search result is treated as the closest store.
					StoreSearchResult closestReult = storeResults.isEmpty() ? null : storeResults.get(0);
					if (closestReult != null) {
						boolean outlet = REITheme.valueFor(getIntent().getStringExtra("THEME")) == REITheme.OUTLET;
						// Both AVAILABLE and LIMITED count as available for the tracking event.
						boolean available = closestReult.getAvailability() == ProductAvailability.AVAILABLE || closestReult.getAvailability() == ProductAvailability.LIMITED;

						new TrackProductDetailsNearestStoreAvailability(outlet, product, variationSelection.getSku(), available,
							closestReult.getStore().getAddress().getZipcode(), location).trackEvent(getApplication());
					}
					updateClosestStoreAvailability(closestReult);
				} else {
					handleAvailibityStatusUnavailable(R.string.sivFailed);
					// On failure, the find-in-stores button is also disabled for this variation.
					findViewById(R.id.findInMoreStoresButton).setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Reads the color string that createColorCells stored as the cell tag.
	 */
	private class ColorClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			colorSelected((String) v.getTag());
		}
	}
	
	private class SizeButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			sizeSelected((String) v.getTag());
		}
	}
	
	/**
	 * Dialog id passed to showDialog; onCreateDialog builds the dialog on its first request and
	 * the platform reuses it, so the message carries the product description from that moment.
	 */
	private final int DIALOG_BACK_ORDER = 0;
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case DIALOG_BACK_ORDER:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("We're all out of " + product.getProductDescription() + ". You can backorder this item now and we'll get it to you as soon as it's available.")
                   .setTitle("Product on Backorder")
                   .setCancelable(false)
                   .setPositiveButton("Backorder", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   // Choosing Backorder continues down the same path as a normal add.
                    	   displaySplashAlert();
                           dialog.cancel();
                       }
                   })
                   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                       }
                   });
            dialog = builder.create();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }
	
	/**
	 * The backorder dialog appears only when stock is zero and the variation can be backordered.
	 * With zero stock and no backorder, it goes straight to the splash check like an in-stock
	 * item.
	 */
	public void addToCartPressed(View v){
		if (variationSelection.getQuantityAvailable() == 0 && variationSelection.isBackOrderable()){
	        	showDialog(DIALOG_BACK_ORDER);
	    } else {
	    	displaySplashAlert();
	    }
	}

	/**
	 * Disables the button against repeat taps, then fetches the script bundle off the UI thread
	 * only if it is not cached. If the bundle is still null afterwards, the UI is restored and an
	 * error toast shown; otherwise the WebView step runs.
	 */
	private void addToCart(){
		addToCartButton.setEnabled(false);
		
	    dialog = ProgressDialog.show(SizeColorSelectionActivity.this, null, "Adding...");
	    // Cancelling only closes the dialog; the fetch and the page loading carry on.
	    dialog.setCancelable(true);
	    
	    new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				if (cartJavascript == null){
					cartJavascript = REIWebServices.getJavascript(SizeColorSelectionActivity.this);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result){
				if (cartJavascript == null) {
					dialog.dismiss();
					addToCartButton.setEnabled(true);
					Toast.makeText(SizeColorSelectionActivity.this, "Error connecting to cart service.  Please try again later.", Toast.LENGTH_SHORT).show();
				} else {
					addToCart_WebView();
				}
			}
	    	
	    }.execute();
	}

	
	/**
	 * Loads the product page for the SKU and steps through it in onPageFinished. On the product
	 * page, the submit script runs with the variation's product number. On other pages, the splash
	 * and backorder scripts run until an accept is reported. When a cart page finishes loading,
	 * the add is reported as complete.
	 */
	private void addToCart_WebView() {
	    String productPageURL = REIWebServices.USABLE_PRODUCT_BASE_URL + product.getSku();
	    
	    WebView webview = (WebView) findViewById(R.id.webview);
	    // Exposes this activity to page script as "Android", which is how setSplashPage and
	    // setBackOrderPage get called.
	    webview.addJavascriptInterface(this, "Android");
	    webview.setWebViewClient(new WebViewClient() {
	    	// The error flag stops all script injection after a load error; addCompleted makes the
	    	// completion step run once and blocks later navigation.
	    	private boolean error = false;
	    	private boolean addCompleted = false;
	    	
	    	@Override
	        public void onLoadResource(WebView view, String url) {
	            super.onLoadResource(view, url);
	        }
	    	
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		// javascript: URLs are left to the WebView itself.
	    		if (url.startsWith("javascript")) {
	    			return false; 
	    		}
	    		// Before completion, only links to the product page host or the cart host are
	    		// followed, loaded in this same view; any other link, or one with no host, is
	    		// dropped by returning true. After completion, every navigation is dropped.
	    		if (!addCompleted){
	    			String host = Uri.parse(url).getHost();
	    			if (host == null || !(host.equals(Uri.parse(productPageURL).getHost())
	    					|| host.equals(Uri.parse(REIWebServices.USABLE_CART_URL).getHost()))) {
	    				return true;
	    			}
		    		view.loadUrl(url);
		    		return true;
	    		}
	    		return true;
	    	}
	    	
	    	@Override
			public void onPageFinished(WebView view, String url) {
	    		if (!error){
			    	if (url.startsWith(productPageURL)) {
				        try {
							// SKU_NUMBER in the script is replaced with the product number, turned
							// into a string by appending "".
							view.loadUrl(cartJavascript.getString("submitForm").replace("SKU_NUMBER", variationSelection.getProductNumber() + ""));
								
						} catch (Exception e) {
							e.printStackTrace();
						}
			    	} else {
						// Splash and backorder scripts are re-injected on each page load until
						// page script reports an accepted form.
						if (!acceptSplashFormSubmitted) {
							try {
								view.loadUrl(cartJavascript.getString("splashPage"));
								view.loadUrl(cartJavascript.getString("backOrder"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
			    		// The cart URL prefix marks success; the flag makes the toast and the
			    		// dialog dismissal happen once.
			    		if (!addCompleted && url.startsWith(REIWebServices.USABLE_CART_URL)){
			    			addCompleted = true;
			    			dialog.dismiss();
			    			addToCartButton.setEnabled(true);
							Toast.makeText(SizeColorSelectionActivity.this, "Added to cart", Toast.LENGTH_SHORT).show();
			    		}
			    	}
	    		}
			}
	    	
	    	@Override
	    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    		error = true;
	    		dialog.dismiss();
	    		addToCartButton.setEnabled(true);
	    		Toast.makeText(view.getContext(), "Error loading item to cart.  Please try again later. " + description, Toast.LENGTH_SHORT).show();
	    	}
		});
	    // JavaScript must be on for the injected scripts; it is set before the first load.
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.loadUrl(productPageURL);
	}

	/**
	 * Set when page script reports an accepted form; it stays set for the rest of the activity and
	 * stops further splash and backorder injection.
	 */
	private boolean acceptSplashFormSubmitted = false;
	/**
	 * With true, submits the backorder accept script; with false, nothing happens.
	 */
	public void setBackOrderPage(boolean b){
		acceptForm(b, "backOrderAccept");
	}
	
	/**
	 * With true, submits the splash page accept script; with false, nothing happens.
	 */
	public void setSplashPage(boolean b){
		acceptForm(b, "splashPageAccept");
	}

	/**
	 * Calls through the JavaScript interface arrive off the UI thread, so the WebView is used
	 * through runOnUiThread. The flag is set first, so a page that finishes loading meanwhile
	 * skips the splash and backorder scripts.
	 */
	private void acceptForm(boolean b, final String acceptJavascript){
		if (b){
			acceptSplashFormSubmitted = true;
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						WebView w = (WebView) findViewById(R.id.webview);
						w.loadUrl(cartJavascript.getString(acceptJavascript));
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Shows the product's splash screen until it has been accepted once; the result returns with
	 * request code 0 to onActivityResult. Without a splash page, or after acceptance, the add
	 * starts directly.
	 */
	private void displaySplashAlert(){
		if (!hasAcceptedSplash && product.getSplashPage() != null){
			Intent i = new Intent(this, ProductSplashPageActivity.class);
			i.putExtra("THEME", getIntent().getStringExtra("THEME"));
			i.putExtra("SPLASH_NAME", product.getSplashPage());
			startActivityForResult(i, 0);
		} else {
			addToCart();
		}
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     // Any result other than OK, such as backing out, leaves the cart untouched and the splash
	     // screen still pending.
	     if ((requestCode == 0) && (resultCode == Activity.RESULT_OK)){
	     	hasAcceptedSplash = true;
	     	addToCart();
	     }
	 }
	 
}
