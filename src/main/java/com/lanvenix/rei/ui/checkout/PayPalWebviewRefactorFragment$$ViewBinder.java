/*
 * Connects the PayPal fragment's three view fields to its layout. bind looks up each id in the
 * source, casts it to the field's type and assigns it. unbind nulls the same fields so the
 * fragment keeps no views after teardown.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.checkout.view.CheckoutSummaryOverlayView;

public class PayPalWebviewRefactorFragment$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.PayPalWebviewRefactorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, naming the quoted field in
    // its error.
    view = finder.findRequiredView(source, R.id.summary, "field 'mOverlay'");
    target.mOverlay = (CheckoutSummaryOverlayView) finder.castView(view, R.id.summary, "field 'mOverlay'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebview'");
    target.mWebview = (WebView) finder.castView(view, R.id.webview, "field 'mWebview'");
    view = finder.findRequiredView(source, R.id.webview_wrapper, "field 'mWebviewWrapper'");
    target.mWebviewWrapper = (FrameLayout) finder.castView(view, R.id.webview_wrapper, "field 'mWebviewWrapper'");
  }

  @Override public void unbind(T target) {
    target.mOverlay = null;
    target.mWebview = null;
    target.mWebviewWrapper = null;
  }
}
