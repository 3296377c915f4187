/*
 * Binds the divider and the radio row of the shipping method view holder by id, casting only the
 * row. Both are cleared on unbind so the holder keeps no views.
 */
package com.lanvenix.rei.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class ShippingMethodAdapter$ViewHolder$$ViewBinder<T extends ShippingMethodAdapter$ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, com.lanvenix.rei.R.id.divider, "field 'mDivider'");
        target.mDivider = view;
        view = finder.findRequiredView(source, com.lanvenix.rei.R.id.shipping_method_row, "field 'mRow'");
        target.mRow = finder.castView(view, com.lanvenix.rei.R.id.shipping_method_row, "field 'mRow'");
    }

    @Override
    public void unbind(T target) {
        target.mDivider = null;
        target.mRow = null;
    }
}
