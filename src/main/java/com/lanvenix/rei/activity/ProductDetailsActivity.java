/*
 * Shows one product's detail page. onCreate reads the theme, title and SKU from the intent, shows
 * a cancelable progress dialog and starts LoadProductTask, which fetches the ProductDetails off
 * the UI thread. The task's onPostExecute dismisses the dialog and then either shows the not-found
 * view or fills the page, wiring each cell to start a sub-activity that receives the theme and
 * product and sending a tracking event. initPriceLabel draws the first price, and toggleMAPPrice
 * flips showingMAPPrice and redraws the price through showProductVariationPrice. onDestroy clears
 * the selected product only when the activity is finishing.
 */
package com.lanvenix.rei.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.rei.R;
import com.lanvenix.rei.control.ProductShareClickListener;
import com.lanvenix.rei.data.PriceRange;
import com.lanvenix.rei.data.Rating;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.data.product.SelectedProduct;
import com.lanvenix.rei.omniture.TrackProductDetails;
import com.lanvenix.rei.omniture.TrackProductDetails.TrackProductDetailsTab;
import com.lanvenix.rei.omniture.TrackProductDetailsMain;
import com.lanvenix.rei.omniture.TrackProductDetailsSizeColor;
import com.lanvenix.rei.omniture.TrackUnavailableProduct;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.RemoteImageView;
import com.lanvenix.rei.util.ProductAvailabilityData;
import com.lanvenix.rei.web.REIWebServices;

import java.text.DecimalFormat;

public class ProductDetailsActivity extends ShoppingActivity {

	/**
	 * The pattern has no grouping separator and always shows two decimals, so 5 renders as "$5.00"
	 * and 1234.5 as "$1234.50".
	 */
	private DecimalFormat format = new DecimalFormat("$0.00");
	/**
	 * Shown in onCreate before the task starts, so it exists when onPostExecute dismisses it.
	 */
	private ProgressDialog dialog;
	private RemoteImageView productIcon;
	/**
	 * Stays null until onPostExecute assigns the loaded result; the click handlers and price
	 * methods read it afterwards.
	 */
	private ProductDetails product;
	private REITheme theme;
	/**
	 * Derived once from the theme and passed to every tracking event this activity sends.
	 */
	private boolean isOutlet;

