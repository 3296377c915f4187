/*
 * Fills ReviewSliderView's six bound view fields from the inflated layout after the parent binder
 * has filled the base fields, and clears them again in unbind. Each lookup goes through
 * findRequiredView, so a missing id fails during bind with the quoted field name in the message.
 * castView then casts the found view to the field's declared type.
 */
package com.lanvenix.rei.ui.reviews.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ReviewSliderView$$ViewBinder<T extends ReviewSliderView> extends ReviewBaseView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds the inherited fields first, so the subclass fields are set on a target
    // whose base views are already present.
    super.bind(finder, target, source);
    View view;
    // A view is read and cast again for each field, and only that field's id and name are passed
    // in, so any error names the field that failed.
    view = finder.findRequiredView(source, R.id.review_field_slider, "field 'mSlider'");
    target.mSlider = finder.castView(view, R.id.review_field_slider, "field 'mSlider'");
    view = finder.findRequiredView(source, R.id.review_field_slider_label, "field 'mSliderLabel'");
    target.mSliderLabel = finder.castView(view, R.id.review_field_slider_label, "field 'mSliderLabel'");
    view = finder.findRequiredView(source, R.id.review_field_slider_placeholder, "field 'mLabelPlaceholder'");
    target.mLabelPlaceholder = finder.castView(view, R.id.review_field_slider_placeholder, "field 'mLabelPlaceholder'");
    view = finder.findRequiredView(source, R.id.slider_legend_container, "field 'mLegendContainer'");
    target.mLegendContainer = finder.castView(view, R.id.slider_legend_container, "field 'mLegendContainer'");
    view = finder.findRequiredView(source, R.id.slider_min_label, "field 'mMinLabel'");
    target.mMinLabel = finder.castView(view, R.id.slider_min_label, "field 'mMinLabel'");
    view = finder.findRequiredView(source, R.id.slider_max_label, "field 'mMaxLabel'");
    target.mMaxLabel = finder.castView(view, R.id.slider_max_label, "field 'mMaxLabel'");
  }

  @Override public void unbind(T target) {
    // Mirrors bind: the parent clears its fields, then the six slider fields are set to null so
    // the target holds no reference to the old views.
    super.unbind(target);
    target.mSlider = null;
    target.mSliderLabel = null;
    target.mLabelPlaceholder = null;
    target.mLegendContainer = null;
    target.mMinLabel = null;
    target.mMaxLabel = null;
  }
}
