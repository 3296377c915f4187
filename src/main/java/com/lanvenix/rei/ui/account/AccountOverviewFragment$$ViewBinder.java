/*
 * Wires click handling for the account overview screen: bind looks up each clickable view in the
 * fragment's layout by resource id and attaches a listener that forwards the click to a
 * no-argument method on the fragment. ButterKnife.bind(this, view) in
 * AccountOverviewFragment.onViewCreated is what reaches this binder, so the fragment's view must
 * already be inflated and must contain every id listed. Each listener is a
 * DebouncingOnClickListener, so a rapid repeat tap is dropped rather than opening the same screen
 * twice. No references are stored on the fragment, so unbind has nothing to release.
 */
package com.lanvenix.rei.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

/**
 * The type bound T lets the same binder serve AccountOverviewFragment and any subclass, since
 * every handler is reached through T.
 */
public class AccountOverviewFragment$$ViewBinder<T extends AccountOverviewFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root view handed to ButterKnife.bind, and finder resolves ids against it.
     * findRequiredView throws as soon as one id is absent and puts the quoted description in the
     * message, so a layout lacking any of these ids fails the whole bind at that point and the
     * later listeners are not attached.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The single local view is reused for each lookup; every listener captures target, not
        // view, so reassigning it does not change earlier handlers.
        view = finder.findRequiredView(source, R.id.account_hub_billing_address, "method 'onClickBillingAddress'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            // doClick runs after the debounce check passes; the clicked view v is ignored because
            // each handler takes no arguments.
            @Override public void doClick(View v) {
                target.onClickBillingAddress();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_change_password, "method 'onClickChangePassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickChangePassword();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_create_account, "method 'onClickCreateAccount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickCreateAccount();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_email, "method 'onClickEmail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickEmail();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_reviewer_profile, "method 'onClickReviewerProfile'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickReviewerProfile();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_interest_based_ads, "method 'onClickInterestBasedAds'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickInterestBasedAds();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_find_order, "method 'onClickFindOrder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickFindOrder();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_gift_cards, "method 'onClickGiftCards'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickGiftCards();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_login, "method 'onClickLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickLogin();
            }
        });
        // The sign-out view is also bound as a field by the ViewHolder binder; both get the same
        // View object, so hiding it through that field also hides this click target.
        view = finder.findRequiredView(source, R.id.accountHubSignOut, "method 'onClickLogout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickLogout();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_membership_about, "method 'onClickMembershipAbout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickMembershipAbout();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_membership_faq, "method 'onClickMembershipFAQ'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickMembershipFAQ();
            }
        });
        // Two separate views both route to onClickMembershipCard: this row and the
        // btnMembershipCard button bound next. Each lookup is still required, so removing either
        // view from the layout breaks bind.
        view = finder.findRequiredView(source, R.id.account_hub_membership_card, "method 'onClickMembershipCard'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickMembershipCard();
            }
        });
        view = finder.findRequiredView(source, R.id.btnMembershipCard, "method 'onClickMembershipCard'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickMembershipCard();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_dividend, "method 'onClickDividendBreakout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickDividendBreakout();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_membership_lookup, "method 'onClickMembershipLookup'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickMembershipLookup();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_message_center, "method 'onClickMessageCenter'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickMessageCenter();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_notifications, "method 'onClickNotificationPreferences'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickNotificationPreferences();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_order_history, "method 'onClickOrderHistory'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickOrderHistory();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_payment_methods, "method 'onClickPaymentMethods'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickPaymentMethods();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_preferred_store, "method 'onClickPreferredStore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickPreferredStore();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_privacy_policy, "method 'onClickPrivacyPolicy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickPrivacyPolicy();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_shipping_addresses, "method 'onClickShippingAddresses'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickShippingAddresses();
            }
        });
        view = finder.findRequiredView(source, R.id.account_hub_feedback, "method 'onClickFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickFeedback();
            }
        });
        // The help and contact views are looked up in the same source, so they must sit in this
        // fragment's layout like the account_hub rows.
        view = finder.findRequiredView(source, R.id.help, "method 'helpCLicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.helpCLicked();
            }
        });
        // contactREIClicked opens the phone dialer, and the debounce keeps a double tap from
        // launching it twice.
        view = finder.findRequiredView(source, R.id.contactREI, "method 'contactREIClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.contactREIClicked();
            }
        });
    }

    /**
     * Empty because bind assigns nothing to target; the listeners live on the views and go away
     * with them.
     */
    @Override public void unbind(T target) {
    }
}
