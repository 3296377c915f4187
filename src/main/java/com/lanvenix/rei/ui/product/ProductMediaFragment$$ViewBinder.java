/*
 * Fills the six view fields of ProductMediaFragment from a layout and clears them again. bind
 * finds each view by its id, casts it to the field's type and stores it on the target. unbind sets
 * the same six fields back to null, so the fragment stops holding the views after its view is
 * destroyed. bind needs the inflated layout to be available, and the fragment's ButterKnife.unbind
 * call in onDestroyView leads here.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductMediaFragment$$ViewBinder<T extends ProductMediaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails when the id is not in the layout, and its message uses
    // the quoted field description.
    view = finder.findRequiredView(source, R.id.media_product_name, "field 'mProductName'");
    target.mProductName = finder.castView(view, R.id.media_product_name, "field 'mProductName'");
    view = finder.findRequiredView(source, R.id.media_images_label, "field 'mImagesLabel'");
    target.mImagesLabel = finder.castView(view, R.id.media_images_label, "field 'mImagesLabel'");
    view = finder.findRequiredView(source, R.id.media_images, "field 'mImageContainer'");
    target.mImageContainer = finder.castView(view, R.id.media_images, "field 'mImageContainer'");
    view = finder.findRequiredView(source, R.id.media_images_wrapper, "field 'mImagesWrapper'");
    target.mImagesWrapper = finder.castView(view, R.id.media_images_wrapper, "field 'mImagesWrapper'");
    view = finder.findRequiredView(source, R.id.media_videos, "field 'mVideoContainer'");
    target.mVideoContainer = finder.castView(view, R.id.media_videos, "field 'mVideoContainer'");
    view = finder.findRequiredView(source, R.id.media_videos_label, "field 'mVideosLabel'");
    target.mVideosLabel = finder.castView(view, R.id.media_videos_label, "field 'mVideosLabel'");
  }

  @Override public void unbind(T target) {
    target.mProductName = null;
    target.mImagesLabel = null;
    target.mImageContainer = null;
    target.mImagesWrapper = null;
    target.mVideoContainer = null;
    target.mVideosLabel = null;
  }
}
