/*
 * Binds the WebView with id webview into the fragment's mWebView field and sets the field to null
 * on unbind. findRequiredView fails if the layout lacks that view.
 */
package com.lanvenix.rei.ui.login;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class RecaptchaWebviewFragment$$ViewBinder<T extends RecaptchaWebviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = (WebView) finder.castView(view, R.id.webview, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
