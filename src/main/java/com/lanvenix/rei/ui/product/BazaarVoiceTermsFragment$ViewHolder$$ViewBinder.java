/*
 * bind looks up the web view and the cancel and accept buttons by id and casts each to its field's
 * type; unbind clears the same three fields.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * ButterKnife 7 binder of BazaarVoiceTermsFragment.ViewHolder, in the form its processor writes (the build runs no processor).
 */
public class BazaarVoiceTermsFragment$ViewHolder$$ViewBinder<T extends BazaarVoiceTermsFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.terms_webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.terms_webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.terms_cancel_button, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.terms_cancel_button, "field 'cancelButton'");
    view = finder.findRequiredView(source, R.id.terms_accept_button, "field 'acceptButton'");
    target.acceptButton = finder.castView(view, R.id.terms_accept_button, "field 'acceptButton'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields lets the views be collected once the holder outlives its layout.
    target.webview = null;
    target.cancelButton = null;
    target.acceptButton = null;
  }
}
