/*
 * Connects each annotated field of the wishlist home screen's view holder to a view in an inflated
 * layout, and later releases them. bind runs when the holder is constructed over the fragment's
 * root view. unbind runs when that view is destroyed, so the two must be called in that order for
 * each view.
 */
package com.lanvenix.rei.ui.wishlist;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvenix.rei.R;

/**
 * The binder is typed to the holder class so each assignment writes straight into its
 * package-visible fields. Any field added to the holder needs a matching lookup here and a
 * matching reset in unbind.
 */
public class WishlistHomeFragment$ViewHolder$$ViewBinder<T extends WishlistHomeFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails if the id is absent from source, and castView fails if the view is
    // not of the field's type. The quoted field name appears in that failure message.
    target.mLoginButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.loginBtn, "field 'mLoginButton'"), R.id.loginBtn, "field 'mLoginButton'");
    target.mLoginLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wishlist_login, "field 'mLoginLayout'"), R.id.wishlist_login, "field 'mLoginLayout'");
    target.mUserListsEmpty = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.wishlist_user_lists_empty, "field 'mUserListsEmpty'"), R.id.wishlist_user_lists_empty, "field 'mUserListsEmpty'");
    target.mUserListsRows = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wishlist_user_lists_rows, "field 'mUserListsRows'"), R.id.wishlist_user_lists_rows, "field 'mUserListsRows'");
    // Fields declared as plain View skip the cast step and take the found view as is.
    target.mUserListsWrapper = (View) finder.findRequiredView(source, R.id.wishlist_user_lists_wrapper, "field 'mUserListsWrapper'");
    target.mUserLists = (View) finder.findRequiredView(source, R.id.wishlist_user_lists, "field 'mUserLists'");
    target.mSearchButton = (View) finder.findRequiredView(source, R.id.wishlist_search, "field 'mSearchButton'");
    target.mBookmarkRows = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wishlist_bookmark_rows, "field 'mBookmarkRows'"), R.id.wishlist_bookmark_rows, "field 'mBookmarkRows'");
    target.mBookmarkWrapper = (View) finder.findRequiredView(source, R.id.wishlist_bookmark_wrapper, "field 'mBookmarkWrapper'");
    target.mCreateButton = (FloatingActionButton) finder.castView((View) finder.findRequiredView(source, R.id.wishlist_create, "field 'mCreateButton'"), R.id.wishlist_create, "field 'mCreateButton'");
    target.mProgress = (View) finder.findRequiredView(source, R.id.wishlist_progress_overlay, "field 'mProgress'");
  }

  @Override
  public void unbind(final T target) {
    // Clearing every field lets the destroyed view hierarchy be released even while the holder
    // object itself is still referenced by the fragment.
    target.mLoginButton = null;
    target.mLoginLayout = null;
    target.mUserListsEmpty = null;
    target.mUserListsRows = null;
    target.mUserListsWrapper = null;
    target.mUserLists = null;
    target.mSearchButton = null;
    target.mBookmarkRows = null;
    target.mBookmarkWrapper = null;
    target.mCreateButton = null;
    target.mProgress = null;
  }
}
