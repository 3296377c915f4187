/*
 * Fills ReviewTagView's tag container field from the inflated layout after the parent binder runs,
 * failing with the field name if the id is missing, and sets it back to null on unbind.
 */
package com.lanvenix.rei.ui.reviews.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ReviewTagView$$ViewBinder<T extends ReviewTagView> extends ReviewBaseView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.review_field_tag_group_container, "field 'mTagContainer'");
    target.mTagContainer = finder.castView(view, R.id.review_field_tag_group_container, "field 'mTagContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mTagContainer = null;
  }
}
