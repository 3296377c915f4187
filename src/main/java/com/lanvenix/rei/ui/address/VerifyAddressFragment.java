/*
 * Shows the result of checking an address and lets the user pick either the address they entered
 * or the suggested one. newInstance puts the AddressScrubResult in the arguments, and onCreate
 * reads it back. onViewCreated creates the ViewHolder, and bindViews sets the rows, notices and
 * buttons. Tapping a row checks it, unchecks the other and enables Select. Select stamps a scrub
 * status on the chosen address, posts an OrderAddressEvent, and then either calls the activity's
 * Callback or pops back to an EditAddressFragment with the address.
 */
package com.lanvenix.rei.ui.address;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.OrderAddressEvent;
import com.lanvenix.rei.model.checkout.AddressScrubResult;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.util.view.PatternRadioRowView;

public class VerifyAddressFragment extends ThemeableFragment {
    /**
     * The suggested address wins if both rows are checked. When neither is checked, nothing is
     * posted.
     */
    private final View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderAddress address = null;
            if (VerifyAddressFragment.this.viewHolder.mSuggestedAddress.isChecked()) {
                address = VerifyAddressFragment.this.scrubResult.getScrubbedAddress();
                address.setScrubStatus(CheckoutAddress.ScrubStatus.SCRUBBED_ADDRESS);
            } else if (VerifyAddressFragment.this.viewHolder.mUserAddress.isChecked()) {
                address = VerifyAddressFragment.this.scrubResult.getUserEnteredAddress();
                address.setScrubStatus(CheckoutAddress.ScrubStatus.USER_ADDRESS);
            }
            if (address != null) {
                ReiApplication.getAppState().post(new OrderAddressEvent(address));
                if (VerifyAddressFragment.this.getCallback() != null) {
                    VerifyAddressFragment.this.getCallback().onAddressSelected(address);
                } else {
                    // Pops this fragment first, then looks for an EditAddressFragment in the
                    // activity and gives it the chosen address.
                    try {
                        VerifyAddressFragment.this.popBackStack();
                        Fragment editFragment = VerifyAddressFragment.this.getBaseActivity().findFragmentByClass(EditAddressFragment.class);
                        if (editFragment instanceof EditAddressFragment) {
                            ((EditAddressFragment) editFragment).setAddress(address);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }
    };
    /**
     * Attached to the edit button. It returns to the previous screen through the activity's back
     * handling.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VerifyAddressFragment.this.getActivity().onBackPressed();
        }
    };
    /**
     * Read from the arguments in onCreate. viewHolder is non-null only between onViewCreated and
     * onDestroyView.
     */
    private AddressScrubResult scrubResult;
    private ViewHolder viewHolder;

    /**
     * The two address rows act as a radio pair: each handler checks its own row, unchecks the
     * other and enables Select.
     */
    static class ViewHolder {
        @Bind(R.id.editAddressButton)
        Button mEditAddressButton;
        @Bind(R.id.verify_address_select_button)
        Button mSelectButton;
        @Bind(R.id.verify_address_corrected_address)
        PatternRadioRowView mSuggestedAddress;
        @Bind(R.id.verify_address_suggestion_notice)
        TextView mSuggestionNotice;
        @Bind(R.id.verify_address_unable_to_confirm)
        TextView mUnableToConfirm;
        @Bind(R.id.verify_address_user_address)
        PatternRadioRowView mUserAddress;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({2131363817})
        public void onSuggestedAddressClicked() {
            this.mSelectButton.setEnabled(true);
            this.mUserAddress.setChecked(false);
            this.mSuggestedAddress.setChecked(true);
        }

        @OnClick({2131363821})
        public void onUserAddressClicked() {
            this.mSelectButton.setEnabled(true);
            this.mUserAddress.setChecked(true);
            this.mSuggestedAddress.setChecked(false);
        }
    }

    public interface Callback {
        void onAddressSelected(OrderAddress address);
    }

    /**
     * The coloured spans cover only the second string, because start and end are taken around its
     * append, so the leading space and the trailing period stay plain.
     */
    private Spannable createSuggestionNotice() {
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.suggestionsFoundHeader));
        builder.append(" ");
        int start = builder.length();
        builder.append(getString(R.string.suggestionsFoundHeaderRed));
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.error)), start, end, 33);
        builder.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.error_background)), start, end, 33);
        builder.append(".");
        return builder;
    }

    /**
     * Returns null when the host activity does not implement Callback, and the select listener
     * then uses the back-stack path.
     */
    private Callback getCallback() {
        if (getActivity() instanceof Callback) {
            return (Callback) getActivity();
        }
        return null;
    }

    /**
     * The "bundle_verify_address" key must match the one onCreate reads.
     */
    public static Fragment newInstance(AddressScrubResult result) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_verify_address", result);
        Fragment fragment = new VerifyAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing until the holder exists. For an unknown address, the suggestion row and notice
     * are hidden (8 is GONE), the unable-to-confirm text is shown, and the user's row is
     * pre-checked so Select starts enabled. Otherwise Select is enabled only if a row is already
     * checked.
     */
    private void bindViews() {
        if (this.viewHolder != null) {
            this.viewHolder.mUserAddress.getSecondaryTextView().setText(this.scrubResult.getUserEnteredAddressString());
            TextView textView = this.viewHolder.mUnableToConfirm;
            int i = this.scrubResult.isUnknownAddress() ? 0 : 8;
            textView.setVisibility(i);
            this.viewHolder.mSuggestionNotice.setVisibility(this.scrubResult.isUnknownAddress() ? 8 : 0);
            this.viewHolder.mSuggestedAddress.setVisibility(this.scrubResult.isUnknownAddress() ? 8 : 0);
            if (!this.scrubResult.isUnknownAddress()) {
                this.viewHolder.mSuggestionNotice.setText(createSuggestionNotice());
                this.viewHolder.mSuggestedAddress.getSecondaryTextView().setText(this.scrubResult.getScrubbedAddressString());
            } else {
                this.viewHolder.mUserAddress.setChecked(true);
            }
            this.viewHolder.mSelectButton.setEnabled(this.viewHolder.mUserAddress.isChecked() || this.viewHolder.mSuggestedAddress.isChecked());
            this.viewHolder.mEditAddressButton.setOnClickListener(this.backClickListener);
            this.viewHolder.mSelectButton.setOnClickListener(this.selectClickListener);
        }
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_address_verify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, which newInstance supplies.
        this.scrubResult = (AddressScrubResult) getArguments().getParcelable("bundle_verify_address");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The holder is unbound and then dropped, so a later bindViews call before the next
        // onViewCreated does nothing.
        ButterKnife.unbind(this.viewHolder);
        this.viewHolder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.verifyAddress);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewHolder = new ViewHolder(view);
        bindViews();
    }
}
