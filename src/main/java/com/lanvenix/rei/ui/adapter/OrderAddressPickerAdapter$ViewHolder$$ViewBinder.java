/*
 * Binds the radio row and its divider for the address picker's view holder and clears both on
 * unbind. The divider is assigned as a plain View, so it needs no cast.
 */
package com.lanvenix.rei.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class OrderAddressPickerAdapter$ViewHolder$$ViewBinder<T extends OrderAddressPickerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.shipping_address_row, "field 'mRowView'");
        target.mRowView = finder.castView(view, R.id.shipping_address_row, "field 'mRowView'");
        view = finder.findRequiredView(source, R.id.divider, "field 'mRowDivider'");
        target.mRowDivider = view;
    }

    @Override
    public void unbind(T target) {
        target.mRowView = null;
        target.mRowDivider = null;
    }
}
