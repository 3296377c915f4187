/*
 * Shows a product's images in a swipeable pager, starting at the index passed to newInstance. Each
 * page is sized from the screen dimensions rounded down to 100-pixel steps. After a swipe settles,
 * a page listener resets the zoom of the pages on either side of the current one. The listener and
 * adapter are detached in onDestroyView.
 */
package com.lanvenix.rei.ui.product;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductImage;
import com.lanvenix.rei.ui.product.adapter.ProductImagePagerAdapter;

import java.util.ArrayList;

public class ProductGalleryFragment extends ProductFragment {

    private ViewPager pager;

    /**
     * Before API 13 the display's width and height getters are used instead of getSize.
     */
    @TargetApi(13)
    private Point getScreenSize() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        // Round both dimensions down to a multiple of 100 pixels
        size.x *= 1.0;
        // Integer division drops the remainder, for example 1080 x 1920 becomes 1000 x 1900.
        size.x = (size.x / 100) * 100;

        size.y *= 1.0;
        size.y = (size.y / 100) * 100;

        return size;
    }

    /**
     * Stores the product under the same key ProductFragment.onCreate reads, so productDetails is
     * set before onCreateView uses it.
     */
    public static ProductGalleryFragment newInstance(int pos, ProductDetails productDetails) {

        ProductGalleryFragment fragment = new ProductGalleryFragment();
        Bundle args = new Bundle();
        args.putInt("IMAGE_INDEX", pos);
        args.putParcelable("KEY_PRODUCT_DETAILS", productDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Point screenSize = getScreenSize();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        ArrayList<ProductImage> images = productDetails.getImages();
        // Starts at the first image when no index was given.
        int pos = bundle.getInt("IMAGE_INDEX", 0);

        ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(images, screenSize.x, screenSize.y);
        pager = (ViewPager)v.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setPageMargin((int) getResources().getDimension(R.dimen.productGalleryPageMargin));
        pager.setCurrentItem(pos);
        pager.setOnPageChangeListener(new PageChangeListener());
        return v;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener and adapter stops the pager from referring to this fragment's
        // listener and pages after the view is gone.
        super.onDestroyView();
        pager.setOnPageChangeListener(null);
        pager.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Screen tracking is skipped while the fragment is not visible.
        if(!isVisible()) {
            return;
        }

        setScreenName("Photos");
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private void resetImageZoom(SubsamplingScaleImageView imageView) {
            if (imageView != null) {
                imageView.resetScaleAndCenter();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        // When scrolling settles, reset the zoom of the pages next to the current one
        @Override
        public void onPageScrollStateChanged(int state) {
            if(state == ViewPager.SCROLL_STATE_IDLE) {
                int currentItem = pager.getCurrentItem();
                SubsamplingScaleImageView leftImageView = (SubsamplingScaleImageView) pager.findViewWithTag(currentItem - 1);
                SubsamplingScaleImageView rightImageView = (SubsamplingScaleImageView) pager.findViewWithTag(currentItem + 1);
                resetImageZoom(leftImageView);
                resetImageZoom(rightImageView);
            }
        }

        @Override
        public void onPageSelected(int position) {}
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_product_gallery;
    }

}
