/*
 * Fills the view fields of AccountOverviewFragment.ViewHolder from an inflated layout and clears
 * them again. bind resolves each id against source, casts the view to the field's declared type
 * and stores it. The ViewHolder constructor's ButterKnife.bind(this, view) drives this, and the
 * fragment's onDestroyView reaches unbind through ButterKnife.unbind(viewHolder). Several ids
 * here, such as the sign-out, login and row ids, are the same ones the fragment's own binder
 * attaches click listeners to, so a field and a listener refer to the same View. After unbind
 * every field is null while the holder object itself survives.
 */
package com.lanvenix.rei.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * T extends the holder type so subclasses of ViewHolder can reuse this binder. All assignments go
 * straight to the holder's fields, so those fields must stay visible to this package.
 */
public class AccountOverviewFragment$ViewHolder$$ViewBinder<T extends AccountOverviewFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field takes two steps: findRequiredView throws with the quoted field description if the
     * id is missing, then castView converts to the field type, such as LinearLayout or
     * PatternRowView, and throws with the same description if the view in the layout is of another
     * class. A failure stops bind midway, leaving earlier fields set and later ones null.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.account_hub_unauthenticated, "field 'unauthenticatedDetails'");
        // castView's generic return type is inferred from the field being assigned, so changing a
        // field's type in ViewHolder changes the expected view class with no edit here.
        target.unauthenticatedDetails = finder.castView(view, R.id.account_hub_unauthenticated, "field 'unauthenticatedDetails'");
        view = finder.findRequiredView(source, R.id.account_hub_authenticated, "field 'authenticatedDetails'");
        target.authenticatedDetails = finder.castView(view, R.id.account_hub_authenticated, "field 'authenticatedDetails'");
        view = finder.findRequiredView(source, R.id.accountHubSignOut, "field 'accountHubSignOut'");
        target.accountHubSignOut = finder.castView(view, R.id.accountHubSignOut, "field 'accountHubSignOut'");
        view = finder.findRequiredView(source, R.id.account_hub_login, "field 'login'");
        target.login = finder.castView(view, R.id.account_hub_login, "field 'login'");
        view = finder.findRequiredView(source, R.id.account_hub_create_account, "field 'createAccount'");
        target.createAccount = finder.castView(view, R.id.account_hub_create_account, "field 'createAccount'");
        // accountName and memberNumber are written by the fragment only while the user is logged
        // in; their old text stays until then.
        view = finder.findRequiredView(source, R.id.account_hub_account_name, "field 'accountName'");
        target.accountName = finder.castView(view, R.id.account_hub_account_name, "field 'accountName'");
        view = finder.findRequiredView(source, R.id.account_hub_member_number, "field 'memberNumber'");
        target.memberNumber = finder.castView(view, R.id.account_hub_member_number, "field 'memberNumber'");
        // btnMembershipCard and account_hub_membership_card are separate views, and the fragment
        // toggles both from the same member check.
        view = finder.findRequiredView(source, R.id.btnMembershipCard, "field 'btnMembershipCard'");
        target.btnMembershipCard = finder.castView(view, R.id.btnMembershipCard, "field 'btnMembershipCard'");
        view = finder.findRequiredView(source, R.id.account_hub_personalization, "field 'personalizationDetails'");
        target.personalizationDetails = finder.castView(view, R.id.account_hub_personalization, "field 'personalizationDetails'");
        view = finder.findRequiredView(source, R.id.account_hub_preferred_store, "field 'preferredStore'");
        target.preferredStore = finder.castView(view, R.id.account_hub_preferred_store, "field 'preferredStore'");
        view = finder.findRequiredView(source, R.id.account_hub_notifications, "field 'notificationPreferences'");
        target.notificationPreferences = finder.castView(view, R.id.account_hub_notifications, "field 'notificationPreferences'");
        view = finder.findRequiredView(source, R.id.account_hub_message_center, "field 'messageCenter'");
        target.messageCenter = finder.castView(view, R.id.account_hub_message_center, "field 'messageCenter'");
        view = finder.findRequiredView(source, R.id.account_hub_order_history, "field 'orderHistory'");
        target.orderHistory = finder.castView(view, R.id.account_hub_order_history, "field 'orderHistory'");
        view = finder.findRequiredView(source, R.id.account_hub_find_order, "field 'findOrder'");
        target.findOrder = finder.castView(view, R.id.account_hub_find_order, "field 'findOrder'");
        view = finder.findRequiredView(source, R.id.account_hub_email, "field 'email'");
        target.email = finder.castView(view, R.id.account_hub_email, "field 'email'");
        view = finder.findRequiredView(source, R.id.account_hub_change_password, "field 'changePassword'");
        target.changePassword = finder.castView(view, R.id.account_hub_change_password, "field 'changePassword'");
        view = finder.findRequiredView(source, R.id.account_hub_reviewer_profile, "field 'reviewerProfile'");
        target.reviewerProfile = finder.castView(view, R.id.account_hub_reviewer_profile, "field 'reviewerProfile'");
        view = finder.findRequiredView(source, R.id.account_hub_privacy_policy, "field 'privacyPolicy'");
        target.privacyPolicy = finder.castView(view, R.id.account_hub_privacy_policy, "field 'privacyPolicy'");
        view = finder.findRequiredView(source, R.id.account_hub_interest_based_ads, "field 'interestBasedAds'");
        target.interestBasedAds = finder.castView(view, R.id.account_hub_interest_based_ads, "field 'interestBasedAds'");
        view = finder.findRequiredView(source, R.id.lblVersion, "field 'lblVersion'");
        target.lblVersion = finder.castView(view, R.id.lblVersion, "field 'lblVersion'");
        view = finder.findRequiredView(source, R.id.account_hub_checkout_details, "field 'checkoutDetails'");
        target.checkoutDetails = finder.castView(view, R.id.account_hub_checkout_details, "field 'checkoutDetails'");
        view = finder.findRequiredView(source, R.id.account_hub_shipping_addresses, "field 'shippingAddress'");
        target.shippingAddress = finder.castView(view, R.id.account_hub_shipping_addresses, "field 'shippingAddress'");
        view = finder.findRequiredView(source, R.id.account_hub_billing_address, "field 'billingAddress'");
        target.billingAddress = finder.castView(view, R.id.account_hub_billing_address, "field 'billingAddress'");
        view = finder.findRequiredView(source, R.id.account_hub_gift_cards, "field 'giftCards'");
        target.giftCards = finder.castView(view, R.id.account_hub_gift_cards, "field 'giftCards'");
        view = finder.findRequiredView(source, R.id.account_hub_payment_methods, "field 'paymentMethods'");
        target.paymentMethods = finder.castView(view, R.id.account_hub_payment_methods, "field 'paymentMethods'");
        view = finder.findRequiredView(source, R.id.account_hub_dividend, "field 'membershipDividend'");
        target.membershipDividend = finder.castView(view, R.id.account_hub_dividend, "field 'membershipDividend'");
        view = finder.findRequiredView(source, R.id.account_hub_membership_lookup, "field 'membershipLookup'");
        target.membershipLookup = finder.castView(view, R.id.account_hub_membership_lookup, "field 'membershipLookup'");
        view = finder.findRequiredView(source, R.id.account_hub_membership_about, "field 'membershipAbout'");
        target.membershipAbout = finder.castView(view, R.id.account_hub_membership_about, "field 'membershipAbout'");
        view = finder.findRequiredView(source, R.id.account_hub_membership_card, "field 'membershipCard'");
        target.membershipCard = finder.castView(view, R.id.account_hub_membership_card, "field 'membershipCard'");
        view = finder.findRequiredView(source, R.id.account_hub_membership_faq, "field 'membershipFAQ'");
        target.membershipFAQ = finder.castView(view, R.id.account_hub_membership_faq, "field 'membershipFAQ'");
        // progress is declared as a plain View, so the found view is stored directly without a
        // cast; hideProgress and showProgress only touch alpha and visibility, which every View
        // has.
        view = finder.findRequiredView(source, R.id.progress_overlay, "field 'progress'");
        target.progress = view;
        // accountHubScroller and lblMembershipSectionTitle serve scrollToMembership, which scrolls
        // the first to the bottom edge of the second.
        view = finder.findRequiredView(source, R.id.account_hub_scroller, "field 'accountHubScroller'");
        target.accountHubScroller = finder.castView(view, R.id.account_hub_scroller, "field 'accountHubScroller'");
        view = finder.findRequiredView(source, R.id.lblMembershipSectionTitle, "field 'lblMembershipSectionTitle'");
        target.lblMembershipSectionTitle = finder.castView(view, R.id.lblMembershipSectionTitle, "field 'lblMembershipSectionTitle'");
    }

    /**
     * Nulls every field that bind set, in the same order, so the holder no longer references views
     * after the fragment's view is destroyed. Code that runs after this must check fields for
     * null, and nothing is rebound until onViewCreated builds a new ViewHolder.
     */
    @Override public void unbind(T target) {
        target.unauthenticatedDetails = null;
        target.authenticatedDetails = null;
        target.accountHubSignOut = null;
        target.login = null;
        target.createAccount = null;
        target.accountName = null;
        target.memberNumber = null;
        target.btnMembershipCard = null;
        target.personalizationDetails = null;
        target.preferredStore = null;
        target.notificationPreferences = null;
        target.messageCenter = null;
        target.orderHistory = null;
        target.findOrder = null;
        target.email = null;
        target.changePassword = null;
        target.reviewerProfile = null;
        target.privacyPolicy = null;
        target.interestBasedAds = null;
        target.lblVersion = null;
        target.checkoutDetails = null;
        target.shippingAddress = null;
        target.billingAddress = null;
        target.giftCards = null;
        target.paymentMethods = null;
        target.membershipDividend = null;
        target.membershipLookup = null;
        target.membershipAbout = null;
        target.membershipCard = null;
        target.membershipFAQ = null;
        // The end listener set by hideProgress checks this field, so a fade that finishes after
        // unbind skips setVisibility instead of dereferencing null.
        target.progress = null;
        target.accountHubScroller = null;
        target.lblMembershipSectionTitle = null;
    }
}
