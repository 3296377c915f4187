/*
 * Shows a summary of the account: billing email, the number of shipping addresses, a one-line
 * billing address and the number of saved cards. Taps on its rows go to the AccountNavigator found
 * from the activity. The account arrives through setAccount, which may run before or after the
 * views exist. updateViews draws only while the view holder is set, and onStart draws again so an
 * account set earlier is shown. Each row tap is logged to Analytics before navigating.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.CreditCard;
import com.lanvenix.rei.data.checkout.OrderAddress;
import com.lanvenix.rei.util.ActivityUtils;
import com.lanvenix.rei.util.StringUtils;

import java.util.List;

import unnamed.Analytics;
import unnamed.DistinctCounter;

public class AccountInfoAccountFragment extends BaseAccountFragment implements View.OnClickListener {

    private Account account;
    /**
     * Holds the inflated rows. It is null outside the span from onCreateView to onDestroyView, and
     * every drawing method checks for that.
     */
    private AccountInfoViews views;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_account_info, container, false);
        views = new AccountInfoViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views.emailButton.setOnClickListener(this);
        views.changePasswordButton.setOnClickListener(this);
        views.privacyPolicyButton.setOnClickListener(this);
        views.shippingAddressesButton.setOnClickListener(this);
        views.billingAddressButton.setOnClickListener(this);
        views.paymentMethodsButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the holder dropped, a later setAccount call skips drawing instead of touching views
        // that are no longer attached.
        views = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateViews();
    }

    private void updateViews() {
        if (views != null) {
            // With no account, the rows and dividers listed in setContentVisible are hidden; the
            // privacy policy button is not in that set and keeps its layout visibility.
            setContentVisible(account != null);
            if (account != null) {
                OrderAddress address = account.getBillingAddress();
                String phone = address != null ? address.getEmail1() : null;
                // A missing address or blank email shows an empty string, so text from an earlier
                // account does not remain.
                views.billingEmailText.setText(StringUtils.hasText(phone) ? phone : "");

                // shipping addresses
                DistinctCounter counter = new DistinctCounter(3);
                List<OrderAddress> addresses = account.getShippingAddresses(false);
                if (addresses != null) {
                    for (OrderAddress shipTo : addresses) {
                        // Each address id is put into the counter, and the counter's size is
                        // displayed, not the list length.
                        counter.put(shipTo.getAddressId(), Boolean.TRUE);
                    }
                }
                int total = counter.size();
                views.shippingAddressCount.setText(Integer.toString(total));

                // billing address
                String formattedAddress = address != null ? address.formatAddress(false, false, ' ') : null;
                views.billingAddressText.setText(StringUtils.hasText(formattedAddress) ? formattedAddress : "");

                // payment methods
                List<CreditCard> cards = account.getCreditCards();
                // A null card list shows 0.
                int cardCount = cards != null ? cards.size() : 0;
                views.creditCardCount.setText(Integer.toString(cardCount));
            }
        }
    }

    private void setContentVisible(boolean visible) {
        if (views != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            views.emailButton.setVisibility(visibility);
            views.changePasswordButton.setVisibility(visibility);
            views.passwordDivider.setVisibility(visibility);
            views.privacyDivider.setVisibility(visibility);
            views.shippingAddressesButton.setVisibility(visibility);
            views.billingAddressButton.setVisibility(visibility);
            views.paymentMethodsButton.setVisibility(visibility);
        }
    }

    public void setAccount(Account account) {
        this.account = account;
        updateViews();
    }

    @Override
    public void onClick(View view) {
        // If no AccountNavigator is found, a tap does nothing, not even the analytics call.
        AccountNavigator navigator = (AccountNavigator) ActivityUtils.findInstance(getActivity(), AccountNavigator.class);
        if (navigator != null) {
            switch (view.getId()) {
                case R.id.btn_email: {
                    Analytics.track("account_change email");
                    // With no account, an empty string is passed to the change-email screen.
                    String email = account != null ? account.getBillingPhone() : "";
                    navigator.displayChangeEmail(email);
                    break;
                }
                case R.id.btn_change_password: {
                    Analytics.track("account_change password");
                    navigator.displayChangePassword();
                    break;
                }
                case R.id.btn_privacy_policy: {
                    Analytics.track("account_privacy policy");
                    navigator.displayPrivacyPolicy();
                    break;
                }
                case R.id.btn_shipping_addresses: {
                    Analytics.track("account_shipping addresses");
                    navigator.displayEditShippingAddresses();
                    break;
                }
                case R.id.btn_billing_address: {
                    Analytics.track("account_billing address");
                    OrderAddress address = account != null ? account.getBillingAddress() : null;
                    // Navigates only when a billing address exists; otherwise the tap is logged
                    // and nothing else happens.
                    if (address != null) {
                        navigator.displayEditBillingAddress(account.getBillingAddress(), account);
                    }
                    break;
                }
                case R.id.btn_payment_methods: {
                    Analytics.track("account_payment methods");
                    navigator.displayManageCreditCards();
                    break;
                }
            }
        }
    }

    static AccountInfoAccountFragment newInstance() {
        AccountInfoAccountFragment fragment = new AccountInfoAccountFragment();
        // An empty Bundle is attached so getArguments returns a bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
