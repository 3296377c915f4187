/*
 * Shows the confirmation details of a placed order and offers a guest shopper a form to create an
 * account. newInstance stores the external order id and an optional credit card under namespaced
 * keys. d reads the id back and passes it to OrderLoader, with this fragment as the callback.
 * onOrderLoaded then fills the layout through showOrderDetails and sends a tracking event at most
 * once. e writes the session authentication and both boolean flags under fixed keys, and a(Bundle)
 * reads them back under the same keys. A recreated fragment therefore neither tracks the order
 * again nor shows the account form again after a guest account was made.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.REIAccountAuthentication;
import com.lanvenix.rei.data.checkout.CreditCard;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.OrderCallback;
import com.lanvenix.rei.data.checkout.OrderLoader;
import com.lanvenix.rei.data.checkout.OrderTender;
import com.lanvenix.rei.data.checkout.OrderTenderType;
import com.lanvenix.rei.fragment.account.AccountManager;
import com.lanvenix.rei.ui.adapter.CartAdapterConfig;
import com.lanvenix.rei.util.DisplayUtils;
import com.lanvenix.rei.util.EmailValidator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.Analytics;
import unnamed.AccountFormWatcher;
import unnamed.OrderTrackingTask;
import unnamed.StringUtils;
import unnamed.CancelableTask;

public class SummaryFragment extends BaseOrderFragment implements OrderCallback {

    /**
     * The "$0.00" pattern always gives two decimal places and at least one integer digit, so 12.5
     * formats as "$12.50" and 0 as "$0.00".
     */
    final DecimalFormat priceFormat = new DecimalFormat("$0.00");
    /**
     * KK is the hour from 0 to 11 and aa is the AM/PM marker, so an order placed at 13:05 shows
     * "01:05 PM". Locale.US keeps the day and month names in English.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy KK:mm aa", Locale.US);

    /**
     * z cancels this task with interruption allowed and then clears it. A null value means there
     * is nothing to cancel.
     */
    CancelableTask pendingTask2;

    /**
     * Set the first time a non-null order reaches onOrderLoaded. It is saved by e and restored by
     * a(Bundle), so the tracking event is not sent again after the fragment is recreated.
     */
    boolean orderTracked;

    /**
     * When true and nobody is logged in, updateAccountSection hides the form inputs and shows the
     * account-created text instead. It is saved and restored together with orderTracked.
     */
    boolean guestAccountCreated = false;

    /**
     * The card may be null, in which case showBillingInfo leaves out the card block. The order id
     * is read back by both the view builder and d.
     */
    public static SummaryFragment newInstance(final String externalOrderId, final CreditCard card) {
        final SummaryFragment fragment = new SummaryFragment();
        final Bundle args = new Bundle();
        args.putParcelable("com.lanvenix.rei.summaryfragment:creditCard", card);
        args.putString("com.lanvenix.rei.summaryfragment:orderId", externalOrderId);
        fragment.g(args);
        return fragment;
    }

    /**
     * Reads state only when the bundle is non-null, using the keys e wrote. It puts the saved
     * authentication back into the static AccountSession, so the isLoggedIn check in
     * updateAccountSection sees the restored state. A missing orderTracked entry defaults to
     * false.
     */
    @Override
    public void a(final Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (savedInstanceState != null) {
            AccountSession.setAuthentication((REIAccountAuthentication) savedInstanceState.getParcelable("com.lanvenix.rei.summaryfragment:accountInfo"));
            guestAccountCreated = savedInstanceState.getBoolean("com.lanvenix.rei.summaryfragment:hasGuestCreatedAccount");
            orderTracked = savedInstanceState.getBoolean("com.lanvenix.rei.summaryfragment:orderTracked", false);
        }
    }

    /**
     * The submit button starts disabled. A single AccountFormWatcher receives the button and all
     * three fields and is registered on each field, so an edit in any of them reaches it. The
     * click listener gets both password fields, the root view and the order id.
     */
    @Override
    public View a(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        final String externalId = j().getString("com.lanvenix.rei.summaryfragment:orderId");

        final View contentView = inflater.inflate(R.layout.fragment_summary, parent, false);
        TextView passwordET = (TextView) contentView.findViewById(R.id.passwordEditText);
        final TextView confirmPasswordET = (TextView) contentView.findViewById(R.id.retypePasswordEditText);
        final Button submitAccountBtn = (Button) contentView.findViewById(R.id.submitAccountBtn);
        submitAccountBtn.setEnabled(false);
        submitAccountBtn.setOnClickListener(new SubmitAccountClickListener(this, passwordET, confirmPasswordET, contentView, externalId));

        final TextView emailET = (TextView) contentView.findViewById(R.id.emailEditText);

        final AccountFormWatcher watcher = new AccountFormWatcher(submitAccountBtn, emailET, passwordET, confirmPasswordET);
        emailET.addTextChangedListener(watcher);
        passwordET.addTextChangedListener(watcher);
        confirmPasswordET.addTextChangedListener(watcher);
        return contentView;
    }

    /**
     * Loads the order by the id newInstance stored. The result arrives through onOrderLoaded,
     * onLoadStarted or onLoadFailed on this fragment.
     */
    @Override
    public void d(final Bundle savedInstanceState) {
        super.d(savedInstanceState);
        f(true);
        final String extOrderId = j().getString("com.lanvenix.rei.summaryfragment:orderId");
        OrderLoader.load(v(), extOrderId, this);
    }

    @Override
    public void x() {
        super.x();
        l().setTitle(R.string.orderConfirmation);
    }

    /**
     * Uses exactly the keys a(Bundle) reads. Renaming a key on only one side would drop that value
     * after recreation.
     */
    @Override
    public void e(final Bundle outState) {
        super.e(outState);
        outState.putParcelable("com.lanvenix.rei.summaryfragment:accountInfo", AccountSession.getAuthentication());
        outState.putBoolean("com.lanvenix.rei.summaryfragment:orderTracked", orderTracked);
        outState.putBoolean("com.lanvenix.rei.summaryfragment:hasGuestCreatedAccount", guestAccountCreated);
    }

    /**
     * Clearing pendingTask2 after cancelling it means a second call skips it. The AccountManager
     * singleton is then asked to cancel its requests.
     */
    @Override
    public void z() {
        super.z();
        if (pendingTask2 != null) {
            pendingTask2.cancel(true);
            pendingTask2 = null;
        }
        AccountManager.getInstance()
                .cancelRequests();
    }

    @Override
    public void a(final Menu menu, final MenuInflater inflater) {
        super.a(menu, inflater);
        DisplayUtils.prepareMenu(menu);
    }

    /**
     * prepareMenu runs here before the superclass call, but after it in the menu-building override
     * above.
     */
    @Override
    public void a(final Menu menu) {
        DisplayUtils.prepareMenu(menu);
        super.a(menu);
    }

    /**
     * Always returns false, whatever the argument. The order is loaded directly in d instead.
     */
    @Override
    protected boolean shouldLoad(final boolean isToLoad) {
        return false;
    }

    /**
     * The result is true only if AccountSession accepts both passwords and EmailValidator accepts
     * the email field. The email check runs even when the passwords fail, so its error can appear
     * together with any password error. The initial false is overwritten at once.
     */
    private boolean saveIfEmailValid(final String password, final String password2) {
        boolean valid = false;
        valid = AccountSession.validatePasswords(l(), password, password2);

        final TextView emailET = (TextView) w().findViewById(R.id.emailEditText);
        if (!EmailValidator.isValid(emailET
                .getText()
                .toString())) {
            DisplayUtils.showError((TextView) emailET, R.string.error_save_address_email_invalid);
            valid = false;
        }

        return valid;
    }

    /**
     * Handles three cases. When logged in, the whole create-account container is hidden. When not
     * logged in and guestAccountCreated is true, the container is shown but the three inputs and
     * the button are hidden, and the title and subtitle switch to the account-created strings.
     * Otherwise the email field is prefilled with the given address, which showOrderDetails takes
     * from the billing contact.
     */
    void updateAccountSection(final String emailAddress) {
        final View contentView = w();
        final View createAcctContainer = contentView.findViewById(R.id.createAccountContainer);
        if (!AccountSession.isLoggedIn()) {
            createAcctContainer.setVisibility(View.VISIBLE);
            if (guestAccountCreated) {
                contentView
                        .findViewById(R.id.emailEditText)
                        .setVisibility(View.GONE);
                contentView
                        .findViewById(R.id.passwordEditText)
                        .setVisibility(View.GONE);
                contentView
                        .findViewById(R.id.retypePasswordEditText)
                        .setVisibility(View.GONE);
                contentView
                        .findViewById(R.id.submitAccountBtn)
                        .setVisibility(View.GONE);

                final TextView createAcctTitle = (TextView) contentView.findViewById(R.id.createAccountTitle);
                createAcctTitle.setText(R.string.accountCreated);

                final TextView createAcctSubTitle = (TextView) contentView.findViewById(R.id.createAccountSubTitle);
                createAcctSubTitle.setText(R.string.accountCreatedSubText);

            } else {
                final EditText emailET = (EditText) contentView.findViewById(R.id.emailEditText);
                emailET.setText(emailAddress);
            }
        } else {
            createAcctContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the order id, billing and shipping addresses, and order time. It then passes the same
     * root view and order to each show helper, and each helper writes its own part of the layout.
     */
    private void showOrderDetails(final Order order) {
        final View contentView = w();

        updateAccountSection(order
                .getBillTo()
                .getEmail());

        final TextView idTV = (TextView) contentView.findViewById(R.id.orderNumber);
        idTV.setText(order.getOrderId());

        final TextView billingTV = (TextView) contentView.findViewById(R.id.yourOrderWillBeBilledTo);
        billingTV.setText(order
                .getBillTo()
                .formatForBilling(true));

        final TextView shippingTV = (TextView) contentView.findViewById(R.id.yourOrderWillBeShippedTo);
        shippingTV.setText(order
                .getShipTo()
                .formatForShipping(true, order.hasRspuStore()));

        // -1 means no placement time, and the date view then keeps its layout text. Any other
        // value goes to the Date constructor as epoch milliseconds.
        if (order.getPlaceTime() != -1) {
            final TextView orderTimeTV = (TextView) contentView.findViewById(R.id.dateAndTimeOfOrder);
            orderTimeTV.setText(dateFormat.format(new Date(order.getPlaceTime())));
        }

        showBillingInfo(contentView, order);
        showItems(contentView, order);
        showSubtotal(contentView, order);
        showShippingCharges(contentView, order, true);
        showGiftBoxCharge(contentView, order);
        showTax(contentView, order);
        showTenders(contentView, order);
        showBalance(contentView, order);
        showAppliedCoupon(contentView, order);
    }

    /**
     * Makes the cart list read-only for the summary: items cannot be edited or removed, and
     * summary mode is turned on.
     */
    @Override
    protected void configureCartAdapter(final CartAdapterConfig cartAdapterConfig) {
        cartAdapterConfig.setDisplayMode(0);
        cartAdapterConfig.setEditable(false);
        cartAdapterConfig.setRemovable(false);
        cartAdapterConfig.setSummaryMode(true);
    }

    /**
     * Builds one text block per tender whose type is not CREDIT_CARD, CREDIT_CARD_REPOSITORY or
     * UNKNOWN. Each block holds the tender label and its amount. If a card was passed to
     * newInstance, a final block follows with the card type, the expiry, and the order balance as
     * the amount. Blocks are separated by a blank line. For example, one tender of 10 plus a card
     * on a balance of 40.5 gives two blocks, ending in "$10.00" and "$40.50".
     */
    private void showBillingInfo(final View contentView, final Order order) {
        final StringBuilder sb = new StringBuilder();

        for (final OrderTender tender : order.getTenders()) {
            final OrderTenderType tenderType = tender.getTenderType();
            if (tenderType != OrderTenderType.CREDIT_CARD && tenderType != OrderTenderType.CREDIT_CARD_REPOSITORY && tenderType != OrderTenderType.UNKNOWN) {
                // The separator goes only between blocks, so the text never starts with a blank
                // line.
                if (sb.length() > 0) {
                    sb.append("\n\n");
                }

                String cardDesc = tender.getTypeLabel();
                // When StringUtils.isNotEmpty rejects the label, a generic text is used so the
                // block still has a heading.
                if (!StringUtils.isNotEmpty(cardDesc)) {
                    cardDesc = "Other payment method";
                }

                sb.append(cardDesc)
                        .append('\n');
                // The formatted amount is passed as a format argument to the amountWithValue
                // string resource.
                sb.append(a(R.string.amountWithValue, priceFormat.format(tender.getAmount())));
            }
        }

        final CreditCard card = j().getParcelable("com.lanvenix.rei.summaryfragment:creditCard");
        if (card != null) {
            if (sb.length() > 0) {
                sb.append("\n\n");
            }
            sb.append(a(R.string.cardType, card
                    .getCardType()
                    .getDisplayName()))
                    .append("\n");
            sb.append(a(R.string.expiresSummary, card.getExpirationMonth(), card.getShortYear()))
                    .append("\n");
            // The card block shows the order balance rather than the amount of any tender.
            sb.append(a(R.string.amountWithValue, priceFormat.format(order.getBalance())));
        }

        final TextView textView = (TextView) contentView.findViewById(R.id.billingInformation);
        textView.setText(sb.toString());
    }

    /**
     * A null order is ignored, leaving the layout unchanged. Every non-null load redraws the
     * details, but orderTracked lets only the first one send a tracking event.
     */
    @Override
    public void onOrderLoaded(final Order order) {
        if (order != null) {
            showOrderDetails(order);

            if (!orderTracked) {
                orderTracked = true;
                Analytics.track(new OrderTrackingTask(order));
            }
        }
    }

    /**
     * Both callbacks are empty, so a start or a failure of the load changes nothing on screen.
     */
    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFailed() {
    }

}
