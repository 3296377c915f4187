/*
 * Looks up the three views of a ProductShippingDetailsFragment by id and stores them in its
 * fields, then nulls those fields on unbind. findRequiredView fails when the layout lacks an id,
 * and the quoted field name goes into that failure message.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductShippingDetailsFragment$$ViewBinder<T extends ProductShippingDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shipping_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.shipping_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.shipping_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.shipping_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.shipping_product_name, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.shipping_product_name, "field 'mTitle'");
  }

  @Override
  public void unbind(T target) {
    // Called through ButterKnife.unbind in the fragment's onDestroyView.
    target.mWebView = null;
    target.mProgress = null;
    target.mTitle = null;
  }
}
