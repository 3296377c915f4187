/*
 * Connects the fragment to its list: bind looks up the view with the order history list id, casts
 * it and stores it in mHistoryList, and unbind sets that field back to null.
 */
package com.lanvenix.rei.ui.order;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

// Generated code from Butter Knife. Do not modify!
public class OrderHistoryFragment$$ViewBinder<T extends OrderHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the quoted field name goes into that
    // error message.
    view = finder.findRequiredView(source, R.id.order_history_list, "field 'mHistoryList'");
    target.mHistoryList = finder.castView(view, R.id.order_history_list, "field 'mHistoryList'");
  }

  @Override public void unbind(T target) {
    target.mHistoryList = null;
  }
}
