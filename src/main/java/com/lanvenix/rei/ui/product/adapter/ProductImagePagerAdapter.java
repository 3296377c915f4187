/*
 * Builds ViewPager pages that each show one product image in a zoomable SubsamplingScaleImageView.
 * instantiateItem pads the view, sets a placeholder, has Glide download the large image variant at
 * the width and height given to the constructor, and adds the view to the container. The view is
 * also the page object, so destroyItem removes it directly and isViewFromObject matches it by
 * identity.
 */
package com.lanvenix.rei.ui.product.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.product.ProductImage;
import com.lanvenix.rei.ui.util.view.PhotoImageTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductImagePagerAdapter extends PagerAdapter {

    private final List<ProductImage> images;

    private final int imageWidth;
    private final int imageHeight;

    public ProductImagePagerAdapter(List<ProductImage> images, int desiredWidth, int desiredHeight) {
        // Copied so later changes to the caller's list do not alter the page count or the pages.
        this.images = new ArrayList<>(images);
        imageWidth = desiredWidth;
        imageHeight = desiredHeight;
    }

    /**
     * object is the view that instantiateItem returned and added, so it is removed from the
     * container as it is.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }


    /*
     * Creates a page showing the large variant of a product image.
     */
    @Override
    @SuppressLint("CheckResult")
    public Object instantiateItem(View container, int position) {

        SubsamplingScaleImageView view = new SubsamplingScaleImageView(container.getContext());
        int padding = container.getResources().getDimensionPixelSize(R.dimen.spacing_medium);

        String imageUrl = images.get(position).getImageUrl(ProductImage.ImageVariant.LARGE, imageWidth, imageHeight);

        view.setPadding(padding, padding, padding, padding);
        view.setImage(ImageSource.resource(R.drawable.height_full));

        // downloadOnly makes Glide deliver the image as a File, which is handed to
        // PhotoImageTarget; the CacheKeys signature keeps a cached file in use only while that key
        // is unchanged.
        RequestBuilder<File> requestBuilder = Glide.with(view.getContext())
                .downloadOnly();

        requestBuilder.load(imageUrl);
        requestBuilder = requestBuilder.signature(CacheKeys.dailyCacheKey());
        requestBuilder.into(new PhotoImageTarget(view, null));


        view.setContentDescription(container.getResources().getString(R.string.product_image_content_description));

        // MATCH_PARENT in both directions makes each page fill the pager.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setTag(position);

        ((ViewGroup)container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
