/*
 * Shows one product variation's picture, name, size, colour and price above a list of nearby
 * stores, and runs a StoreSearchTask over those stores for that variation. The overridden
 * refreshStoreList puts the nearby stores into storeResults2, cancels any search still held and
 * starts a new one; onPause also cancels it. The two filter buttons switch the list between all of
 * storeResults2 and only the AVAILABLE or LIMITED entries. The choice is stored under
 * FILTER_BY_AVAILABILITY in the store_search preferences, and updateFilterButtons reads it back to
 * mark the matching button when the page is built.
 */
package com.lanvenix.rei.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ProductAvailability;
import com.lanvenix.rei.data.StoreLocator;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage;
import com.lanvenix.rei.data.product.ProductImage.ImageVariant;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.StoreSearchAdapter;
import com.lanvenix.uberutils.persistence.PreferenceWriter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ImageLoadTask;

public class ProductFindFragment extends AStoreSearchFragment implements FragmentCallbacks {

  /**
   * Puts a literal dollar sign in front and keeps exactly two decimals, so a price of 12.5 prints
   * as $12.50 and 0 prints as $0.00.
   */
  private final DecimalFormat priceFormat = new DecimalFormat("$0.00");
  /**
   * The search most recently started, or null; cancelSearch cancels it and clears it before
   * refreshStoreList creates the next one.
   */
  private StoreSearchTask searchTask;

  private ImageView productIconView;
  private ProductVariation productVariation;
  /**
   * Stores near the last location, as computed by refreshStoreList; null until the first refresh,
   * and getAvailableResults treats null as no stores.
   */
  private List storeResults2;
  ProductDetails productDetails;

  /**
   * Theme, variation and details travel in the arguments bundle so they come back with the
   * fragment; onCreateView reads the two parcelables back under the same keys.
   */
  public static ProductFindFragment newInstance(REITheme theme,
                                                ProductDetails productDetails,
                                                ProductVariation productVariation) {

    ProductFindFragment fragment = new ProductFindFragment();
    Bundle args = new Bundle();
    args.putSerializable("THEME", theme);

    args.putParcelable("PRODUCT_VARIATION", productVariation);
    args.putParcelable("PRODUCT_DETAILS", productDetails);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.product_find;
  }

