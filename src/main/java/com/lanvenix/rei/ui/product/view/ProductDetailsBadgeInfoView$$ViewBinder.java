/*
 * Makes the badge info view its own click target, with a debouncing listener that forwards taps to
 * onClick. unbind leaves the listener in place, and the view drops it on detach.
 */
package com.lanvenix.rei.ui.product.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ProductDetailsBadgeInfoView$$ViewBinder<T extends ProductDetailsBadgeInfoView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onClick();
            }
        });
    }

    @Override public void unbind(T target) {
    }
}
