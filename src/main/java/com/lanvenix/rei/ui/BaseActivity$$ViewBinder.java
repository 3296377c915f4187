/*
 * Copies the toolbar, its title view and the centre logo from the source layout into a
 * BaseActivity's fields, and unbind sets all three back to null.
 */
package com.lanvenix.rei.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class BaseActivity$$ViewBinder<T extends com.lanvenix.rei.ui.BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails binding with the quoted field description when the id is absent, so
    // the layout must contain all three views; castView then converts each one to its field's
    // type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitleView'");
    target.mToolbarTitleView = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitleView'");
    view = finder.findRequiredView(source, R.id.imgREICenterLogo, "field 'imgREICenterLogo'");
    target.imgREICenterLogo = finder.castView(view, R.id.imgREICenterLogo, "field 'imgREICenterLogo'");
  }

  @Override public void unbind(T target) {
    // Clears exactly the fields bind set, so a subclass binder that calls super.unbind covers
    // these too.
    target.mToolbar = null;
    target.mToolbarTitleView = null;
    target.imgREICenterLogo = null;
  }
}
