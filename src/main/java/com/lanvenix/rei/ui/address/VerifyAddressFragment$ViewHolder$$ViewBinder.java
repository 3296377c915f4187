/*
 * Binds VerifyAddressFragment.ViewHolder's six view fields from a source through ButterKnife's
 * Finder, and attaches debouncing click listeners to the two address rows that call the holder's
 * click methods. findRequiredView fails when a view is missing, and the description strings name
 * the field in that error. unbind nulls the fields again.
 */
package com.lanvenix.rei.ui.address;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRadioRowView;

public class VerifyAddressFragment$ViewHolder$$ViewBinder<T extends VerifyAddressFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mUnableToConfirm = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.verify_address_unable_to_confirm, "field 'mUnableToConfirm'"), R.id.verify_address_unable_to_confirm, "field 'mUnableToConfirm'");
        target.mSuggestionNotice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.verify_address_suggestion_notice, "field 'mSuggestionNotice'"), R.id.verify_address_suggestion_notice, "field 'mSuggestionNotice'");
        // The user-address row is stored in the field and also receives a click listener, so one
        // lookup serves both.
        View view = (View) finder.findRequiredView(source, R.id.verify_address_user_address, "field 'mUserAddress' and method 'onUserAddressClicked'");
        target.mUserAddress = (PatternRadioRowView) finder.castView(view, R.id.verify_address_user_address, "field 'mUserAddress'");
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a double
        // tap runs onUserAddressClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUserAddressClicked();
            }
        });
        // The view variable is reused for the suggested-address row, which is wired the same way.
        view = (View) finder.findRequiredView(source, R.id.verify_address_corrected_address, "field 'mSuggestedAddress' and method 'onSuggestedAddressClicked'");
        target.mSuggestedAddress = (PatternRadioRowView) finder.castView(view, R.id.verify_address_corrected_address, "field 'mSuggestedAddress'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSuggestedAddressClicked();
            }
        });
        target.mSelectButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.verify_address_select_button, "field 'mSelectButton'"), R.id.verify_address_select_button, "field 'mSelectButton'");
        target.mEditAddressButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.editAddressButton, "field 'mEditAddressButton'"), R.id.editAddressButton, "field 'mEditAddressButton'");
    }

    @Override
    public void unbind(T target) {
        target.mUnableToConfirm = null;
        target.mSuggestionNotice = null;
        target.mUserAddress = null;
        target.mSuggestedAddress = null;
        target.mSelectButton = null;
        target.mEditAddressButton = null;
    }
}
