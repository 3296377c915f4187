/*
 * Extends the base row binding by finding the required view with id imgChecked and assigning it to
 * the imgChecked field. unbind clears that field after the base row fields are cleared.
 */
package com.lanvenix.rei.ui.util.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class PatternRadioRowView$$ViewBinder<T extends PatternRadioRowView> extends PatternRowView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.imgChecked, "field 'imgChecked'");
    target.imgChecked = finder.castView(view, R.id.imgChecked, "field 'imgChecked'");
  }

  @Override public void unbind(final T target) {
    super.unbind(target);
    target.imgChecked = null;
  }
}
