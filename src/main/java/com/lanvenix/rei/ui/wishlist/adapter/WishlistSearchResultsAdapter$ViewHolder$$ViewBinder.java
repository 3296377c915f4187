/*
 * Binds the title text view and the rows container of a WishlistSearchResultsAdapter.ViewHolder
 * from the given source, failing when either view is absent.
 */
package com.lanvenix.rei.ui.wishlist.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class WishlistSearchResultsAdapter$ViewHolder$$ViewBinder<T extends WishlistSearchResultsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.wishlist_user_lists_rows, "field 'mUserListsRows'");
    target.mUserListsRows = finder.castView(view, R.id.wishlist_user_lists_rows, "field 'mUserListsRows'");
  }

  /**
   * Clears both fields so the holder stops referencing the views.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mUserListsRows = null;
  }
}
