/*
 * Attaches a debouncing click listener to the target view itself that calls its onClick. unbind
 * has nothing to clear, since no fields are bound.
 */
package com.lanvenix.rei.ui.product.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ProductProp65MessageView$$ViewBinder<T extends com.lanvenix.rei.ui.product.view.ProductProp65MessageView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
