/*
 * Connects OrderHistorySearchFragment to its layout: bind finds the view with the search container
 * id, casts it to the field's LinearLayout type and stores it in mContainerView, and unbind sets
 * that field back to null.
 */
package com.lanvenix.rei.ui.order;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

// Generated code from Butter Knife. Do not modify!
public class OrderHistorySearchFragment$$ViewBinder<T extends OrderHistorySearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_history_search_container, "field 'mContainerView'");
    target.mContainerView = finder.castView(view, R.id.order_history_search_container, "field 'mContainerView'");
  }

  @Override public void unbind(T target) {
    target.mContainerView = null;
  }
}
