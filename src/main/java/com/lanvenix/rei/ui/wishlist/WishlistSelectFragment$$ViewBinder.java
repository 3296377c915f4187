/*
 * ButterKnife binder for WishlistSelectFragment. It looks up five required views (the rows
 * container, its card wrapper, the empty-state text, the progress overlay and the floating action
 * button), casts each into the matching field, and sets every field to null on unbind. The
 * field-name strings are used only in the messages reported when a view is missing or has the
 * wrong type.
 */
package com.lanvenix.rei.ui.wishlist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvenix.rei.R;

public class WishlistSelectFragment$$ViewBinder<T extends WishlistSelectFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wishlist_rows, "field 'mListRowsLayout'");
        target.mListRowsLayout = finder.castView(view, R.id.wishlist_rows, "field 'mListRowsLayout'");
        view = finder.findRequiredView(source, R.id.wishlist_rows_wrapper, "field 'mListWrapperLayout'");
        target.mListWrapperLayout = finder.castView(view, R.id.wishlist_rows_wrapper, "field 'mListWrapperLayout'");
        view = finder.findRequiredView(source, R.id.wishlist_empty, "field 'mEmptyView'");
        target.mEmptyView = finder.castView(view, R.id.wishlist_empty, "field 'mEmptyView'");
        // The fragment's hideProgress checks this field for null after its fade, because unbind
        // can clear it first.
        view = finder.findRequiredView(source, R.id.progress_overlay, "field 'mProgressView'");
        target.mProgressView = finder.castView(view, R.id.progress_overlay, "field 'mProgressView'");
        // The fragment sets and clears this button's click listener in onResume and onPause.
        view = finder.findRequiredView(source, R.id.fab, "field 'mFabView'");
        target.mFabView = finder.castView(view, R.id.fab, "field 'mFabView'");
    }

    @Override public void unbind(T target) {
        target.mListRowsLayout = null;
        target.mListWrapperLayout = null;
        target.mEmptyView = null;
        target.mProgressView = null;
        target.mFabView = null;
    }
}
