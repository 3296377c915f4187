/*
 * Shows the address the user entered next to the suggestion from an address check, with buttons to
 * edit the address, take the suggestion, or keep the entered one. newInstance stores the
 * AddressScrubResult in the arguments, and a(Bundle) reads it into scrubResult. After the layout
 * is inflated, a(View, Bundle) calls bindAddress to fill it in. An unknown address hides the
 * suggestion area and shows an error-coloured header. Otherwise the header is built with a
 * highlighted phrase. The three buttons delegate to listener objects that each receive this
 * fragment.
 */
package com.lanvenix.rei.fragment.checkout;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.AddressScrubResult;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;

public class VerifyAddressFragment extends REIFragment implements FragmentCallbacks {

    /**
     * Read from the arguments each time a(Bundle) runs, not from saved state. bindAddress
     * dereferences it without a null check.
     */
    AddressScrubResult scrubResult;

    public static final Fragment newInstance(final AddressScrubResult scrubResult) {
        final Bundle args = new Bundle();
        args.putParcelable("bundle_verify_address", scrubResult);
        Fragment fragment = new VerifyAddressFragment();
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(final Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // args is used without a null check, so the fragment needs to be created through
        // newInstance or given the same key.
        final Bundle args = j();
        scrubResult = (AddressScrubResult) args.getParcelable("bundle_verify_address");
    }

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_address, parent, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        bindAddress();
    }

    @Override
    public void x() {
        super.x();
        l().setTitle(R.string.verifyAddress);
    }

    VerifyAddressHost getCheckoutActivity() {
        return (VerifyAddressHost) l();
    }

    /**
     * The entered address is always shown. Only one of the two header styles is applied, and the
     * suggestion text is set only in the known-address branch. All three buttons get their
     * listeners in both branches.
     */
    private void bindAddress() {
        final View contentView = w();
        final TextView addressView = (TextView) contentView.findViewById(R.id.youEnteredAddress);
        addressView.setText(scrubResult.getPlainText());

        final TextView headerTextView = (TextView) contentView.findViewById(R.id.addressVerificationHeader);
        if (scrubResult.isUnknownAddress()) {
            contentView
                    .findViewById(R.id.suggestedAddressContainer)
                    .setVisibility(View.GONE);
            headerTextView.setText(R.string.suggestionsNotFoundHeader);
            // The header text colour is set only in the unknown-address branch. In the other
            // branch the colour comes only from the spans inside the header.
            headerTextView.setTextColor(m().getColor(R.color.error_text));
        } else {
            headerTextView.setText(buildSuggestionHeader());
            final TextView sugggestionView = (TextView) contentView.findViewById(R.id.suggestedAddress);
            sugggestionView.setText(scrubResult.getHighlightedText());
        }

        contentView
                .findViewById(R.id.editAddressButton)
                .setOnClickListener(editClickListener);
        contentView.findViewById(R.id.useSuggestedButton)
                .setOnClickListener(useSuggestedListener);
        contentView.findViewById(R.id.useUserButton)
                .setOnClickListener(useUserListener);
    }

    /**
     * to marks where the red phrase starts and from marks where it ends. For example, a
     * 10-character first string plus the space gives to = 11, and a 6-character red phrase gives
     * from = 17. Both spans cover 11 to 17. With SPAN_EXCLUSIVE_EXCLUSIVE, the final "." appended
     * at index 17 stays outside the colours.
     */
    private Spannable buildSuggestionHeader() {
        final SpannableStringBuilder strb = new SpannableStringBuilder(b(R.string.suggestionsFoundHeader));
        strb.append(" ");

        final int to = strb.length();
        strb.append(b(R.string.suggestionsFoundHeaderRed));

        final int from = strb.length();
        final int fgColor = m().getColor(R.color.error_text);
        // The yellow background makes the red phrase stand out on top of its foreground colour.
        final int bgColor = Color.YELLOW;
        strb.setSpan(new ForegroundColorSpan(fgColor), to, from, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strb.setSpan(new BackgroundColorSpan(bgColor), to, from, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        strb.append(".");
        return strb;
    }

    /**
     * Returns null, so this step names no following fragment.
     */
    @Override
    public Fragment getNextFragment() {
        return null;
    }

    /**
     * The listeners are created by field initialisers when the fragment is constructed, so they
     * already exist when bindAddress attaches them.
     */
    private final View.OnClickListener editClickListener = new EditAddressClickListener(this);

    private final View.OnClickListener useSuggestedListener = new UseSuggestedAddressClickListener(this);

    private final View.OnClickListener useUserListener = new UseEnteredAddressClickListener(this);

}
