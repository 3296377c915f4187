/*
 * Runs the account hub screen: each time it becomes visible it sets the drawer and toolbar,
 * registers as an inbox listener and, when CurrentUser has a user id, fetches the account through
 * AccountResourceManager before rendering. The result is kept in the account field and a converted
 * form is handed back to AccountResourceManager. refreshAccountDetails then runs a fixed sequence
 * of bind methods that switch rows between visible and gone by login state and fill their text
 * from account and app-wide launch settings. Every bind and progress method dereferences
 * viewHolder, so they only work between onViewCreated and onDestroyView. Click handlers, attached
 * by ButterKnife, mostly record an analytics event and push another fragment or dialog, several of
 * them reading the same account state.
 */
package com.lanvenix.rei.ui.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.user.Address;
import com.valrivio.mobile.model.user.MembershipType;
import com.valrivio.mobile.model.user.UserAccount;
import com.valrivio.mobile.model.user.UserCreditCard;
import com.valrivio.mobile.model.user.UserGiftCard;
import com.valrivio.mobile.model.user.UserPreferences;
import com.valrivio.mobile.service.UserService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CurrentUser;
import com.lanvenix.rei.api.MemberCache;
import com.lanvenix.rei.api.QualtricsSurveyManager;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.event.MessageCenterCountEvent;
import com.lanvenix.rei.event.SessionExpiredEvent;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.account.personalization.PreferredStoreSettingsFragment;
import com.lanvenix.rei.ui.address.EditAddressFragment;
import com.lanvenix.rei.ui.creditcard.CreditCardEditFragment;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.ui.dividend.DividendBreakoutFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.login.LoginActivity;
import com.lanvenix.rei.ui.login.SimpleLoginFragment;
import com.lanvenix.rei.ui.membership.MembershipFullInfoFragment;
import com.lanvenix.rei.ui.messagecenter.MessageCenterFragment;
import com.lanvenix.rei.ui.order.OrderHistoryFragment;
import com.lanvenix.rei.ui.order.OrderHistorySearchFragment;
import com.lanvenix.rei.ui.reviews.ReviewRegistrationFragment;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.PersonalizationManager;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;
import com.urbanairship.UAirship;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.urbanairship.richpush.RichPushInbox;
import rx.Subscription;
import rx.subscriptions.Subscriptions;
import unnamed.UrlBuilder;

/**
 * Implements RichPushInbox.Listener so onInboxUpdated can refresh the message-count row while the
 * screen is visible.
 */
public class AccountOverviewFragment extends ThemeableFragment implements RichPushInbox.Listener {

    /**
     * Created in onViewCreated and never reset to null; after onDestroyView its fields are null,
     * so a non-null holder does not mean the views are available.
     */
    private ViewHolder viewHolder;
    /**
     * Last account delivered by loadAccount, or null before the first load and after logout. Login
     * state comes from CurrentUser, not from this field, so this can be null while isLoggedIn()
     * returns true during a load.
     */
    private UserAccount account;
    private UserService userService;

    /**
     * Both start as empty subscriptions so unregisterListeners can call unsubscribe on them even
     * when nothing was ever subscribed.
     */
    private Subscription accountSubscription = Subscriptions.empty();
    private Subscription overviewSubscription = Subscriptions.empty();

