/*
 * Shows a saved gift card's number and PIN in a dialog that the close button dismisses. The values
 * go into the fragment arguments and are read back when the view is built.
 */
package com.lanvenix.rei.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * Shows a saved gift card's number and PIN so they can be read out at a register; the close button
 * dismisses it. AccountGiftCardFragment opens it with the loaded card's number and PIN.
 */
public class AccountGiftCardRedeemFragment extends DialogFragment {
    private static final String ARG_NUMBER = "ARG_NUMBER";
    private static final String ARG_PIN = "ARG_PIN";

    @Bind(R.id.giftcard_redeem_number) TextView mNumberText;
    @Bind(R.id.giftcard_redeem_pin) TextView mPinText;
    @Bind(R.id.giftcard_redeem_close_button) View mCloseButton;

    /**
     * Puts number and PIN into the arguments bundle rather than fields, so the platform hands them
     * back when it recreates the dialog.
     */
    public static AccountGiftCardRedeemFragment newInstance(String number, String pin) {
        AccountGiftCardRedeemFragment fragment = new AccountGiftCardRedeemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NUMBER, number);
        args.putString(ARG_PIN, pin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_giftcard_redeem, container, false);
        ButterKnife.bind(this, view);
        // getArguments() is non-null here only because newInstance always sets it; creating the
        // dialog another way would fail on this line.
        mNumberText.setText(getArguments().getString(ARG_NUMBER));
        mPinText.setText(getArguments().getString(ARG_PIN));
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views once the view is gone, so the fields hold no destroyed view.
        ButterKnife.unbind(this);
    }
}
