/*
 * Looks up the row's icon, indicator and label views in the source and stores them in the target
 * row's fields, then nulls those fields on unbind. ButterKnife calls bind when the row binds
 * itself.
 */
package com.lanvenix.rei.ui.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class NavigationDrawerRowView$$ViewBinder<T extends NavigationDrawerRowView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source, and the quoted field text goes
    // into that error message.
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.label, "field 'mLabel'");
    target.mLabel = finder.castView(view, R.id.label, "field 'mLabel'");
  }

  /**
   * Drops the view references; they stay null until the next bind.
   */
  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mIndicator = null;
    target.mLabel = null;
  }
}
