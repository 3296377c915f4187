/*
 * Adds the activity's DrawerLayout to the toolbar binding; super.bind runs first, so toolbar
 * fields are set before the drawer.
 */
package com.lanvenix.rei.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class DrawerNavigationActivity$$ViewBinder<T extends com.lanvenix.rei.ui.DrawerNavigationActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    // Like the toolbar views, drawer_layout is required, so binding fails when the layout lacks
    // it.
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Cleared after super.unbind, the reverse of bind's order.
    target.mDrawerLayout = null;
  }
}
