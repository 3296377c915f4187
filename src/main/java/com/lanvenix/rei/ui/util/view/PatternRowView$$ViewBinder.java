/*
 * Binds the eight child views of a PatternRowView into its package-private fields and clears them
 * again on unbind. Each view is looked up by id in the source, then cast to the field's type. The
 * quoted field name goes into ButterKnife's error message when a required view is missing or has
 * the wrong type.
 */
package com.lanvenix.rei.ui.util.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class PatternRowView$$ViewBinder<T extends com.lanvenix.rei.ui.util.view.PatternRowView> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs when PatternRowView calls ButterKnife.bind(this), so source is the row itself and every
   * id must exist in the inflated include_pattern_row layout or the bind fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.primary, "field 'mPrimaryTextView'");
    target.mPrimaryTextView = finder.castView(view, R.id.primary, "field 'mPrimaryTextView'");
    view = finder.findRequiredView(source, R.id.secondary, "field 'mSecondaryTextView'");
    target.mSecondaryTextView = finder.castView(view, R.id.secondary, "field 'mSecondaryTextView'");
    view = finder.findRequiredView(source, R.id.tertiary, "field 'mTertiaryTextView'");
    target.mTertiaryTextView = finder.castView(view, R.id.tertiary, "field 'mTertiaryTextView'");
    view = finder.findRequiredView(source, R.id.hint, "field 'mHintTextView'");
    target.mHintTextView = finder.castView(view, R.id.hint, "field 'mHintTextView'");
    view = finder.findRequiredView(source, R.id.error, "field 'mErrorTextView'");
    target.mErrorTextView = finder.castView(view, R.id.error, "field 'mErrorTextView'");
    view = finder.findRequiredView(source, R.id.required, "field 'mRequiredTextView'");
    target.mRequiredTextView = finder.castView(view, R.id.required, "field 'mRequiredTextView'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mIconView'");
    target.mIconView = finder.castView(view, R.id.icon, "field 'mIconView'");
    view = finder.findRequiredView(source, R.id.rlContainer, "field 'rlContainer'");
    target.rlContainer = finder.castView(view, R.id.rlContainer, "field 'rlContainer'");
  }

  /**
   * Nulls each of the eight fields that bind set, so the target drops its references to the child
   * views.
   */
  @Override public void unbind(T target) {
    target.mPrimaryTextView = null;
    target.mSecondaryTextView = null;
    target.mTertiaryTextView = null;
    target.mHintTextView = null;
    target.mErrorTextView = null;
    target.mRequiredTextView = null;
    target.mIconView = null;
    target.rlContainer = null;
  }
}
