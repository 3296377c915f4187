/*
 * Copies four views from a ChangeEmailDialog layout into the dialog's fields and later clears
 * them. bind looks each one up by resource id through ButterKnife's Finder and casts it to the
 * field's type. unbind nulls the same four fields, so the dialog must not read them after
 * unbinding.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ChangeEmailDialog$$ViewBinder<T extends ChangeEmailDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from source, and the quoted text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.email_dialog_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.email_dialog_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.email_dialog_notice, "field 'mNoticeView'");
    target.mNoticeView = finder.castView(view, R.id.email_dialog_notice, "field 'mNoticeView'");
    view = finder.findRequiredView(source, R.id.email_dialog_info, "field 'mInfoView'");
    target.mInfoView = finder.castView(view, R.id.email_dialog_info, "field 'mInfoView'");
    view = finder.findRequiredView(source, R.id.email_dialog_email, "field 'mEmailView'");
    target.mEmailView = finder.castView(view, R.id.email_dialog_email, "field 'mEmailView'");
  }

  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.mNoticeView = null;
    target.mInfoView = null;
    target.mEmailView = null;
  }
}
