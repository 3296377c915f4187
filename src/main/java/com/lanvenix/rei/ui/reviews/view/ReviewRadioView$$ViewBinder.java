/*
 * Binds a radio review field: the base title, error and image views first, then the radio group
 * and its two buttons cast into the field's members; unbind clears the base members and then these
 * three.
 */
package com.lanvenix.rei.ui.reviews.view;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ReviewRadioView$$ViewBinder<T extends ReviewRadioView> extends ReviewBaseView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder fills the shared title, error and image fields.
    super.bind(finder, target, source);

    target.mRadioGroup = finder.castView(finder.findRequiredView(source, R.id.review_field_radio_group, "field 'mRadioGroup'"), R.id.review_field_radio_group, "field 'mRadioGroup'");
    target.mYesButton = finder.castView(finder.findRequiredView(source, R.id.review_field_a, "field 'mYesButton'"), R.id.review_field_a, "field 'mYesButton'");
    target.mNoButton = finder.castView(finder.findRequiredView(source, R.id.review_field_b, "field 'mNoButton'"), R.id.review_field_b, "field 'mNoButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mRadioGroup = null;
    target.mYesButton = null;
    target.mNoButton = null;
  }
}
