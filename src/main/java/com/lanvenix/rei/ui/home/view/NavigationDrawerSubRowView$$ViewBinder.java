/*
 * Fills a sub row's indicator and label fields from the source and nulls them on unbind, the same
 * way as the row binder but without an icon.
 */
package com.lanvenix.rei.ui.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class NavigationDrawerSubRowView$$ViewBinder<T extends NavigationDrawerSubRowView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type makes the find or the cast throw, naming the field
    // in the message.
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.label, "field 'mLabel'");
    target.mLabel = finder.castView(view, R.id.label, "field 'mLabel'");
  }

  /**
   * Nulls the fields; they stay null until the next bind.
   */
  @Override public void unbind(T target) {
    target.mIndicator = null;
    target.mLabel = null;
  }
}
