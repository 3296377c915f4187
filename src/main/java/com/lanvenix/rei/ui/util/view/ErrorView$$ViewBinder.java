/*
 * ButterKnife binder for ErrorView. bind finds the four views by id in the source, fails if any is
 * missing, casts each to its field's type and stores it. unbind sets the same four fields back to
 * null.
 */
package com.lanvenix.rei.ui.util.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ErrorView$$ViewBinder<T extends ErrorView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblError, "field 'lblError'");
    target.lblError = finder.castView(view, R.id.lblError, "field 'lblError'");
    view = finder.findRequiredView(source, R.id.rlErrorMessage, "field 'rlErrorMessage'");
    target.rlErrorMessage = finder.castView(view, R.id.rlErrorMessage, "field 'rlErrorMessage'");
    view = finder.findRequiredView(source, R.id.imgError, "field 'imgError'");
    target.imgError = finder.castView(view, R.id.imgError, "field 'imgError'");
    view = finder.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    // viewDivider is declared as a plain View, so no cast is needed.
    target.viewDivider = view;
  }

  @Override public void unbind(T target) {
    target.lblError = null;
    target.rlErrorMessage = null;
    target.imgError = null;
    target.viewDivider = null;
  }
}
