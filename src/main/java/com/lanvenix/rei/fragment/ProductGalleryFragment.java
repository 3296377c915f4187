/*
 * Shows a product's images as swipeable high-resolution pages in a ViewPager, opened at the index
 * given to newInstance. onCreateView takes the page size from the display through getPageSize,
 * hands it with the product to ProductGalleryAdapter, and attaches a ReviewPageChangeListener
 * built with this fragment.
 */
package com.lanvenix.rei.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage.ImageVariant;
import com.lanvenix.rei.ui.ProductGalleryAdapter;

public class ProductGalleryFragment extends REIFragment implements FragmentCallbacks {

  ViewPager pager;
  private ProductGalleryAdapter pagerAdapter;

  public static ProductGalleryFragment newInstance(int startingImage, ProductDetails productDetails) {

    ProductGalleryFragment fragment = new ProductGalleryFragment();
    Bundle data = new Bundle();
    data.putInt("IMAGE_INDEX", startingImage);
    data.putParcelable("PRODUCT_DETAILS", productDetails);
    fragment.setArguments(data);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Computed before anything else because the adapter is constructed with these dimensions.
    Point pageSize = getPageSize();

    View content = inflater.inflate(R.layout.gallery, container, false);

    Bundle args = getArguments();
    ProductDetails productDetails = args.getParcelable("PRODUCT_DETAILS");

    pagerAdapter = new ProductGalleryAdapter(productDetails,
        ImageVariant.HIGH_RES, pageSize.x, pageSize.y);

    pager = (ViewPager) content.findViewById(R.id.pager);
    pager.setAdapter(pagerAdapter);
    pager.setPageMargin((int) getResources().getDimension(R.dimen.productGalleryPageMargin));

    // A missing index falls back to the first image.
    int startingImageIndex = args.getInt("IMAGE_INDEX", 0);
    pager.setCurrentItem(startingImageIndex);

    pager.setOnPageChangeListener(new ReviewPageChangeListener(this));
    return content;
  }

  @Override
  public void onResume() {
    super.onResume();
    getActivity().setTitle("Photos");
  }

  @Override
  public Fragment getContentFragment() {
    return null;
  }

  /**
   * TargetApi only silences the API-level lint check on getSize; at runtime the version check
   * keeps older devices on getWidth and getHeight.
   */
  @TargetApi(13)
  private Point getPageSize() {
    Activity activity = getActivity();
    Display display = activity.getWindowManager().getDefaultDisplay();

    // A single page is slightly larger than the entire screen. This gets the scaled
    // dimensions, rounded down to a multiple of 100
    Point point = new Point();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      display.getSize(point);
    } else {
      point.x = display.getWidth();
      point.y = display.getHeight();
    }

    // The cast truncates before the integer division, so a 1080 by 1920 screen gives 1404 and then
    // 1400 wide, and 2496 and then 2400 high.
    point.x = (int) (point.x * 1.3) / 100 * 100;
    point.y = (int) (point.y * 1.3) / 100 * 100;
    return point;
  }
}
