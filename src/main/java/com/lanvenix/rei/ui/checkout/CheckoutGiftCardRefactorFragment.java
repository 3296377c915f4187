/*
 * Runs the gift card step of checkout. The shopper can type or scan a card number and PIN, apply
 * it to the current order, optionally save it to their account first, apply or delete saved cards,
 * and remove applied cards. Each action starts an Rx request, usually after fetching sensor data,
 * and keeps its Subscription in a field. On the main thread the result updates the shared state
 * (order, savedCards and three error strings), and then refreshUi rebuilds both card lists and the
 * error labels from that state. Removals go through a confirmation dialog whose choice returns to
 * onPositive by tag. Listeners are attached in onResume and removed in onPause, where most
 * requests are also cancelled.
 */
package com.lanvenix.rei.ui.checkout;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.checkout.OrderIssue;
import com.valrivio.mobile.model.user.UserGiftCard;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.OrderIssueType;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.ui.BackHandler;
import com.lanvenix.rei.ui.checkout.view.CheckoutGiftCardRowView;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.ErrorParsing;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.PermissionUtil;
import com.lanvenix.rei.util.SingletonMaps;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

import unnamed.AnalyticsEvent;
import rx.Observable;
import unnamed.ApiSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.CheckoutTrackingEvent;
import unnamed.SchedulerProvider;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Implements ConfirmationListener so the removal dialogs report back here, and BackHandler so the
 * host can route back presses to handleBackPressed.
 */