	/**
	 * Starts true, so the first redraw shows the regular price; toggleMAPPrice flips it before
	 * each redraw.
	 */
	private boolean showingMAPPrice = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The raw THEME extra is also forwarded unchanged to most child activities.
		theme = REITheme.valueFor(getIntent().getStringExtra("THEME"));
		isOutlet = theme==REITheme.OUTLET;
		setContentView(R.layout.product_detail);
		// Falls back to a fixed title when no TITLE extra was passed.
		if (getIntent().getStringExtra("TITLE") == null) {
			((TextView) findViewById(R.id.navbar_title)).setText("Product Details");
		} else {
			((TextView) findViewById(R.id.navbar_title)).setText(getIntent().getStringExtra("TITLE"));
		}
		updateNavbarTheme(theme);
		productIcon = (RemoteImageView) findViewById(R.id.productIcon);
		String sku = getIntent().getStringExtra("SKU_NUMBER");
		dialog = ProgressDialog.show(this, null, "Loading...");
		// Back dismisses the dialog but does not stop the running task.
		dialog.setCancelable(true);
		new LoadProductTask().execute(sku);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared selected product only when the activity is leaving for good, not when
		// the system destroys it for recreation.
		if (this.isFinishing()) {
			SelectedProduct.clearSelectedProduct(this);
		}
	}

	/**
	 * Runs the network fetch on a background thread and delivers the result on the UI thread; a
	 * failed fetch yields null.
	 */
	final class LoadProductTask extends AsyncTask<String, Void, ProductDetails> {

		protected ProductDetails doInBackground(String... params) {

			ProductDetails productDetails = null;
			try {
				productDetails = REIWebServices.getProductDetails(params[0]);
			} catch (Exception e) {
				// Any exception is swallowed here, and the resulting null makes onPostExecute show
				// the not-found view.
				e.printStackTrace();
			}

			return productDetails;
		}

		protected void onPostExecute(final ProductDetails result) {
			dialog.dismiss();
			if (result == null) {
				findViewById(R.id.productNotFound).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
				// Assigned before the tracking call and listeners below, all of which read the
				// field rather than the parameter.
				product = result;
				((TextView) findViewById(R.id.findBuyButton)).setText(ProductAvailabilityData.getFindBuyButtonString(ProductDetailsActivity.this, product));
				// The arrival string comes from the SOURCE extra through
				// omnitureHowDidWeArriveHere.
				new TrackProductDetailsMain(isOutlet,product,omnitureHowDidWeArriveHere()).trackEvent(getApplication());
				
				((TextView) findViewById(R.id.productName)).setText(result.getProductDescription());
				// With no images a placeholder is shown; otherwise a loading drawable stays until
				// the first image's product-page variant arrives from its URL.
				if (result.getImages().isEmpty()) {
					productIcon.setImageResource(R.drawable.photo_coming_soon_338x338);
				} else {
					productIcon.setImageResource(R.drawable.loading);
					productIcon.setImageURL(REIWebServices.getImageURL(((ProductImage) result.getImages().get(0)).getImage(ProductImage.IMAGE_VARIANT.PRODUCT_PAGE)));
				}
				
				// The share button is revealed only after loading, because its listener needs the
				// product.
				View shareButton = findViewById(R.id.navbarShareButton);
				shareButton.setBackgroundResource(theme.navbar_button);
				shareButton.setOnClickListener(new ProductShareClickListener(ProductDetailsActivity.this, product));
				shareButton.setVisibility(View.VISIBLE);
				
				// Shipping Details
				setShippingMessageText(result);

				// Passes the theme, SKU and description to ShippingDetailsActivity rather than the
				// whole product.
				findViewById(R.id.shipping_cell).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new TrackProductDetails(isOutlet, product, TrackProductDetailsTab.SHIPPING).trackEvent(getApplication());
						Intent intent = new Intent(v.getContext(), ShippingDetailsActivity.class);
						intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
						intent.putExtra("SKU",product.getSku());
						intent.putExtra("PRODUCT",product.getProductDescription());
						startActivity(intent);
					}
				});

				// Theme Buttons
				findViewById(R.id.reviews_button).setBackgroundResource(theme.cell_selector);
				findViewById(R.id.features_and_spec_button).setBackgroundResource(theme.cell_selector);
				findViewById(R.id.features_button).setBackgroundResource(theme.cell_selector);
				findViewById(R.id.size_cell).setBackgroundResource(theme.cell_selector);
				findViewById(R.id.product_gallery_button).setBackgroundResource(theme.cell_selector);
				findViewById(R.id.shipping_cell).setBackgroundResource(theme.cell_selector);

				// Size and Option
				((TextView) findViewById(R.id.skuSelectorLabel)).setText(product.getSkuSelectorLabel());

				// Reviews
				if (result.getNumberOfReviews() > 0) {
					// The chevron, count, rating image and click handler are set only when there
					// are reviews, so a product with none has an inert reviews cell.
					findViewById(R.id.reviewsChevron).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.numberOfReviews)).setText("(" + result.getNumberOfReviews() + ")");
					((ImageView) findViewById(R.id.reviews_image)).setImageResource(Rating.getResourceIdForRating(ProductDetailsActivity.this,
							result.getRating()));
					findViewById(R.id.reviews_button).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// When offline the tap does nothing, with no message and no tracking.
							if (REIWebServices.isOnline(ProductDetailsActivity.this)) {
								new TrackProductDetails(isOutlet, product, TrackProductDetailsTab.REVIEWS).trackEvent(getApplication());
								Intent intent = new Intent(ProductDetailsActivity.this, ProductReviewsActivity.class);
								intent.putExtra("PRODUCT_DETAILS", result);
								intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
								startActivity(intent);
							}
						}
					});
				}

				// Product Photos button
				if (result.getImages().isEmpty()) {
					// INVISIBLE keeps the chevron's layout space, and no listener is attached, so
					// the gallery cell stays inert.
					findViewById(R.id.galleryChevron).setVisibility(View.INVISIBLE);
				} else {
					((TextView) findViewById(R.id.numberOfPhotos)).setText("(" + result.getImages().size() + ")");

					// Clicking on the product photos to show the product image
					// gallery
					findViewById(R.id.product_gallery_button).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (REIWebServices.isOnline(ProductDetailsActivity.this)) {
								new TrackProductDetails(isOutlet, product, TrackProductDetailsTab.IMAGES).trackEvent(getApplication());
								Intent intent = new Intent(ProductDetailsActivity.this, ProductMediaActivity.class);
								intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
								intent.putExtra("PRODUCT_DETAILS", result);
								startActivity(intent);
							}
						}
					});

					// Clicking on the product image to show the product image
					// gallery
					productIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (REIWebServices.isOnline(ProductDetailsActivity.this)) {
								new TrackProductDetails(isOutlet, product, TrackProductDetailsTab.IMAGES).trackEvent(getApplication());
								Intent intent = new Intent(ProductDetailsActivity.this, ProductGalleryActivity.class);
								intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
								intent.putExtra("PRODUCT_DETAILS", result);
								startActivity(intent);
							}
						}
					});
				}

				// Product Features button
				if (result.getSpecifications().isEmpty()) {
					// Exactly one of the two buttons stays visible: the plain features page when
					// there are no specifications, otherwise the combined features and specs page.
					findViewById(R.id.features_and_spec_button).setVisibility(View.GONE);
					findViewById(R.id.features_button).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new TrackProductDetails(isOutlet, product, TrackProductDetailsTab.DESCRIPTION).trackEvent(getApplication());
							Intent intent = new Intent(ProductDetailsActivity.this, ProductFeaturesActivity.class);
							intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
							intent.putExtra("PRODUCT_DETAILS", result);
							startActivity(intent);
						}
					});
				} else {
					findViewById(R.id.features_button).setVisibility(View.GONE);
					findViewById(R.id.features_and_spec_button).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new TrackProductDetails(isOutlet, product, TrackProductDetailsTab.DESCRIPTION).trackEvent(getApplication());
							Intent intent = new Intent(ProductDetailsActivity.this, ProductFeaturesAndSpecsActivity.class);
							intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
							intent.putExtra("PRODUCT_DETAILS", result);
							startActivity(intent);
						}
					});
				}

				// With no variations the price field holds a sold-out message and initPriceLabel
				// is never called, so the MAP toggle stays hidden.
				if (product.getVariations().isEmpty()) {
					findViewById(R.id.size_cell).setVisibility(View.GONE);
					((TextView) findViewById(R.id.productPrice)).setText("This item is currently sold out or unavailable online");
					new TrackUnavailableProduct(product, isOutlet).trackEvent(getApplication());
					
				} else {
					// A single variation hides the size cell but still draws the price normally.
					if (product.getVariations().size() == 1) {
						// Only one variation, so hide the size and color option
						findViewById(R.id.size_cell).setVisibility(View.GONE);
					}

					initPriceLabel(product.getPriceRange(),product.isMAPActive());
				}
			}

		}
	}

	/**
	 * Update the price label
	 */
	private void initPriceLabel(PriceRange price,boolean mapActive) {
		// A markdown shows the red sale price, the struck original and a rounded percent off;
		// otherwise it shows a range or a single price in the default colour.
		TextView priceText = (TextView) findViewById(R.id.productPrice);
		
		if (price.isMarkedDown()) {
			priceText.setText(format.format(price.getFromPrice()));
			priceText.setTextColor(0xFFFF0000);

			// strike thru original price
			TextView originalPrice = (TextView) findViewById(R.id.originalPrice);
			originalPrice.setVisibility(View.VISIBLE);
			originalPrice.setText(format.format(price.getOriginalPrice()));
			// OR-ing keeps the view's existing paint flags and only adds the strike-through.
			originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// percent reduced
			int percent = 0;
			// The guard avoids dividing by zero, leaving the percent at 0. Example: original 80,
			// sale 60 gives 100*20/80 = 25.
			if (price.getOriginalPrice() > 0) {
				double dpercent = 100 * (price.getOriginalPrice() - price.getFromPrice()) / price.getOriginalPrice();
				percent = (int) Math.round(dpercent);
			}

			((TextView) findViewById(R.id.reducedPricePercent)).setText(String.format(getString(R.string.reducedPricePercent), percent));
			findViewById(R.id.reducedPricePercent).setVisibility(View.VISIBLE);
			findViewById(R.id.reducedPriceLabel).setVisibility(View.VISIBLE);
			
		} else if (price.hasRange()) {
			// A range renders as e.g. "$10.00 - $20.00".
			priceText.setText(format.format(price.getFromPrice()) + " - " + format.format(price.getToPrice()));
		} else {
			priceText.setText(format.format(price.getFromPrice()));
		}
		
		// toggle price for map active
		if (mapActive) {
			// The toggle is only made visible here, never hidden again.
			findViewById(R.id.mapPriceToggle).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Redraws the price for the current showingMAPPrice state, choosing between a range and a
	 * single price from the product's price range.
	 */
	private void showProductVariationPrice() {
		ProductVariation variation = getSelectedVariation();
		TextView priceText = (TextView) findViewById(R.id.productPrice);
		
		// If a variation is selected, just show it
		if (variation != null) {
			if (showingMAPPrice) {
				priceText.setText(format.format(variation.getPrice()));
				priceText.setTextColor(product.getPriceRange().isMarkedDown() ? 0xFFFF0000 : 0xFF000000);
			} else {
				priceText.setText(format.format(variation.getCartPrice()));
				priceText.setTextColor(0xFFFF0000);
			}
		} else {
			// No variation selected, we'll either show a price range or a single price
			if (product.getPriceRange().hasRange()) {
				double low = product.getPriceRange().getFromPrice();
				double high = product.getPriceRange().getToPrice();
				if (showingMAPPrice) {
					priceText.setText(format.format(low) + " - " + format.format(high));
					priceText.setTextColor(0xFF000000);
				} else {
					// The high end is rebuilt from the variations. MAP-active variations feed
					// their cart price into both ends, and the others feed their regular price
					// into the high end only. Example: range 50-90, A MAP-active with cart 40, B
					// not active at 60, gives low min(50,40)=40, high max(40,60)=60, shown as
					// "$40.00 - $60.00".
					high = 0;
					for (ProductVariation v : product.getVariations()) {
						if (v.isMAPActive()) {
							low = Math.min(low, v.getCartPrice());
							high = Math.max(high, v.getCartPrice());
						} else {
							high = Math.max(high, v.getPrice());
						}
					}
					priceText.setText(format.format(low) + " - " + format.format(high));
					priceText.setTextColor(0xFFFF0000);
				}
			} else {
				if (showingMAPPrice) {
					priceText.setText(format.format(product.getPriceRange().getFromPrice()));
					priceText.setTextColor(product.getPriceRange().isMarkedDown() ? 0xFFFF0000 : 0xFF000000);
				} else {
					// Starts from the single price and lowers it to any cheaper cart price of a
					// MAP-active variation.
					double low = product.getPriceRange().getFromPrice();
					for (ProductVariation v : product.getVariations()) {
						if (v.isMAPActive()) {
							low = Math.min(low, v.getCartPrice());
						}
					}
					priceText.setText(format.format(low));
					priceText.setTextColor(0xFFFF0000);
				}
			}
		}
	}

	private ProductVariation getSelectedVariation() {
		return null;
		
	}
	
	private void setShippingMessageText(ProductDetails product) {
		TextView shippingMessage = ((TextView) findViewById(R.id.shippingMessage));
		String shippingMessageText = product.getShippingDetailsMessage();
		// A null or empty message hides the view with GONE, so it takes no layout space.
		if (shippingMessageText == null || shippingMessageText.length() == 0) {
			shippingMessage.setVisibility(View.GONE);
		} else {
			shippingMessage.setVisibility(View.VISIBLE);
			shippingMessage.setText(shippingMessageText);
		}
	}

	/**
	 * The label names what the next tap will show. The flag flips after the label changes, and
	 * then the price is redrawn. The &#9654; entity renders as a right-pointing triangle.
	 */
	public void toggleMAPPrice(View v) {
		// The clicked view is cast to TextView, so this handler only works on a text view.
		if (showingMAPPrice) {
			((TextView)v).setText(Html.fromHtml("See original price &#9654;"));
		} else {
			((TextView)v).setText(Html.fromHtml("On sale: view price &#9654;"));
		}
		showingMAPPrice = !showingMAPPrice;
		showProductVariationPrice();
	}

	/**
	 * Based on the source of the product details page get a marketing string from the activity intent.
	 */
	private String omnitureHowDidWeArriveHere() {
		// The storefront word is appended to, or prefixed by, each source label below.
		String storeFront = isOutlet?"outlet":"rei";
		String source = getIntent().getStringExtra("SOURCE");
		// A missing SOURCE only raises a long toast; the chain below then falls through to the
		// bare storefront word.
		if (source == null) {
			Toast.makeText(this, "Product Details Source not set", Toast.LENGTH_LONG).show();
		}
		// Examples: BRANDS on the outlet theme gives "global sidebar nav outlet", USER_SEARCH
		// otherwise gives "rei user search", and an unknown source gives "rei" or "outlet".
		return "TOP_NAV".equals(source) ? "top nav " + storeFront :
			   "BRANDS".equals(source) ? "global sidebar nav " + storeFront :
			   "USER_SEARCH".equals(source) ? storeFront + " user search" :
			   "LANDING".equals(source) ? "landing " + storeFront :
			   "DOTD".equals(source) ? "dotd " + storeFront : storeFront;
		}

	/**
	 * Size and color button pressed
	 */
	public void showSizeSelection(View v) {
		Intent intent = new Intent(this, SizeColorSelectionActivity.class);
		intent.putExtra("product", product);
		// Passes the theme enum's name, not the raw THEME extra that the other launches forward.
		intent.putExtra("THEME", theme.name());
		// Only the find/buy button and the size cell are accepted; any other view throws before
		// startActivity, so nothing is launched.
		if (v.getId() == R.id.findBuyButton) {
			new TrackProductDetailsSizeColor(product, isOutlet, "find it/buy it").trackEvent(getApplication());
		} else if (v.getId() == R.id.size_cell) {
			new TrackProductDetailsSizeColor(product, isOutlet, "size and color").trackEvent(getApplication());
		} else {
			throw new IllegalStateException("Unrecognized source view for showSizeSelection");
		}
		startActivity(intent);
	}

}
