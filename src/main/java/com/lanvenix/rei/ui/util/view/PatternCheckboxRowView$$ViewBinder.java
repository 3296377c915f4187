/*
 * Extends the base row binding by finding the required view with id control and assigning it to
 * mCheckboxView. unbind clears that field after the base row fields are cleared.
 */
package com.lanvenix.rei.ui.util.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class PatternCheckboxRowView$$ViewBinder<T extends PatternCheckboxRowView> extends PatternRowView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.control, "field 'mCheckboxView'");
    target.mCheckboxView = finder.castView(view, R.id.control, "field 'mCheckboxView'");
  }

  @Override public void unbind(final T target) {
    super.unbind(target);
    target.mCheckboxView = null;
  }
}