public class CheckoutGiftCardRefactorFragment extends ThemeableFragment
        implements ConfirmationDialogFragment.ConfirmationListener, BackHandler {

    /**
     * Bundle keys for the order argument and for the two pending removal targets kept in instance
     * state.
     */
    private static final String KEY_ORDER = "KEY_ORDER";
    private static final String KEY_CARD_TO_BE_REMOVED = "KEY_CARD_TO_BE_REMOVED";
    private static final String KEY_SAVED_CARD_TO_BE_REMOVED = "KEY_SAVED_CARD_TO_BE_REMOVED";

    /**
     * Dialog tags that tell onPositive which removal the shared confirmation listener is
     * confirming.
     */
    private static final int TAG_REMOVE_APPLIED = 0;
    private static final int TAG_REMOVE_SAVED = 1;

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and nulled in
     * onDestroyView. Code that can run after the view is gone checks mApplyButton for null first.
     */
    @Bind(R.id.giftcard_applied_container)
    CardView mAppliedContainer;
    @Bind(R.id.giftcard_applied_rows)
    LinearLayout mAppliedCards;
    @Bind(R.id.giftcard_applied_header)
    TextView mAppliedHeader;
    @Bind(R.id.giftcard_saved_container)
    CardView mSavedContainer;
    @Bind(R.id.giftcard_saved_rows)
    LinearLayout mSavedCards;
    @Bind(R.id.giftcard_saved_header)
    TextView mSavedHeader;
    @Bind(R.id.giftcard_owed_container)
    LinearLayout mOwedContainer;
    @Bind(R.id.giftcard_balance_owed)
    TextView mBalanceOwed;
    @Bind(R.id.giftcard_scan_card)
    ImageButton mBarcodeButton;
    @Bind(R.id.giftcard_number)
    EditText mCardNumberField;
    @Bind(R.id.giftcard_pin)
    EditText mPinField;
    @Bind(R.id.save_giftcard_toggle)
    PatternSwitchRowView mSaveCardToggle;

    @Bind(R.id.giftcard_order_error)
    TextView mOrderErrorLabel;

    @Bind(R.id.giftcard_add_error)
    TextView mAddErrorLabel;

    @Bind(R.id.giftcard_saved_error)
    TextView mSavedErrorLabel;

    /**
     * Message texts shown by showOrderError, showAddError and showSavedError. A null value hides
     * the matching label.
     */
    private String orderError;

    private String addError;

    private String savedError;

    @Bind(R.id.giftcard_apply)
    Button mApplyButton;

    @Bind(R.id.giftcard_continue_overlay)
    LinearLayout lnContinueOverlay;

    /**
     * The current order. It is replaced with the server's copy after each apply or unapply, and
     * its id and checksum are sent with every tender change.
     */
    private Order order;

    /**
     * Card number returned by the scanner, held until onResume fills it into the form.
     */
    private String scannedCode;

    /**
     * Targets awaiting confirmation of removal. Each is set before its dialog is shown, read in
     * onPositive, and saved in onSaveInstanceState.
     */
    private CheckoutTender tenderToRemove;
    private UserGiftCard savedCardToRemove;
    private RequiredFieldsWatcher cardNumberWatcher;

    /**
     * Card returned by the add call. It is set inside the addGiftCard chain and then applied to
     * the order.
     */
    private UserGiftCard selectedCard;

    /**
     * Set once the shopper declines the apply prompt, so the next back press leaves the screen.
     */
    private boolean skipApplyPrompt = false;

    /**
     * Each request type has its own subscription. Each starts empty so unsubscribe can be called
     * before any request has run. applySubscription carries addGiftCard and addSubscription
     * carries applyTender. addSubscription and unapplySubscription are cancelled only in
     * onDestroy; the other three are cancelled in onPause.
     */
    private Subscription applySubscription = Subscriptions.empty();
    private Subscription reloadSubscription = Subscriptions.empty();
    private Subscription removeSavedSubscription = Subscriptions.empty();
    private Subscription addSubscription = Subscriptions.empty();
    private Subscription unapplySubscription = Subscriptions.empty();

    /**
     * Saved account cards from the latest load. It starts as an empty list so refreshUi can
     * iterate before the first response arrives.
     */
    private List<UserGiftCard> savedCards = new ArrayList<>();

    private static final String TAG_CONFIRM = "TAG_CONFIRM";

    private final View.OnClickListener removeAppliedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each applied row's tag holds its CheckoutTender. If the tender's number matches a
            // saved card, ignoring case, it is unapplied at once because the card stays on the
            // account. Any other tender is stored in tenderToRemove and a dialog tagged
            // TAG_REMOVE_APPLIED is shown, so onPositive finishes the removal.
            CheckoutTender tender = (CheckoutTender) v.getTag();
            boolean isSavedCard = false;
            for (UserGiftCard card : savedCards) {
                if (tender.getNumber().equalsIgnoreCase(card.getNumber())) {
                    isSavedCard = true;
                    break;
                }
            }

            if (isSavedCard) {
                unapplyTender(tender);
            } else {
                tenderToRemove = tender;

                ConfirmationDialogFragment fragment = ConfirmationDialogFragment.createWithTitleAndMessageRes(
                        R.string.areYouSure, R.string.giftcard_remove_message, android.R.string.cancel,
                        R.string.ok, TAG_REMOVE_APPLIED);
                fragment.setListener(CheckoutGiftCardRefactorFragment.this);
                fragment.show(getChildFragmentManager(), TAG_CONFIRM);
            }

        }
    };

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            // Done on the PIN keyboard applies the card only when both fields hold text. The
            // action is reported as handled either way.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (mCardNumberField.getText().length() > 0 && mPinField.getText().length() > 0) {
                    applyClickListener.onClick(v);
                }
                return true;
            }
            return false;
        }
    };

    private final View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            AndroidUtil.hideKeyboard(v);
            String cardNumber = mCardNumberField.getText().toString().trim();
            // The trimmed number must be exactly 12 or 19 characters. For example, " 123456789012
            // " trims to 12 and passes, while 13 characters fails. The PIN is not trimmed and must
            // be exactly 4 characters. Each failure shows an order error and clears the PIN.
            if (cardNumber.length() != 12 && cardNumber.length() != 19) {
                orderError = getResources().getString(R.string.giftCardLength);
                showOrderError();
                mPinField.setText("");
                return;
            }

            String pin = mPinField.getText().toString();
            if (pin.length() != 4) {
                orderError = getResources().getString(R.string.pinLength);
                showOrderError();
                mPinField.setText("");
                return;
            }

            // Clearing both errors before the request removes messages left from an earlier
            // attempt.
            addError = null;
            orderError = null;
            showAddError();
            showOrderError();

            // With the save toggle on, the card is first added to the account and addGiftCard then
            // applies it. Otherwise it is applied to the order directly. The number is upper-cased
            // in both paths.
            if (mSaveCardToggle.isChecked()) {
                addGiftCard(cardNumber.toUpperCase(), pin);
            } else {
                applyTender(cardNumber.toUpperCase(), pin);
            }
        }
    };

    private final View.OnClickListener applySavedListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Saved rows carry their UserGiftCard as the tag, so the stored number and PIN are
            // sent without reading the form fields.
            final UserGiftCard userCard = (UserGiftCard) v.getTag();
            orderError = null;
            applyTender(userCard.getNumber(), userCard.getPin());
        }
    };

    /**
     * The order is passed as a Parcelable argument so it is restored along with the fragment.
     * onCreate reads it back.
     */
    public static CheckoutGiftCardRefactorFragment newInstance(Order order) {
        CheckoutGiftCardRefactorFragment fragment = new CheckoutGiftCardRefactorFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_ORDER, order);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_checkout_giftcard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Reads the argument set by newInstance; the fragment needs that argument present.
        order = args.getParcelable(KEY_ORDER);
        // Restores the pending removal targets written in onSaveInstanceState.
        if (savedInstanceState != null) {
            tenderToRemove = savedInstanceState.getParcelable(KEY_CARD_TO_BE_REMOVED);
            savedCardToRemove = savedInstanceState.getParcelable(KEY_SAVED_CARD_TO_BE_REMOVED);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs after the base class inflates the layout given by getLayoutResId.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every view field, which is why refreshUi and the fill methods return
        // early once mApplyButton is null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // These two are cancelled only here, so an apply or unapply started before a pause still
        // completes and replaces order.
        addSubscription.unsubscribe();
        unapplySubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels card loads and the add and delete requests, removes the listeners attached in
        // onResume, and dismisses any open removal dialog.
        applySubscription.unsubscribe();
        reloadSubscription.unsubscribe();
        removeSavedSubscription.unsubscribe();
        unbindListeners();
        dismissConfirmation();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.giftCardsTitle);
        AnalyticsTracker.track(new CheckoutTrackingEvent("checkout:gift cards"));
        // Listeners are attached on each resume and removed on each pause, so they never stack.
        // The card list is also reloaded on every resume.
        bindListeners();
        reloadCards();

        // The scanned code is filled in here, once the view and listeners are ready, and then
        // cleared so a later resume does not fill it again.
        if (scannedCode != null) {
            fillScannedCode(scannedCode);
            scannedCode = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scanned card number, filled into the form on the next resume
        if (requestCode == 5555 && resultCode == Activity.RESULT_OK) {
            scannedCode = data.getStringExtra("code");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CARD_TO_BE_REMOVED, tenderToRemove);
        outState.putParcelable(KEY_SAVED_CARD_TO_BE_REMOVED, savedCardToRemove);
    }

    @Override
    public void onPositive(final int tag) {
        // The tag chosen when the dialog was created decides which pending target is acted on.
        switch (tag) {
            case TAG_REMOVE_APPLIED: {
                unapplyTender(tenderToRemove);
                break;
            }
            case TAG_REMOVE_SAVED: {
                removeSavedCard(savedCardToRemove);
                break;
            }
        }
    }

    /**
     * Consumes the back press and shows the apply prompt only when no applied card rows exist and
     * the shopper has not already declined. A null row container, meaning the view is destroyed,
     * lets back proceed.
     */
    private boolean handleBackPress() {
        if (skipApplyPrompt) {
            return false;
        } else if (mAppliedCards != null && mAppliedCards.getChildCount() == 0) {
            showApplyPrompt();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleBackPressed() {
        return handleBackPress();
    }

    @Override
    public void onNegative(final int tag) {
        // unused
    }

    @Override
    public void onNeutral(final int tag) {
        // unused
    }

    public void fillScannedCode(String code) {
        if (mApplyButton == null) {
            return;
        }

        mCardNumberField.setText(code);
        mPinField.setText("");
        mPinField.requestFocus();
    }

    private void bindListeners() {
        // A fresh watcher over the apply button and both fields is made on each bind and attached
        // to both fields. unbindListeners removes that same instance.
        cardNumberWatcher = new RequiredFieldsWatcher(mApplyButton, mCardNumberField, mPinField);
        mPinField.setOnEditorActionListener(editorActionListener);
        mApplyButton.setOnClickListener(applyClickListener);
        mCardNumberField.addTextChangedListener(cardNumberWatcher);
        mPinField.addTextChangedListener(cardNumberWatcher);
        mBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs a BaseActivity host. Without camera permission the button only
                // requests it; with permission it launches the scanner.
                FragmentActivity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity)activity;
                    if (PermissionUtil.lacksPermission(baseActivity, Manifest.permission.CAMERA)) {
                        baseActivity.requestCameraPermission();
                    } else {
                        baseActivity.launchBarcodeScanner();
                    }
                }
            }
        });
    }

    private void unbindListeners() {
        mPinField.setOnEditorActionListener(null);
        mApplyButton.setOnClickListener(null);
        mCardNumberField.removeTextChangedListener(cardNumberWatcher);
        mPinField.removeTextChangedListener(cardNumberWatcher);
        mBarcodeButton.setOnClickListener(null);
        cardNumberWatcher = null;
    }

    private void fillFields(String number, String pin){
        if (mApplyButton == null) {
            return;
        }

        // Blank values (null, empty or whitespace-only) are written as empty text.
        mCardNumberField.setText(org.apache.commons.lang3.StringUtils.isNotBlank(number) ? number : "");
        mPinField.setText(org.apache.commons.lang3.StringUtils.isNotBlank(pin) ? pin : "");
    }

    private void dismissConfirmation() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_CONFIRM);
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws when the fragment
        // manager has already saved its state.
        if (fragment instanceof ConfirmationDialogFragment) {
            ((ConfirmationDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    private void showApplyPrompt() {
        // The tag is -1 because this dialog gets its own listener instead of going through
        // onPositive.
        final ConfirmationDialogFragment dialog = ConfirmationDialogFragment.createWithTitleAndMessageRes(
                R.string.you_have_not_applied_your_gift_card, R.string.do_you_want_to_apply_it_to_your_purchase,
                R.string.no_thanks, R.string.apply_now, -1);
        // The dialog is not cancelable, so the shopper must pick one of its buttons.
        dialog.setCancelable(false);
        dialog.setListener(new ConfirmationDialogFragment.ConfirmationListener() {
            @Override
            public void onPositive(final int tag) {
                // Choosing to apply now, or the neutral button, only dismisses the dialog and
                // keeps the shopper on this screen.
                dialog.dismiss();
            }

            @Override
            public void onNegative(final int tag) {
                dialog.dismiss();
                // skipApplyPrompt is set before onBackPressed is called again. The second press
                // then returns false from handleBackPress and leaves the screen instead of
                // reopening the prompt.
                skipApplyPrompt = true;
                getActivity().onBackPressed();
            }

            @Override
            public void onNeutral(final int tag) {
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    private void reloadCards() {
        showProgress();

        // Cancelling the previous load first means only the newest response updates savedCards.
        reloadSubscription.unsubscribe();
        reloadSubscription =
                SensorDataManager.getInstance().sensorDataObservable()
                        .flatMap(sensorData -> ApiServices.getUserService().getGiftCards(sensorData, true))
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<List<UserGiftCard>>() {
                            @Override
                            public void onNext(final List<UserGiftCard> userCards) {
                                hideProgress();
                                // savedError is cleared and then recomputed from the new list by
                                // computeCardErrors, so it reflects only these cards.
                                savedCards = userCards;
                                savedError = null;
                                trackLoaded(userCards);
                                computeCardErrors();
                                refreshUi();
                                hideProgress();
                            }

                            @Override
                            public void onError(final Throwable e) {
                                // Only service errors set a message. Other failures keep the
                                // previous savedError and savedCards.
                                if (e instanceof ReiServiceException) {
                                    savedError = getResources().getString(R.string.giftcard_unavailable_error);
                                }
                                refreshUi();
                                hideProgress();
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
    }
    private void removeSavedCard(UserGiftCard card) {
        showProgress();
        removeSavedSubscription.unsubscribe();
        removeSavedSubscription = ApiServices.getUserService().deleteGiftCard(card.getId())
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onNext(final Response result) {
                        // No hideProgress here, because reloadCards shows progress again and hides
                        // it when the new list arrives.
                        trackDeleted();
                        reloadCards();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        hideProgress();
                        Toast.makeText(getContext(), R.string.giftcard_remove_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void applyTender(String cardNumber, String pin) {
        // The tender is typed GIFTCARD and sent with the order's checksum and id. The order is
        // then fetched again so the result holds the server's tender list and issues.
        CheckoutTender newTender = new CheckoutTender();
        newTender.setNumber(cardNumber);
        newTender.setPin(pin);
        newTender.setType(CheckoutTender.CheckoutTenderType.GIFTCARD);

        showProgress();

        addSubscription.unsubscribe();
        addSubscription = ApiServices.getDeliveryService().applyGiftCard(order.getChecksum(), order.getOrderId(), newTender)
                .flatMap(this::fetchTenderOrder)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Order>() {
                    @Override
                    public void onNext(final Order result) {
                        order = result;
                        hideProgress();

                        boolean showsErrors = false;
                        // Each invalid-card or zero-balance issue overwrites orderError, so the
                        // last such issue decides the message. For example, issues
                        // [INVALID_GIFT_CARD, GIFT_CARD_ZERO_BALANCE] leave the zero-balance
                        // message.
                        for (OrderIssue issue : order.getOrderIssues()) {
                            if (issue.getErrorCode() == OrderIssueType.INVALID_GIFT_CARD.getCode()) {
                                orderError = getResources().getString(R.string.giftcard_not_found_error);
                                showsErrors = true;
                            } else if (issue.getErrorCode() == OrderIssueType.GIFT_CARD_ZERO_BALANCE.getCode()) {
                                orderError = getResources().getString(R.string.giftcard_zero_balance_error);
                                showsErrors = true;
                            }
                        }

                        // Only a result without these issues counts as applied and clears the
                        // form. After an error, the entered number stays visible beside the
                        // message.
                        if (!showsErrors) {
                            trackApplied();
                            fillFields("", "");
                        }
                        refreshUi();

                    }

                    @Override
                    public void onError(final Throwable e) {
                        hideProgress();
                        // Not-found is the default message. A service error containing 20203 gets
                        // the duplicate message, and other service errors use the parsed server
                        // message with not-found as the fallback. Non-service errors keep
                        // not-found.
                        orderError = getResources().getString(R.string.giftcard_not_found_error);
                        if (e instanceof ReiServiceException) {
                            if (((ReiServiceException) e).containsError(20203)) {
                                orderError = getResources().getString(R.string.giftcard_applied_duplicate_error);
                            } else {
                                orderError = ErrorParsing.getErrorMessageWithFallback(e, orderError, getActivity().getApplicationContext());
                            }
                        }
                        refreshUi();
                    }
                });
    }

    private void unapplyTender(CheckoutTender tender) {

        showProgress();

        unapplySubscription.unsubscribe();
        // Removes the tender by number, waits for sensor data, then fetches the order again.
        unapplySubscription =
                ApiServices.getDeliveryService().removeGiftCard(order.getChecksum(), order.getOrderId(), tender.getNumber())
                        .flatMap(responseCode -> SensorDataManager.getInstance().sensorDataObservable())
                        .flatMap(this::fetchOrderAfterUnapply)
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultObserver<Order>() {
                            @Override
                            public void onNext(final Order result) {
                                order = result;
                                hideProgress();
                                trackUnapplied();
                                refreshUi();
                            }

                            @Override
                            public void onError(final Throwable e) {
                                hideProgress();
                                // On failure order is left unchanged, so refreshUi redraws the
                                // tender as still applied.
                                ToastUtils.showToastResource(R.string.giftcard_unapply_error);
                                refreshUi();
                            }
                        });
    }

    private void addGiftCard(String userNumber, String pin) {
        applySubscription.unsubscribe();

        showProgress();
        // Adds the card to the account. fetchCardsForApply then records the returned card in
        // selectedCard and loads the full card list, so onNext has both.
        applySubscription =
                SensorDataManager.getInstance().sensorDataObservable()
                        .flatMap(sensorData -> ApiServices.getUserService().addGiftCard(sensorData, userNumber, pin))
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(this::fetchCardsForApply)
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<List<UserGiftCard>>() {
                            @Override
                            public void onNext(final List<UserGiftCard> userCards) {
                                // The form can be cleared before applying because applyTender is
                                // given selectedCard's stored number and PIN, not the field
                                // contents.
                                fillFields("", "");
                                savedCards = userCards;
                                addError = null;
                                savedError = null;
                                trackSaved(selectedCard);
                                trackLoaded(userCards);
                                computeCardErrors();
                                if (addError == null) {
                                    // Progress stays shown on this path; applyTender hides it when
                                    // the updated order arrives.
                                    applyTender(selectedCard.getNumber(), selectedCard.getPin());
                                } else {
                                    refreshUi();
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onError(final Throwable e) {
                                // Error codes that handleAddError does not recognise leave
                                // addError as it was.
                                handleAddError(e);
                                mPinField.setText("");
                                hideProgress();
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
    }

    private void refreshUi() {
        // Returns when the view has been destroyed, since request callbacks can arrive after
        // onDestroyView.
        if (mApplyButton == null) {
            return;
        }

        // hasOrders is true when the order has any tender. It controls the applied section, the
        // balance owed and the continue overlay.
        List<CheckoutTender> tenders = OrderUtils.getTenders(order);
        boolean hasOrders = !tenders.isEmpty();
        boolean isLoggedIn = REIAccountInfo.isLoggedIn();

        ImageViewCompat.setImageTintList(mBarcodeButton, ColorStateList.valueOf(ContextCompat.getColor(getContext(), AndroidUtil.getThemeStrategy(getContext()).getDefaultIconColor())));
        ViewUtils.setVisibleOrGone(mAppliedHeader, hasOrders);
        ViewUtils.setVisibleOrGone(mAppliedContainer, hasOrders);
        ViewUtils.setVisibleOrGone(mOwedContainer, hasOrders);
        ViewUtils.setVisibleOrGone(mBarcodeButton, AndroidUtil.isBarcodeScannerAvailable());
        ViewUtils.setVisibleOrGone(lnContinueOverlay, hasOrders);
        mBalanceOwed.setText(StringUtils.CURRENCY_FORMAT.format(order.getBalance()));

        // Both lists are rebuilt from scratch on every refresh, so the rows always match order and
        // savedCards.
        mAppliedCards.removeAllViews();
        mSavedCards.removeAllViews();

        List<String> appliedIds = new ArrayList<>();
        for (CheckoutTender tender : tenders) {
            appliedIds.add(tender.getNumber());
        }

        List<String> savedIds = new ArrayList<>();
        for (UserGiftCard card : savedCards) {
            if (card.getNumber() != null) {
                savedIds.add(card.getNumber());
            }
        }

        for (CheckoutTender tender : tenders) {

            // isSaved uses an exact number match against saved cards with non-null numbers. For
            // example, tenders [A] and saved [A, B] give one applied row for A marked as saved and
            // one saved row for B.
            boolean isSaved = savedIds.contains(tender.getNumber());
            final CheckoutGiftCardRowView appliedCard = new CheckoutGiftCardRowView(getContext());
            appliedCard.setAppliedTender(tender, isSaved, order.getOrderIssues());
            appliedCard.setRemoveButtonListener(removeAppliedListener);
            mAppliedCards.addView(appliedCard);
        }

        boolean hasValidCards = false;
        for (UserGiftCard card : savedCards) {
            // Saved cards already applied to the order are left out of the saved list.
            // hasValidCards is true only if at least one saved card remains.
            if (!appliedIds.contains(card.getNumber())) {
                hasValidCards = true;
                final CheckoutGiftCardRowView savedCard = new CheckoutGiftCardRowView(getContext());
                savedCard.setGiftCard(card, order.getOrderIssues());
                savedCard.setApplyButtonListener(applySavedListener);
                savedCard.setRemoveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's tag supplies the card. It is stored so onPositive can delete
                        // it after the TAG_REMOVE_SAVED dialog is confirmed.
                        savedCardToRemove = (UserGiftCard) v.getTag();

                        ConfirmationDialogFragment fragment =
                                ConfirmationDialogFragment.createWithTitleAndMessageRes(
                                        R.string.areYouSure, R.string.giftcard_saved_remove_message, android.R.string.cancel,
                                        R.string.ok, TAG_REMOVE_SAVED);
                        fragment.setListener(CheckoutGiftCardRefactorFragment.this);
                        fragment.show(getChildFragmentManager(), TAG_CONFIRM);

                    }
                });
                mSavedCards.addView(savedCard);
            }
        }

        // The saved section and the save toggle appear only for logged-in shoppers.
        ViewUtils.setVisibleOrGone(mSavedHeader, isLoggedIn && hasValidCards);
        ViewUtils.setVisibleOrGone(mSavedContainer, isLoggedIn && hasValidCards);
        ViewUtils.setVisibleOrGone(mSaveCardToggle, isLoggedIn);

        // These run after the visibility settings above, so a saved error makes the saved header
        // visible even when no unapplied saved cards exist.
        showAddError();
        showSavedError();
        showOrderError();
    }

    // Tracking Methods
    private void trackApplied() {
        AnalyticsTracker.trackFormatted("checkout gift cards_card applied");
    }

    private void trackDeleted() {
        AnalyticsTracker.trackFormatted("checkout gift cards_card deleted");
    }

    private void trackUnapplied() {
        AnalyticsTracker.trackFormatted("checkout gift cards_card unapplied");
    }

    private void trackLoaded(List<UserGiftCard> savedUserCards) {
        // A null list is reported as zero cards.
        String numberOfUserCards = savedUserCards != null ? String.valueOf(savedUserCards.size()) : "0";
        AnalyticsTracker.track(new AnalyticsEvent("checkout gift cards_cards loaded",
                SingletonMaps.singletonMap("rei.numberOfGiftCards", numberOfUserCards)));
    }

    private void trackSaved(UserGiftCard savedUserCard) {
        if (savedUserCard != null) {
            AnalyticsTracker.track(new AnalyticsEvent("checkout gift cards_card saved",
                    SingletonMaps.singletonMap("rei.giftCardType", savedUserCard.getTypeCode())));
        }
    }

    /**
     * The hosting activity must implement OnContinueListener; otherwise the cast throws
     * ClassCastException.
     */
    public CheckoutGiftCardRefactorFragment.OnContinueListener getContinueListener() {
        return (CheckoutGiftCardRefactorFragment.OnContinueListener) getActivity();
    }

    public interface OnContinueListener {
        void onContinue();
    }

    /**
     * Bound to the continue button. The binder wraps this call in a debounced click listener.
     */
    @OnClick(R.id.giftcard_continue_button)
    public void onClickedContinue() {
        getContinueListener().onContinue();
    }

    private void showOrderError() {
        if (orderError != null) {
            mOrderErrorLabel.setText(orderError);
            ViewUtils.setVisibleOrGone(mOrderErrorLabel, true);
        } else {
            ViewUtils.setVisibleOrGone(mOrderErrorLabel, false);
        }
    }

    private void showAddError() {
        if (addError != null) {
            mAddErrorLabel.setText(addError);
            ViewUtils.setVisibleOrGone(mAddErrorLabel, true);
        } else {
            ViewUtils.setVisibleOrGone(mAddErrorLabel, false);
        }
    }

    private void showSavedError() {
        if (savedError != null) {
            mSavedErrorLabel.setText(savedError);
            ViewUtils.setVisibleOrGone(mSavedErrorLabel, true);
            ViewUtils.setVisibleOrGone(mSavedHeader, true);
        } else {
            ViewUtils.setVisibleOrGone(mSavedErrorLabel, false);
        }
    }

    private void handleAddError(Throwable e) {
        if (e instanceof ReiServiceException) {
            // Codes are checked in this order and the first match sets addError, which is shown on
            // the add error label at once.
            if (((ReiServiceException) e).containsError(1009)) {
                addError = getResources().getString(R.string.giftcard_saved_duplicate_error);
                showAddError();
            } else if (((ReiServiceException) e).containsError(1003)) {
                addError = getResources().getString(R.string.giftcard_not_found_error);
                showAddError();
            } else if (((ReiServiceException) e).containsError(1001)) {
                addError = getResources().getString(R.string.giftcard_unavailable_error);
                showAddError();
            } else if (((ReiServiceException) e).containsError(1008)) {
                addError = getResources().getString(R.string.giftcard_decryption_error);
                showAddError();
            } else if (((ReiServiceException) e).containsError(1004)) {
                addError = getResources().getString(R.string.giftcard_locked_error);
                showAddError();
            } else if (((ReiServiceException) e).containsError(1005)) {
                addError = getResources().getString(R.string.giftcard_inactive_error);
                showAddError();
            } else if (((ReiServiceException) e).containsError(1006)) {
                addError = getResources().getString(R.string.giftcard_expired_error);
                showAddError();
            }  else if (((ReiServiceException) e).containsError(1010)) {
                addError = getResources().getString(R.string.giftcard_zero_balance_error);
                showAddError();
            }
        }
    }

    /**
     * Counts saved cards whose balance status is not ACTIVE. With one such card, its specific
     * message stays in savedError. With two or more, such as one LOCKED and one EXPIRED, the
     * message is replaced by the multiple-errors text. With none, savedError is left as the caller
     * set it.
     */
    private void computeCardErrors() {
        int numCardErrors = 0;

        for (UserGiftCard card : savedCards) {
            if (card.getBalanceStatus() != UserGiftCard.BalanceStatus.ACTIVE) {
                switch (card.getBalanceStatus()) {
                    case LOCKED:
                        numCardErrors += 1;
                        savedError = getResources().getString(R.string.giftcard_locked_error);
                        break;
                    case INACTIVE:
                        numCardErrors += 1;
                        savedError = getResources().getString(R.string.giftcard_inactive_error);
                        break;
                    case EXPIRED:
                        numCardErrors += 1;
                        savedError = getResources().getString(R.string.giftcard_expired_error);
                        break;
                    case NOT_FOUND:
                        numCardErrors += 1;
                        savedError = getResources().getString(R.string.giftcard_balance_not_found_error);
                        break;
                    case DECRYPTION_ERROR:
                        numCardErrors += 1;
                        savedError = getResources().getString(R.string.giftcard_decryption_error);
                        break;
                    // Any other non-active status counts as an error and gets the generic
                    // unavailable message.
                    default:
                        numCardErrors += 1;
                        savedError = getResources().getString(R.string.giftcard_unavailable_error);
                }
            }
        }
        if (numCardErrors > 1) {
            savedError = getResources().getString(R.string.giftcard_multiple_errors);
        }
    }

    /**
     * The apply call's result list is not read. Instead, fresh sensor data is fetched and used to
     * load the updated order.
     */
    private Observable<Order> fetchTenderOrder(List<?> paymentMethodIds) {
        return SensorDataManager.getInstance().sensorDataObservable()
                .flatMap(this::fetchOrderForNumber);
    }

    /**
     * Stores the card returned by the add call in selectedCard before loading the card list, so
     * addGiftCard's onNext can apply it.
     */
    private Observable<List<UserGiftCard>> fetchCardsForApply(UserGiftCard userGiftCard) {
        selectedCard = userGiftCard;
        return SensorDataManager.getInstance().sensorDataObservable()
                .flatMap(sensorData -> ApiServices.getUserService().getGiftCards(sensorData, true));
    }

    /**
     * The order id is read when the request is built, which is after any earlier reassignment of
     * order.
     */
    private Observable<Order> fetchOrderForNumber(String sensorData) {
        return ApiServices.getCheckoutService().getOrderWithTender(sensorData, order.getOrderId());
    }

    private Observable<Order> fetchOrderAfterUnapply(String sensorData) {
        return ApiServices.getCheckoutService().getOrderWithTender(sensorData, order.getOrderId());
    }
}