  @Override
  protected ArrayAdapter getAdapter() {
    return new StoreSearchAdapter(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View page = super.onCreateView(inflater, container, savedInstanceState);

    productIconView = (ImageView) page.findViewById(R.id.productIcon);

    Bundle args = getArguments();
    productDetails = args.getParcelable("PRODUCT_DETAILS");
    productVariation = args.getParcelable("PRODUCT_VARIATION");

    ((TextView) page.findViewById(R.id.productName)).setText(productDetails.getTitle());

    // When the selected colour has no image, the placeholder is set at once; otherwise the
    // reference variant's URL goes to ImageLoadTask, with R.drawable.loading and that same
    // placeholder as its two drawables.
    ProductImage image = productDetails.getImageForColor(productVariation.getColorLabel());
    if (image != null) {
      String url = image.getVariantFullUrl(ImageVariant.REFERENCE);
      new ImageLoadTask(url,
          productIconView,
          R.drawable.loading,
          R.drawable.photo_coming_soon_60x60).executeOnThreadPool();
    } else {
      productIconView.setImageResource(R.drawable.photo_coming_soon_60x60);
    }

    String sizeAttr = productDetails.getSizeAttribute();
    // A product with no size attribute hides the size row; otherwise the row reads like "Size: M"
    // when the attribute is Size and the variation's size is M.
    if (sizeAttr == null) {
      page.findViewById(R.id.productSize).setVisibility(View.GONE);
    } else {
      StringBuilder buf = new StringBuilder();
      buf.append(sizeAttr).append(": ").append(productVariation.getSize());
      ((TextView) page.findViewById(R.id.productSize)).setText(buf.toString());
    }

    String colorAttr = productDetails.getColorAttribute();
    // Colour follows the same rule, with the variation's colour label as the value.
    if (colorAttr == null) {
      page.findViewById(R.id.productColor).setVisibility(View.GONE);
    } else {
      StringBuilder buf = new StringBuilder();
      buf.append(colorAttr).append(": ").append(productVariation.getColorLabel());
      ((TextView) page.findViewById(R.id.productColor)).setText(buf.toString());
    }

    StringBuilder price = new StringBuilder();
    price.append("Price: ").append(priceFormat.format(productVariation.getPrice()));
    ((TextView) page.findViewById(R.id.productPrice)).setText(price.toString());

    View showButton = page.findViewById(R.id.showAllStoresButton);
    // Both listeners are built with this fragment; the two buttons act as a toggle whose selected
    // states filterByAvailability and showAllStores keep in step.
    showButton.setOnClickListener(new ShowAllStoresListener(this));

    View filterButton = page.findViewById(R.id.filterStoresButton);
    filterButton.setOnClickListener(new FilterStoresListener(this));

    // Runs on the freshly inflated page, so this call only sets one button selected and clears
    // neither.
    updateFilterButtons(page);

    return page;
  }


  @Override
  public void onResume() {
    super.onResume();
    getActivity().setTitle("Find in Store");
  }

  @Override
  public void onPause() {
    super.onPause();
    cancelSearch();
  }

  /**
   * Each refresh replaces storeResults2 with the stores near lastLocation and makes the filter
   * button panel visible. The old task is cancelled before the new one is created with the new
   * results and this variation.
   */
  @Override
  protected void refreshStoreList() {
    storeResults2 = StoreLocator.findStoresNear(stores, this.lastLocation);
    getView().findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
    cancelSearch();
    searchTask = new StoreSearchTask(this, storeResults2, this.productVariation);
    searchTask.execute();
  }

  void updateFilterButtons(View page) {
    SharedPreferences prefs = getActivity().getSharedPreferences("store_search", Context.MODE_PRIVATE);
    // The default of false means a first visit shows all stores.
    boolean filterByAvailability = prefs.getBoolean("FILTER_BY_AVAILABILITY", false);
    if (filterByAvailability) {
      View filterButton = page.findViewById(R.id.filterStoresButton);
      filterButton.setSelected(true);
    } else {
      View showAllButton = page.findViewById(R.id.showAllStoresButton);
      showAllButton.setSelected(true);
    }
  }

  /**
   * Does nothing when no search is held; after cancelling it drops the reference, so a second call
   * is a no-op.
   */
  private void cancelSearch() {
    if (searchTask != null) {
      searchTask.cancel(true);
      searchTask = null;
    }
  }

  /**
   * Builds a new list of the results whose availability is AVAILABLE or LIMITED, keeping their
   * order and leaving storeResults2 untouched; for three results marked AVAILABLE, LIMITED and any
   * other value, it returns the first two.
   */
  List getAvailableResults() {
    List availables = new ArrayList();

    if (storeResults2 != null) {
      Iterator iter = storeResults2.iterator();
      while (iter.hasNext()) {
        StoreSearchResult sr = (StoreSearchResult) iter.next();
        if (sr.getAvailability() == ProductAvailability.AVAILABLE
            || sr.getAvailability() == ProductAvailability.LIMITED) {
          availables.add(sr);
        }
      }
    }
    return availables;
  }

  /**
   * Writes the preference first so a rebuilt page restores the filter, then shows the filtered
   * list and flips the two buttons' selection.
   */
  public void filterByAvailability() {
    SharedPreferences prefs = getActivity().getSharedPreferences("store_search", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("FILTER_BY_AVAILABILITY", true);
    PreferenceWriter.apply(editor);

    showStoreResults(getAvailableResults(), false);
    getView().findViewById(R.id.filterStoresButton).setSelected(true);
    getView().findViewById(R.id.showAllStoresButton).setSelected(false);
  }

  /**
   * Mirrors filterByAvailability: it stores false, shows the unfiltered storeResults2 and selects
   * the show-all button.
   */
  public void showAllStores() {
    SharedPreferences prefs = getActivity().getSharedPreferences("store_search", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("FILTER_BY_AVAILABILITY", false);
    PreferenceWriter.apply(editor);

    showStoreResults(storeResults2, false);
    getView().findViewById(R.id.filterStoresButton).setSelected(false);
    getView().findViewById(R.id.showAllStoresButton).setSelected(true);
  }

  @Override
  public Fragment getContentFragment() {
    return null;
  }

}
