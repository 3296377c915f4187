/*
 * Connects the shipping address fragment's fields to its layout. bind finds five required views by
 * id and casts each to its field's type. It also registers a debouncing listener on the
 * new-address button, so a click calls onNewAddressClicked. unbind sets the five fields back to
 * null, so the fragment no longer holds views from a destroyed layout.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvenix.rei.R;

public class CheckoutShippingAddressRefactorFragment$$ViewBinder<T extends CheckoutShippingAddressRefactorFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // Each required lookup fails with its field description if the id is missing from the
        // inflated layout.
        target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
        target.mAddressContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.container_addresses, "field 'mAddressContainer'"), R.id.container_addresses, "field 'mAddressContainer'");
        target.mErrorText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.error_text, "field 'mErrorText'"), R.id.error_text, "field 'mErrorText'");
        target.mProgressView = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.progress_overlay, "field 'mProgressView'"), R.id.progress_overlay, "field 'mProgressView'");
        View view;
        // One lookup serves both the field and the click handler, so its description names both
        // uses.
        view = (View) finder.findRequiredView(source, R.id.new_address_row, "field 'mNewAddressButton' and method 'onNewAddressClicked'");
        target.mNewAddressButton = (FloatingActionButton) finder.castView(view, R.id.new_address_row, "field 'mNewAddressButton'");
        // DebouncingOnClickListener collapses rapid repeated clicks into a single call of
        // onNewAddressClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onNewAddressClicked();
            }
        });
    }

    /**
     * Only the fields are cleared here; the click listener stays attached to the view.
     */
    @Override public void unbind(T target) {
        target.mTitle = null;
        target.mAddressContainer = null;
        target.mErrorText = null;
        target.mProgressView = null;
        target.mNewAddressButton = null;
    }
}
