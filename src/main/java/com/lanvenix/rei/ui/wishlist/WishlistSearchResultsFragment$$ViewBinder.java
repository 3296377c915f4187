/*
 * ButterKnife binder that looks up the title, results list and empty views as required views,
 * casts them into the fragment's fields, and sets those fields back to null on unbind.
 */
package com.lanvenix.rei.ui.wishlist;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class WishlistSearchResultsFragment$$ViewBinder<T extends WishlistSearchResultsFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wishlist_search_title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.wishlist_search_title, "field 'mTitleView'");
        view = finder.findRequiredView(source, R.id.searchResults, "field 'mResultsView'");
        target.mResultsView = finder.castView(view, R.id.searchResults, "field 'mResultsView'");
        // The empty view uses the platform id android.R.id.empty, the same id the fragment passes
        // to the list's setEmptyView.
        view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
        target.mEmptyView = finder.castView(view, android.R.id.empty, "field 'mEmptyView'");
    }

    @Override public void unbind(T target) {
        target.mTitleView = null;
        target.mResultsView = null;
        target.mEmptyView = null;
    }
}