    /**
     * Joins non-empty parts with single spaces; null and empty parts are skipped, so no leading,
     * doubled or trailing separator appears. For title null, first "Ann", middle "", last "Lee"
     * and suffix null, the builder ends as "Ann Lee".
     */
    private void appendPart(StringBuilder builder, String part) {
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(part)) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(part);
        }
    }

    private String getBillingEmail() {
        if (account != null && account.getBillingAddress() != null) {
            return account.getBillingAddress().getEmail();
        }
        return null;
    }

    /**
     * Returns null without an account or billing address; otherwise it returns the billing address
     * name parts in title, first, middle, last, suffix order, which is an empty string when all of
     * them are empty.
     */
    private String getFullName() {
        if (account != null) {
            Address address = account.getBillingAddress();
            if (address == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            appendPart(builder, address.getPersonTitle());
            appendPart(builder, address.getFirstName());
            appendPart(builder, address.getMiddleName());
            appendPart(builder, address.getLastName());
            appendPart(builder, address.getPersonSuffix());
            return builder.toString();
        }
        return null;
    }

    private String getReviewerScreenName() {
        if (account != null && account.getReviewerRegistration() != null) {
            return account.getReviewerRegistration().getScreenName();
        }
        return null;
    }

    /**
     * Builds a one-line address. Each street line is followed by a space, then the city; a comma
     * follows only when something precedes it, the address is not military and a state or postal
     * code follows. Example: line one "1 Main St", city "Springfield", state "WA", postal "98101",
     * country "USA" gives "1 Main St Springfield, WA 98101 USA", and the same address marked
     * military gives "1 Main St Springfield WA 98101 USA". Returns null for a null address and ""
     * when every part is empty.
     */
    private String formatAddress(Address address) {
        if (address == null) {
            return null;
        }
        StringBuilder formatted = new StringBuilder();

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(address.getAddressLineOne())) {
            formatted.append(address.getAddressLineOne()).append(" ");
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(address.getAddressLineTwo())) {
            formatted.append(address.getAddressLineTwo()).append(" ");
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(address.getAddressLineThree())) {
            formatted.append(address.getAddressLineThree()).append(" ");
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(address.getCity())) {
            formatted.append(address.getCity());
        }

        boolean hasState = org.apache.commons.lang3.StringUtils.isNotEmpty(address.getState());
        boolean hasPostCode = org.apache.commons.lang3.StringUtils.isNotEmpty(address.getPostalCode());

        if (formatted.length() > 0 && !address.isMilitary() && (hasState || hasPostCode)) {
            formatted.append(",");
        }

        if (hasState) {
            formatted.append(" ").append(address.getState());
        }

        if (hasPostCode) {
            formatted.append(" ").append(address.getPostalCode());
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(address.getCountryName())) {
            formatted.append(" ").append(address.getCountryName());
        }

        return formatted.toString();
    }

    private String getMemberNumber() {
        return account != null ? account.getMemberNumber() : null;
    }

    /**
     * Only the presence of a user id in CurrentUser decides login state here;
     * bindMembershipDetails uses REIAccountInfo.isLoggedIn() instead.
     */
    private boolean isLoggedIn() {
        return CurrentUser.getInstance().getUserId() != null;
    }

    /**
     * Shows the overlay before the request, so viewHolder must be bound. Both callbacks hand off
     * to methods that check visibility or the bound progress view, since the response may arrive
     * after the screen is hidden or its view destroyed.
     */
    private void loadAccount() {
        showProgress();
        AccountResourceManager.getInstance().loadAccount(CurrentUser.getInstance().getUserId(), new AccountResourceManager.AccountLoadCallback() {
            @Override
            public void onAccountLoaded(UserAccount account) {
                AccountOverviewFragment.this.onAccountLoaded(account);
            }

            @Override
            public void onError(Throwable e) {
                onAccountLoadError(e);
            }
        });
    }

    private void clearAirshipState() {
        UAirship.H().q().u();
    }

    /**
     * Attaches an empty Bundle so getArguments() returns a non-null bundle; no arguments are read
     * in this class.
     */
    public static AccountOverviewFragment newInstance() {
        Bundle args = new Bundle();
        AccountOverviewFragment fragment = new AccountOverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the overlay only if the view is still bound. A ReiServiceException carrying either
     * code 1402 or 1400 becomes a SessionExpiredEvent posted to ReiApplication.getAppState(), and
     * no toast is shown; every other error, including non-service exceptions, shows the generic
     * loading-error toast.
     */
    private void onAccountLoadError(Throwable error) {
        if (viewHolder != null && viewHolder.progress != null) {
            hideProgress();
        }
        if (error instanceof ReiServiceException && ((ReiServiceException) error).containsAnyError(1402, 1400)) {
            ReiApplication.getAppState().post(new SessionExpiredEvent());
        } else {
            ToastUtils.showToastResource(R.string.account_hub_loading_error);
        }
    }

    /**
     * A result that arrives while the fragment is not visible is dropped entirely: account is not
     * updated and the overlay is not hidden here. Otherwise account is stored before
     * refreshAccountDetails so the binders read the new data, and the converted resource is set so
     * the billing and payment handlers, which read AccountResourceManager.getResource(), see the
     * same account.
     */
    private void onAccountLoaded(UserAccount account) {
        if (!isVisible()) {
            return;
        }

        this.account = account;
        AccountResourceManager.getInstance().convertAndSetResource(account);
        refreshAccountDetails();
        hideProgress();
    }

    /**
     * Called when the fragment is hidden. Besides the G(this) call that onPause also makes, it
     * calls dismissProgress and cancels both subscriptions.
     */
    private void unregisterListeners() {
        UAirship.H().q().G(this);
        dismissProgress();
        overviewSubscription.unsubscribe();
        accountSubscription.unsubscribe();
    }

    /**
     * Entry point each time the screen is shown, from onResume while visible or from
     * onHiddenChanged(false). When logged in, rendering waits for loadAccount's callback;
     * otherwise refreshAccountDetails runs at once with whatever account currently holds.
     */
    private void showAccountScreen() {
        if (isVisible()) {
            AnalyticsTracker.trackCustomEvent("acme:account", "your account", "your account", false);
        }
        setDrawerSelection(DrawerType.ACCOUNT);
        setToolbarTitle(R.string.account);
        UAirship.H().q().q(this);
        clearAirshipState();
        if (isLoggedIn()) {
            loadAccount();
        } else {
            refreshAccountDetails();
        }
    }

    /**
     * A null or empty version name hides the label; otherwise the name fills the app_version
     * format string.
     */
    private void bindAppVersion() {
        String version = AndroidUtil.getAppVersionName(viewHolder.lblVersion.getContext());
        if (org.apache.commons.lang3.StringUtils.isEmpty(version)) {
            viewHolder.lblVersion.setVisibility(View.GONE);
        } else {
            viewHolder.lblVersion.setVisibility(View.VISIBLE);
            viewHolder.lblVersion.setText(String.format(getString(R.string.app_version), version));
        }
    }

    /**
     * Precondition: when isLoggedIn() is true, account and its gift card list must be non-null,
     * since both are dereferenced without checks; the shipping and credit card lists may be null
     * and count as zero. Example: shipping addresses with ids 7, 7 and 9 plus two credit cards
     * give a shipping count of 2 and a payment count of 2, each passed to its plural resource.
     */
    private void bindCheckoutDetails() {
        boolean loggedIn = isLoggedIn();
        ViewUtils.setVisibleOrGone(viewHolder.checkoutDetails, loggedIn);
        if (loggedIn) {
            // Shipping addresses are counted by distinct address id
            Set<Long> addresses = new HashSet<>();

            List<Address> accountAddress = account.getShippingAddresses();
            List<UserCreditCard> creditCards = account.getCreditCards();

            if (accountAddress != null) {
                for (Address address : accountAddress) {
                    addresses.add(address.getAddressId());
                }
            }

            int creditCardCount = 0;
            if (creditCards != null) {
                creditCardCount = creditCards.size();
            }

            List<UserGiftCard> giftCards = account.getGiftCards();
            String giftCardText = getResources().getQuantityString(R.plurals.gift_cards, giftCards.size(), giftCards.size());
            String creditCardText = getResources().getQuantityString(R.plurals.payment_methods, creditCardCount, creditCardCount);
            String addressText = getResources().getQuantityString(R.plurals.shipping_addresses, addresses.size(), addresses.size());

            viewHolder.shippingAddress.getSecondaryTextView().setText(addressText);
            // formatAddress returns null when there is no billing address, which leaves this text
            // empty.
            viewHolder.billingAddress.getSecondaryTextView().setText(formatAddress(account.getBillingAddress()));
            viewHolder.paymentMethods.getSecondaryTextView().setText(creditCardText);
            viewHolder.giftCards.getSecondaryTextView().setText(giftCardText);
        }
    }

    /**
     * The email, password, reviewer and ads rows follow login state. The reviewer subtitle is
     * hidden when there is no screen name, and the email and reviewer texts are set even when
     * logged out, becoming empty when account is null.
     */
    private void bindProfileDetails() {
        boolean loggedIn = isLoggedIn();
        String reviewerScreenName = getReviewerScreenName();
        ViewUtils.setVisibleOrGone(viewHolder.email, loggedIn);
        ViewUtils.setVisibleOrGone(viewHolder.changePassword, loggedIn);
        ViewUtils.setVisibleOrGone(viewHolder.reviewerProfile, loggedIn);
        ViewUtils.setVisibleOrGone(viewHolder.interestBasedAds, loggedIn);
        ViewUtils.setVisibleOrGone(viewHolder.reviewerProfile.getSecondaryTextView(), reviewerScreenName != null);

        viewHolder.email.getSecondaryTextView().setText(getBillingEmail());
        viewHolder.reviewerProfile.getSecondaryTextView().setText(reviewerScreenName);

        // The privacy-policy label switches to its updated wording when launch settings flag the
        // policy as changed.
        if (ReiApplication.getLaunchSettings().isPrivacyPolicyUpdated()) {
            viewHolder.privacyPolicy.setText(R.string.privacyPolicyUpdated);
        } else {
            viewHolder.privacyPolicy.setText(R.string.privacyPolicy);
        }
    }

    /**
     * The authenticated and unauthenticated sections are always shown opposite each other. Name
     * and member number are only written while logged in; the member number row is hidden when the
     * number is null or empty, and otherwise reads through the account_membership_number_format
     * string.
     */
    private void bindAccountName() {
        String memberNumber = getMemberNumber();
        boolean hasMemberNumber = org.apache.commons.lang3.StringUtils.isNotEmpty(memberNumber);
        boolean loggedIn = isLoggedIn();

        ViewUtils.setVisibleOrGone(viewHolder.authenticatedDetails, loggedIn);
        ViewUtils.setVisibleOrGone(viewHolder.accountHubSignOut, loggedIn);
        ViewUtils.setVisibleOrGone(viewHolder.unauthenticatedDetails, !loggedIn);

        if (loggedIn) {
            viewHolder.accountName.setText(getFullName());

            ViewUtils.setVisibleOrGone(viewHolder.memberNumber, hasMemberNumber);

            if (hasMemberNumber) {
                viewHolder.memberNumber.setText(getString(R.string.account_membership_number_format, memberNumber));
            }
        }
    }

    /**
     * Both the visibility and the text of the FAQ row come from launch settings; the text is only
     * read when the row is enabled.
     */
    private void bindMembershipFaq() {

        boolean isAccountMembershipFaqEnabled = ReiApplication.getLaunchSettings().getAccountMembershipFAQEnabled();

        ViewUtils.setVisibleOrGone(viewHolder.membershipFAQ, isAccountMembershipFaqEnabled);

        if (isAccountMembershipFaqEnabled) {
            String faqText = ReiApplication.getLaunchSettings().getAccountMembershipFAQText();
            viewHolder.membershipFAQ.setText(faqText);
        }
    }

    /**
     * Each row uses its own source: lookup shows for a logged-in user, per REIAccountInfo, who has
     * no member number; the dividend row needs a member number and a PRIMARY membership type; both
     * card views follow MemberCache. The dividend subtitle is set even when that row is hidden.
     */
    private void bindMembershipDetails() {
        boolean hasMemberNumber = account != null && org.apache.commons.lang3.StringUtils.isNotEmpty(account.getMemberNumber());
        boolean isPrimary = hasMemberNumber && account.getMembershipType() == MembershipType.PRIMARY;
        Double dividendBalance = account != null ? account.getDividendBalance() : null;

        ViewUtils.setVisibleOrGone(viewHolder.membershipLookup, REIAccountInfo.isLoggedIn() && !hasMemberNumber);
        ViewUtils.setVisibleOrGone(viewHolder.membershipDividend, isPrimary);
        ViewUtils.setVisibleOrGone(viewHolder.membershipCard, MemberCache.isPrimaryMemberLoggedIn());
        ViewUtils.setVisibleOrGone(viewHolder.btnMembershipCard, MemberCache.isPrimaryMemberLoggedIn());

        if (isPrimary) {
            viewHolder.membershipDividend.getPrimaryTextView().setText(ReiApplication.getLaunchSettings().getRewardTitle());
        }

        // A null or negative balance shows dividendUnavailableText, while zero and above go
        // through CURRENCY_FORMAT, so a zero balance is shown as a formatted amount rather than as
        // unavailable.
        if (dividendBalance != null && dividendBalance >= 0) {
            String dividendBalanceString = StringUtils.CURRENCY_FORMAT.format(dividendBalance);
            viewHolder.membershipDividend.getSecondaryTextView().setText(dividendBalanceString);
        } else {
            viewHolder.membershipDividend.getSecondaryTextView().setText(R.string.dividendUnavailableText);
        }

        bindMembershipFaq();
    }

    /**
     * The count feeds both the plural subtitle and a MessageCenterCountEvent posted to
     * ReiApplication.getAppState(), so other listeners receive the same number on each refresh.
     */
    private void bindMessageCount() {
        int count = UAirship.H().q().z();
        viewHolder.messageCenter.getSecondaryTextView().setText(getResources().getQuantityString(R.plurals.messages, count, count));
        ReiApplication.getAppState().post(new MessageCenterCountEvent(count));
    }

    private void bindOrderHistory() {
        viewHolder.orderHistory.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * With a stored preference the row shows the preferred-store label and the store name; without
     * one the label is hidden and the subtitle shows the not-set text. preferences is only
     * dereferenced in the first branch.
     */
    private void bindPreferredStore() {
        PersonalizationManager.PersonalizationState personalizationState = PersonalizationManager.getInstance().getPreferences();
        UserPreferences preferences = personalizationState.getPreferences();

        if (personalizationState.hasStore()) {
            viewHolder.preferredStore.getPrimaryTextView().setText(R.string.account_hub_preferred_store);
            viewHolder.preferredStore.getSecondaryTextView().setText(preferences.getStoreName());

            viewHolder.preferredStore.getPrimaryTextView().setVisibility(View.VISIBLE);
            viewHolder.preferredStore.getSecondaryTextView().setVisibility(View.VISIBLE);
        } else {
            viewHolder.preferredStore.getPrimaryTextView().setVisibility(View.GONE);

            viewHolder.preferredStore.getSecondaryTextView().setVisibility(View.VISIBLE);
            viewHolder.preferredStore.getSecondaryTextView().setText(R.string.account_hub_preferred_store_not_set);
        }
    }

    /**
     * Fades the overlay to alpha 0 and sets it GONE when the animation ends. viewHolder.progress
     * must be non-null at call time; the end callback checks again because the view may be unbound
     * before the fade finishes. The alpha stays at 0 afterwards.
     */
    public void hideProgress() {
        viewHolder.progress.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (viewHolder != null && viewHolder.progress != null) {
                    viewHolder.progress.setVisibility(View.GONE);
                }
            }
        }).start();
    }

    /**
     * Skips all binding when not visible. bindCheckoutDetails needs account set for a logged-in
     * user, and bindMembershipDetails also binds the FAQ row.
     */
    private void refreshAccountDetails() {
        if (isVisible()) {
            bindAccountName();
            bindPreferredStore();
            bindMessageCount();
            bindOrderHistory();
            bindProfileDetails();
            bindCheckoutDetails();
            bindMembershipDetails();
            bindAppVersion();
        }
    }

    /**
     * Resets alpha to 1 because a previous hideProgress leaves the overlay at alpha 0 even after
     * it is made visible again.
     */
    public void showProgress() {
        viewHolder.progress.setVisibility(View.VISIBLE);
        viewHolder.progress.setAlpha(1f);
    }

    /**
     * Uses the bottom edge of the membership title, measured within its parent, as the scroll
     * target; before layout getBottom() is 0, so the view scrolls to the top.
     */
    public void scrollToMembership() {
        if (viewHolder != null) {
            final int delta = viewHolder.lblMembershipSectionTitle.getBottom();
            viewHolder.accountHubScroller.smoothScrollTo(0, delta);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userService = ApiServices.getUserService();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_account_overview;
    }

    /**
     * Only a visible fragment is shown on resume; a hidden one is shown later by
     * onHiddenChanged(false).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            showAccountScreen();
        }
    }

    /**
     * Repeats the G(this) call that unregisterListeners makes, without cancelling subscriptions or
     * dismissing progress.
     */
    @Override
    public void onPause() {
        super.onPause();
        UAirship.H().q().G(this);
    }

    /**
     * Unbinding goes through the ViewHolder's binder and nulls its fields; viewHolder itself
     * stays, so later callbacks must test its fields, not just the holder.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(viewHolder);
    }

    /**
     * The holder is created first because the lines below dereference its fields. The billing
     * address and preferred store subtitles are limited to one line ending in an ellipsis, so a
     * long formatAddress result is truncated rather than growing the row.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewHolder = new ViewHolder(view);
        ButterKnife.bind(this, view);

        viewHolder.billingAddress.getSecondaryTextView().setLines(1);
        viewHolder.billingAddress.getSecondaryTextView().setEllipsize(TextUtils.TruncateAt.END);

        viewHolder.preferredStore.getSecondaryTextView().setLines(1);
        viewHolder.preferredStore.getSecondaryTextView().setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Showing re-runs showAccountScreen, which reloads the account when logged in; hiding
     * unregisters and cancels the subscriptions.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showAccountScreen();
        } else {
            unregisterListeners();
        }
    }

    @Override
    public void onInboxUpdated() {
        // Airship message center
        if (isVisible()) {
            bindMessageCount();
        }
    }

    @OnClick(R.id.account_hub_find_order)
    public void onClickFindOrder() {
        AnalyticsTracker.trackFormatted("account_find order");
        showFragment(OrderHistorySearchFragment.newInstance());
    }

    @OnClick(R.id.account_hub_dividend)
    public void onClickDividendBreakout() {
        showFragment(DividendBreakoutFragment.newInstance());
    }

    @OnClick(R.id.account_hub_membership_lookup)
    public void onClickMembershipLookup() {
        AnalyticsTracker.trackFormatted("account_membership lookup");
        showFragment(AccountMembershipLookupFragment.newInstance());
    }

    @OnClick(R.id.account_hub_membership_about)
    public void onClickMembershipAbout() {
        AnalyticsTracker.trackFormatted("account_membership info");
        showFragment(WebviewFragment.newBecomeMemberFragment());
    }

    @OnClick(R.id.account_hub_membership_faq)
    public void onClickMembershipFAQ() {
        showFragment(WebviewFragment.newAccountMembershipFaqFragment());
    }

    @OnClick(R.id.account_hub_order_history)
    public void onClickOrderHistory() {
        AnalyticsTracker.trackFormatted("account_order history");
        showFragment(OrderHistoryFragment.newInstance(CurrentUser.getInstance().getUserId()));
    }

    /**
     * Does nothing until an account with a shipping list has loaded. An empty list opens the
     * add-address form, and one or more addresses open the list screen.
     */
    @OnClick(R.id.account_hub_shipping_addresses)
    public void onClickShippingAddresses() {
        if (account == null || account.getShippingAddresses() == null) {
            return;
        }

        AnalyticsTracker.trackFormatted("account_shipping addresses");

        if (account.getShippingAddresses().size() > 0) {
            showFragment(AccountShippingAddressesFragment.newInstance());
        } else {
            showFragment(EditAddressFragment.newInstance());
        }
    }

    /**
     * The local Account comes from AccountResourceManager's converted resource and shadows the
     * account field; nothing happens until that resource has a billing address.
     */
    @OnClick(R.id.account_hub_billing_address)
    public void onClickBillingAddress() {
        Account account = AccountResourceManager.getInstance().getResource();

        if (account == null || account.getBillingAddress() == null) {
            return;
        }

        AnalyticsTracker.trackFormatted("account_billing address");
        showFragment(EditAddressFragment.newBillingInstance(account.getBillingAddress(), account));
    }

    /**
     * With no account loaded the tap is ignored. A null or empty card list opens the card editor
     * on the converted resource, and any cards open the card list.
     */
    @OnClick(R.id.account_hub_payment_methods)
    public void onClickPaymentMethods() {
        if (account == null) {
            return;
        }

        AnalyticsTracker.trackFormatted("account_payment methods");

        if (account.getCreditCards() == null || account.getCreditCards().isEmpty()) {
            showFragment(CreditCardEditFragment.newInstance(AccountResourceManager.getInstance().getResource(), false));
        } else {
            showFragment(AccountCreditCardsFragment.newInstance());
        }
    }

    @OnClick(R.id.account_hub_gift_cards)
    public void onClickGiftCards() {
        AnalyticsTracker.trackFormatted("account_gift cards");
        showFragment(new AccountGiftCardListFragment());
    }

    @OnClick(R.id.account_hub_preferred_store)
    public void onClickPreferredStore() {
        AnalyticsTracker.trackFormatted("account_preferred store");
        showFragment(PreferredStoreSettingsFragment.newInstance(PreferredStoreSettingsFragment.NavigationSource.ACCOUNT));
    }

    @OnClick(R.id.account_hub_notifications)
    public void onClickNotificationPreferences() {
        showFragment(AccountNotificationsFragment.newInstance());
    }

    /**
     * Clears the cached account in this fragment, in AccountResourceManager and in MemberCache
     * before re-binding, so rows filled from those sources read no stale data.
     */
    @OnClick(R.id.accountHubSignOut)
    public void onClickLogout() {
        account = null;
        AccountResourceManager.getInstance().clear();
        MemberCache.clearCache();

        AnalyticsTracker.trackFormatted("account_logout");
        Toast.makeText(ReiApplication.getInstance(), R.string.logoutComplete, Toast.LENGTH_SHORT).show();
        refreshAccountDetails();
    }

    @OnClick(R.id.account_hub_feedback)
    public void onClickFeedback() {
        QualtricsSurveyManager.INSTANCE.showSurvey(getContext());
    }

    /**
     * Both membership card views reach this handler; the dialog is shown through the activity's
     * framework FragmentManager with an empty tag.
     */
    @OnClick({R.id.account_hub_membership_card, R.id.btnMembershipCard})
    public void onClickMembershipCard() {
        MembershipFullInfoFragment membershipFullInfoFragment = MembershipFullInfoFragment.newInstance();
        membershipFullInfoFragment.show(getActivity().getFragmentManager(), "");
    }

    /**
     * Employee accounts get an alert dialog instead of the review registration screen.
     */
    @OnClick(R.id.account_hub_reviewer_profile)
    public void onClickReviewerProfile() {
        AnalyticsTracker.trackFormatted("account_reviewer profile");
        if (REIAccountInfo.getAuthentication().isUserEmployee()) {
            showDialog(new AlertDialogFragment.Builder(R.string.review_employee_error).build());
        } else {
            showFragment(ReviewRegistrationFragment.newInstance());
        }
    }

    @OnClick(R.id.account_hub_change_password)
    public void onClickChangePassword() {
        AnalyticsTracker.trackFormatted("account_change password");
        showFragment(AccountChangePasswordFragment.newInstance());
    }

    @OnClick(R.id.account_hub_email)
    public void onClickEmail() {
        AnalyticsTracker.trackFormatted("account_change email");
        showFragment(AccountEmailChangeFragment.newInstance(getBillingEmail()));
    }

    @OnClick(R.id.account_hub_privacy_policy)
    public void onClickPrivacyPolicy() {
        AnalyticsTracker.trackFormatted("account_privacy policy");

        AnalyticsTracker.trackCustomEvent("acme:privacy policy", "your account", "help", false);

        // onClickInterestBasedAds opens the same pagePrivacy URL, but with an empty title.
        String privacyUrl = UrlBuilder.getUrl("pagePrivacy");
        showFragment(WebviewFragment.newInstance(getResources().getString(R.string.rei_dot_com), privacyUrl, true));
    }

    @OnClick(R.id.account_hub_login)
    public void onClickLogin() {
        showFragment(SimpleLoginFragment.newInstance(LoginActivity.NavigationSource.ACCOUNT));
    }

    @OnClick(R.id.account_hub_create_account)
    public void onClickCreateAccount() {
        AnalyticsTracker.trackFormatted("account_create account");
        showFragment(AccountCreateFragment.newInstance("", LoginActivity.NavigationSource.ACCOUNT));
    }

    @OnClick(R.id.account_hub_message_center)
    public void onClickMessageCenter() {
        AnalyticsTracker.trackFormatted("account_message center");
        showFragment(MessageCenterFragment.newInstance());
    }

    @OnClick(R.id.account_hub_interest_based_ads)
    public void onClickInterestBasedAds() {
        AnalyticsTracker.trackFormatted("account_interest-based ads");
        showFragment(WebviewFragment.newInstance("", UrlBuilder.getUrl("pagePrivacy"), true));
    }

    @OnClick(R.id.help)
    public void helpCLicked() {
        AnalyticsTracker.trackFormatted("shop_acme difference_help");
        String url = UrlBuilder.getUrl("webHelp");
        showFragment(WebviewFragment.newInstance(getString(R.string.needHelp), url, true));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call,
     * so no call permission is involved.
     */
    @OnClick(R.id.contactREI)
    public void contactREIClicked() {
        AnalyticsTracker.trackFormatted("shop_acme difference_call ACME");
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:15555550100"));
        startActivity(callIntent);
    }

    /**
     * Holds references to the layout's views. Its constructor binds them, and every field is
     * package-visible so the binder in this package can assign it.
     */
    static class ViewHolder {
        @Bind(R.id.account_hub_unauthenticated)
        LinearLayout unauthenticatedDetails;

        @Bind(R.id.account_hub_authenticated)
        RelativeLayout authenticatedDetails;

        @Bind(R.id.accountHubSignOut)
        CardView accountHubSignOut;

        @Bind(R.id.account_hub_login)
        Button login;

        @Bind(R.id.account_hub_create_account)
        Button createAccount;

        @Bind(R.id.account_hub_account_name)
        TextView accountName;

        @Bind(R.id.account_hub_member_number)
        TextView memberNumber;

        @Bind(R.id.btnMembershipCard)
        Button btnMembershipCard;

        @Bind(R.id.account_hub_personalization)
        LinearLayout personalizationDetails;

        @Bind(R.id.account_hub_preferred_store)
        PatternRowView preferredStore;

        @Bind(R.id.account_hub_notifications)
        PatternRowView notificationPreferences;

        @Bind(R.id.account_hub_message_center)
        PatternRowView messageCenter;

        @Bind(R.id.account_hub_order_history)
        TextView orderHistory;

        @Bind(R.id.account_hub_find_order)
        PatternRowView findOrder;

        @Bind(R.id.account_hub_email)
        PatternRowView email;

        @Bind(R.id.account_hub_change_password)
        TextView changePassword;

        @Bind(R.id.account_hub_reviewer_profile)
        PatternRowView reviewerProfile;

        @Bind(R.id.account_hub_privacy_policy)
        TextView privacyPolicy;

        @Bind(R.id.account_hub_interest_based_ads)
        TextView interestBasedAds;

        @Bind(R.id.lblVersion)
        TextView lblVersion;

        @Bind(R.id.account_hub_checkout_details)
        LinearLayout checkoutDetails;

        @Bind(R.id.account_hub_shipping_addresses)
        PatternRowView shippingAddress;

        @Bind(R.id.account_hub_billing_address)
        PatternRowView billingAddress;

        @Bind(R.id.account_hub_gift_cards)
        PatternRowView giftCards;

        @Bind(R.id.account_hub_payment_methods)
        PatternRowView paymentMethods;

        @Bind(R.id.account_hub_dividend)
        PatternRowView membershipDividend;

        @Bind(R.id.account_hub_membership_lookup)
        TextView membershipLookup;

        @Bind(R.id.account_hub_membership_about)
        TextView membershipAbout;

        @Bind(R.id.account_hub_membership_card)
        TextView membershipCard;

        @Bind(R.id.account_hub_membership_faq)
        TextView membershipFAQ;

        /**
         * Overlay shown during account loads; typed as a plain View because only its visibility
         * and alpha are changed.
         */
        @Bind(R.id.progress_overlay)
        View progress;

        @Bind(R.id.account_hub_scroller)
        ScrollView accountHubScroller;

        @Bind(R.id.lblMembershipSectionTitle)
        TextView lblMembershipSectionTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
