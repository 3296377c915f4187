/*
 * Connects ProgressButton's view fields to the child views of its inflated layout, acting as
 * ButterKnife's binder for that class. bind looks each view up by id in the source and stores it.
 * unbind clears the same ten fields, so the button no longer holds the views.
 */
package com.lanvenix.rei.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.ReiProgressView;

public class ProgressButton$$ViewBinder<T extends ProgressButton> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from the source, and castView throws if the view
   * is not of the field's type; the quoted field name appears in those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mContentView = finder.castView((View) finder.findRequiredView(source, R.id.progress_button_content, "field 'mContentView'"), R.id.progress_button_content, "field 'mContentView'");
    // Fields declared as plain View need no cast, so the found view is assigned directly.
    target.mSuccessContentView = finder.findRequiredView(source, R.id.progress_button_success_content, "field 'mSuccessContentView'");
    target.mCancelledContentView = finder.findRequiredView(source, R.id.progress_button_cancelled_content, "field 'mCancelledContentView'");
    target.mIconView = finder.castView((View) finder.findRequiredView(source, R.id.progress_button_icon, "field 'mIconView'"), R.id.progress_button_icon, "field 'mIconView'");
    target.mLabelView = finder.castView((View) finder.findRequiredView(source, R.id.progress_button_label, "field 'mLabelView'"), R.id.progress_button_label, "field 'mLabelView'");
    target.mSuccessIconView = finder.castView((View) finder.findRequiredView(source, R.id.progress_button_success_icon, "field 'mSuccessIconView'"), R.id.progress_button_success_icon, "field 'mSuccessIconView'");
    target.mSuccessLabelView = finder.castView((View) finder.findRequiredView(source, R.id.progress_button_success_label, "field 'mSuccessLabelView'"), R.id.progress_button_success_label, "field 'mSuccessLabelView'");
    target.mCancelledLabelView = finder.castView((View) finder.findRequiredView(source, R.id.progress_button_cancelled_label, "field 'mCancelledLabelView'"), R.id.progress_button_cancelled_label, "field 'mCancelledLabelView'");
    target.mProgressView = finder.castView((View) finder.findRequiredView(source, R.id.progress_button_progress, "field 'mProgressView'"), R.id.progress_button_progress, "field 'mProgressView'");
    target.mSuccessBackdropView = finder.findRequiredView(source, R.id.progress_button_success_backdrop, "field 'mSuccessBackdropView'");
  }

  /**
   * Clears every field that bind set; after this the button's view fields stay null until it is
   * bound again.
   */
  @Override public void unbind(final T target) {
    target.mContentView = null;
    target.mSuccessContentView = null;
    target.mCancelledContentView = null;
    target.mIconView = null;
    target.mLabelView = null;
    target.mSuccessIconView = null;
    target.mSuccessLabelView = null;
    target.mCancelledLabelView = null;
    target.mProgressView = null;
    target.mSuccessBackdropView = null;
  }
}
