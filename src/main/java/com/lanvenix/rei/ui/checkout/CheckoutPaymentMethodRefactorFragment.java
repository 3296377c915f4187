/*
 * Lets the shopper choose a checkout payment method: a saved card, a typed or scanned new card, or
 * PayPal. The fragment is the view for a presenter built in onCreate from the order and tender in
 * its arguments. It forwards card number, CVV, expiration, scan data and selections to the
 * presenter, which answers through the CheckoutPaymentView methods. Outcomes go to the host
 * activity through PaymentCallbacks. PayPal tender calls share one Subscription field, which each
 * new call replaces and onDestroyView cancels. Scan results arrive over the application event bus,
 * registered from onCreate to onDestroy.
 */
package com.lanvenix.rei.ui.checkout;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.event.CreditCardEvent;
import com.lanvenix.rei.model.checkout.CreditCard;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter.CheckoutPaymentPresenter;
import com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter.CheckoutPaymentPresenterImpl;
import com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter.CheckoutPaymentView;
import com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter.SavedCardItem;
import com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter.SavedCreditCardView;
import com.lanvenix.rei.ui.creditcard.CardFields;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.DateUtils;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.client.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Implementing SavedCreditCardView.Listener lets each saved card row built in showSavedCards
 * report its tap to onCardSelected.
 */
public class CheckoutPaymentMethodRefactorFragment extends ThemeableFragment implements CheckoutPaymentView, SavedCreditCardView.Listener {

    /**
     * The host activity must implement this, because getCallbacks casts getActivity() without
     * checking and any other host fails with a ClassCastException when a callback is first needed.
     */
    public interface PaymentCallbacks {
        void onCancelled();

        void proceedWithPaypal(String email, Order order);

        void onCardSelected(CheckoutTender cardTander);

        void onCreditCardResult(CreditCardResult result);
    }

    /**
     * The bound fields are set by the view binder in onCreateView and set back to null in
     * onDestroyView.
     */
    @Bind(R.id.lnSavedCreditCardContainer)
    LinearLayout lnSavedCreditCardContainer;
    @Bind(R.id.lnSavedCreditCardParent)
    LinearLayout lnSavedCreditCardParent;
    @Bind(R.id.btnScanCard)
    ImageButton btnScanCard;
    @Bind(R.id.txtNumberField)
    EditText txtNumberField;
    @Bind(R.id.txtCvv)
    EditText txtCvv;
    @Bind(R.id.credit_card_cvv_wrapper)
    RelativeLayout creditCardCvvWrapper;
    @Bind(R.id.btnSubmit)
    Button btnUseNewCard;


    @Bind(R.id.lnNewCreditCardContainer)
    LinearLayout lnNewCreditCardContainer;
    @Bind(R.id.lnPaypalContaner)
    LinearLayout lnPaypalContaner;
    @Bind(R.id.payPalView)
    PatternRowView payPalView;
    @Bind(R.id.imgPayPalChecked)
    AppCompatImageView imgPayPalChecked;

    @Bind(R.id.lblExpireNumber)
    TextView lblExpireNumber;

    /**
     * The presenter lives from onCreate to onDestroy, so it outlasts view recreation while the
     * bound fields do not.
     */
    private CheckoutPaymentPresenter presenter;
    private Order order;
    private CheckoutTender tender;
    /**
     * This holds the card result between returnResult and returnCreditCardResult, which clears it,
     * so it waits here while a PayPal tender is removed.
     */
    private CreditCardResult creditCardResult;
    /**
     * Starting with an empty subscription makes the first unsubscribe a no-op, and each request
     * cancels the previous one so only one tender call is active.
     */
    private Subscription subscription = Subscriptions.empty();

    /**
     * The selection is posted so that it runs after the focus change has been handled, which
     * leaves the cursor at the end, e.g. index 4 for "4111". The cast holds because only
     * txtNumberField and txtCvv get this listener.
     */
    View.OnFocusChangeListener focusSelectListener = (view, hasFocus) -> {
        if (hasFocus) {
            view.post(() -> {
               EditText editText = (EditText) view;
               editText.setSelection(editText.getText().length());
            });
        }
    };

    private PaymentCallbacks getCallbacks() {
        return (PaymentCallbacks) getActivity();
    }

    /**
     * The second argument is not used, and the presenter receives the original event.
     */
    private void applyScannedCardInfo(CreditCardEvent event, CreditCardEvent scannedCardInfoEvent) {
        presenter.onCardScanned(event);
    }

    /**
     * txtCvv can be null if the view was unbound while the picker was open, so focus moves to it
     * only when it still exists.
     */
    private void onExpirationDateSet(int year, int month, int day) {
        presenter.setExpiration(year, month, day);
        if (txtCvv != null) {
            txtCvv.requestFocus();
        }
    }

    /**
     * The argument keys must match the ones read back in onCreate.
     */
    public static CheckoutPaymentMethodRefactorFragment newInstance(Order order, CheckoutTender tender) {
        CheckoutPaymentMethodRefactorFragment f = new CheckoutPaymentMethodRefactorFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_ORDER", order);
        args.putParcelable("KEY_PAYMENT", tender);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_checkout_payment_bopus;
    }

    /**
     * If the order has a PayPal tender with a number, that tender is removed on the server using
     * the order's checksum and id. The pending card result is handed on only after the removal
     * succeeds. With no such tender, or a null number, the result is handed on at once.
     */
    private void verifyExistingPaypalTender() {
        CheckoutTender paypalTender = OrderUtils.getPaypalTender(order);

        if (paypalTender != null && paypalTender.getNumber() != null) {
            showLoading();

            subscription.unsubscribe();
            subscription = ApiServices.getDeliveryService()
                    .removeTender(order.getChecksum(), order.getOrderId(), paypalTender.getNumber())
                    .subscribeOn(SchedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<Response>() {
                        @Override
                        public void onNext(Response data) {
                            hideLoading();

                            returnCreditCardResult();
                        }

                        // On failure the toast is shown and creditCardResult is kept, so the card
                        // result is not reported to the activity.
                        @Override
                        public void onError(Throwable error) {
                            hideLoading();

                            ToastUtils.showToastResource(R.string.paypal_unavailable);
                        }
                    });
        } else {
            returnCreditCardResult();
        }
    }

    /**
     * The current order is fetched first, and a PAYPAL tender with an empty number and pin is then
     * added to it. The first PAYPAL tender in the server's reply supplies the token passed to
     * proceedWithPaypal. If the reply has no PAYPAL tender, only the loading indicator is hidden.
     */
    private void createPaypalTender() {
        showLoading();

        CheckoutTender paypalTender = new CheckoutTender();
        paypalTender.setType(CheckoutTender.CheckoutTenderType.PAYPAL);
        paypalTender.setNumber("");
        paypalTender.setPin("");

        subscription.unsubscribe();
        subscription = ApiServices.getCheckoutService().getOrder()
                .flatMap(new Func1<Order, Observable<List<CheckoutTender>>>() {
                    @Override
                    public Observable<List<CheckoutTender>> call(Order order) {
                        // Here order is the freshly fetched lambda parameter, which shadows the
                        // fragment's field.
                        return ApiServices.getDeliveryService().addTender(order.getChecksum(), order.getOrderId(), paypalTender);
                    }
                })
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<CheckoutTender>>() {
                    @Override
                    public void onNext(List<CheckoutTender> tenders) {
                        hideLoading();

                        for (CheckoutTender tender : tenders){
                            if (tender.getType() == CheckoutTender.CheckoutTenderType.PAYPAL){
                                String payPalTenderToken = tender.getNumber();
                                // Inside this observer, order refers to the fragment's field, not
                                // the order fetched above.
                                getCallbacks().proceedWithPaypal(payPalTenderToken, order);

                                presenter.setTender(tender);

                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        hideLoading();
                        showPaypalUnavailableError();
                    }
                });
    }

    private void showExpirationDatePicker() {
        DateUtils.showDatePicker(getActivity(), (year, month, dayOfMonth) -> onExpirationDateSet(year, month, dayOfMonth));
    }

    /**
     * The field is cleared after the callback so the same result is not delivered twice.
     */
    private void returnCreditCardResult() {
        getCallbacks().onCreditCardResult(creditCardResult);
        creditCardResult = null;
    }

    /**
     * The scan button is tinted with the theme's emphasis color, and tenders are then reloaded.
     * Both onViewCreated and onResume call this, so tenders load on each of them.
     */
    private void applyThemeColors2(){
        ImageViewCompat.setImageTintList(btnScanCard, ColorStateList.valueOf(ContextCompat.getColor(ReiApplication.getInstance().getApplicationContext(), getThemeConfig().getIconEmphasisColor())));

        presenter.loadTenders();
    }

    @Override
    public void showSavedCards(List<SavedCardItem> itemList) {

        // Removing the old rows first keeps repeated loads from stacking duplicate cards, and an
        // empty list leaves the container empty.
        lnSavedCreditCardContainer.removeAllViews();
        for (SavedCardItem item : itemList){
            SavedCreditCardView savedCreditCardView = new SavedCreditCardView(getContext(),item,this);

            lnSavedCreditCardContainer.addView(savedCreditCardView);
        }
    }

    @Override
    public void showContent() {
        lnSavedCreditCardParent.setVisibility(View.VISIBLE);

    }

    public void navigateBack() {
        getCallbacks().onCancelled();

    }

    @Override
    public void onCardSelected(CheckoutTender tender) {
           presenter.selectTender(tender);
    }

    @Override
    public void showEmptyState() {
        lnSavedCreditCardParent.setVisibility(View.GONE);

    }

    @Override
    public void showInvalid() {
        btnUseNewCard.setEnabled(false);

    }

    public void showPaypalUnavailableError() {
        ToastUtils.showToastResource(R.string.error_checkout_paypal_unavailable_title);
    }

    @Override
    public void enableSubmit() {
        btnUseNewCard.setEnabled(true);

    }

    @Override
    public void showError(String t) {
       showErrorMessage(t);

    }

    @OnClick(R.id.payPalView)
    public void clickOnPaypal() {
        AnalyticsTracker.trackFormatted("checkout_payment method_select paypal");

        // If the order already holds a tender with a number, that number is reused as the email
        // and no new tender is created.
        CheckoutTender emailTender = OrderUtils.getTenderWithEmail(order);
        if (emailTender != null && emailTender.getNumber() != null) {
            getCallbacks().proceedWithPaypal(emailTender.getNumber(), order);
        } else {
            createPaypalTender();
        }
    }

    @OnClick({R.id.rlExpirationDate,R.id.lblExpirationDate,R.id.lblExpireNumber})
    public void clickedOnExpirationDate(){
        // The keyboard is hidden first so it does not cover the date picker.
        AndroidUtil.hideKeyboard(btnUseNewCard);

        showExpirationDatePicker();
    }

    @OnClick(R.id.btnSubmit)
    public void clickedOnUseNewCard(){
        AnalyticsTracker.trackFormatted("checkout_payment method_use new card");

        AndroidUtil.hideKeyboard(btnUseNewCard);

        presenter.submitCard();
    }

    @Override
    public void useTender(CheckoutTender tender) {
        getCallbacks().onCardSelected(tender);

    }

    @Override
    public void showCreditCard(CardFields card) {
        // A null card leaves the text fields as they are but still installs the filters and
        // listeners. The expiration label joins getNumber and getExpiry with a slash, e.g. "12"
        // and "25" give "12/25", and it is cleared if either part is empty.
        if (card != null) {
            txtNumberField.setText(card.getLabel());
            String expirationNumber = "";
            if(StringUtils.isNotEmpty(card.getNumber()) && StringUtils.isNotEmpty(card.getExpiry())){
                expirationNumber = card.getNumber() + "/" + card.getExpiry();
            }
            lblExpireNumber.setText(expirationNumber);
        }
        txtNumberField.setFilters(new InputFilter[]{cardNumberFilter});
        txtNumberField.addTextChangedListener(cardNumberWatcher);
        // cvvWatcher is also on the number field, and because it reads txtCvv, each edit to the
        // number re-sends the current CVV to the presenter.
        txtNumberField.addTextChangedListener(cvvWatcher);
        txtNumberField.setKeyListener(new CardNumberKeyListener());

        // The CVV is filled in only when the card has a non-empty code.
        if (card != null && StringUtils.isNotEmpty(card.getCode())) {
            txtCvv.setText(card.getCode());
        }
        txtCvv.setFilters(new InputFilter[]{cvvFilter});
        txtCvv.addTextChangedListener(cvvWatcher);
        txtNumberField.setOnFocusChangeListener(focusSelectListener);
        txtCvv.setOnFocusChangeListener(focusSelectListener);

        // The spoken text is built each time node info is requested, so it follows the current
        // input. An empty field announces only the label, and otherwise the label and value are
        // put through the holder format.
        txtNumberField.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The delegate can outlive the binding, so a null field means the view has been
                // unbound.
                if (txtNumberField == null) {
                    return;
                }
                String creditCardNumberViewValue = txtNumberField.getText().toString().trim();

                if (creditCardNumberViewValue.isEmpty()) {
                    info.setText(getString(R.string.payment_method_credit_card));
                } else {
                    info.setText(String.format(getString(R.string.payment_accessibility_holder), getString(R.string.payment_method_credit_card),creditCardNumberViewValue));
                }

            }
        });

        lblExpireNumber.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                if(lblExpireNumber == null){
                    return;
                }
                String expireNumber = lblExpireNumber.getText().toString().trim();
                if (expireNumber.isEmpty()) {
                    info.setText(getString(R.string.expiration_date));
                } else {
                    info.setText(String.format(getString(R.string.payment_accessibility_holder), getString(R.string.expiration_date),expireNumber));
                }

            }
        });
    }

    /**
     * The secondary line is shown even for an empty email, but the check mark appears only when
     * the email is non-empty.
     */
    @Override
    public void showEmail(String email) {
        payPalView.getSecondaryTextView().setVisibility(View.VISIBLE);
        payPalView.getSecondaryTextView().setText(email);

        if (StringUtils.isNotEmpty(email)) {
            imgPayPalChecked.setVisibility(View.VISIBLE);
        } else {
            imgPayPalChecked.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_cvv_info)
    public void onClick(View v) {
        // Tapping the CVV info button reports onCancelled to the activity through navigateBack.
        navigateBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance, since getArguments() is used without a null
        // check.
        order = getArguments().getParcelable("KEY_ORDER");
        tender = getArguments().getParcelable("KEY_PAYMENT");

        presenter = new CheckoutPaymentPresenterImpl(this, order, tender);

        // Registering here, rather than with the view, lets scan events reach the presenter while
        // the view is being recreated, and onDestroy unregisters to match.
        ReiApplication.getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsTracker.trackScreen("checkout payment method", "checkout", "checkout", true);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        ReiApplication.getEventBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing before unbinding stops tender callbacks from running after the views are
        // gone.
        subscription.unsubscribe();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.payment_method);
        applyThemeColors2();
    }

    @OnClick(R.id.btnScanCard)
    public void onScanCardClicked() {
        // Scanning starts only when the host is a BaseActivity, and any other host ignores the
        // tap.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startCardScan(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyThemeColors2();
    }

    @Subscribe
    public void receivedCreditCardScannedInfo(final CreditCardEvent event) {
        if (presenter != null) {
            // The event is handed to the presenter on the main thread after a 500 ms delay, errors
            // are swallowed, and the subscription is not stored in the subscription field.
            Observable.just(event)
                    .delay(500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(SchedulerProvider.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((scannedCardInfoEvent) ->
                                   applyScannedCardInfo(event, scannedCardInfoEvent)
                            , (error) -> {});
        }
    }

    @Override
    public void returnResult(CreditCardResult result) {
        // The result is stored first so that either path below can deliver it later.
        this.creditCardResult = result;
        // an existing PayPal tender is removed before the card is used
        if (OrderUtils.hasPaypalTender(order)) {
            verifyExistingPaypalTender();
        } else {
            returnCreditCardResult();
        }
    }

    /**
     * Only the digits and the space can be typed, and the space allows the grouped form written by
     * cardNumberWatcher.
     */
    private class CardNumberKeyListener extends DigitsKeyListener {
        private final char[] acceptedChars = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', ' '};

        @Override
        protected char[] getAcceptedChars() {
            return acceptedChars;
        }
    }

    /**
     * The limit counts spaces, so it caps the formatted text at 23 characters.
     */
    private final InputFilter cardNumberFilter = new InputFilter.LengthFilter(23);

    private final TextWatcher cardNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // The presenter receives the raw text first. The text is then rebuilt from its digits with
        // formatNumberWithSpaces. Calling replace fires this method again with the formatted text,
        // which equals its own reformatting and returns, ending the loop. The submit button is
        // made visible once any text exists and is not hidden here when the field is emptied.
        @Override
        public void afterTextChanged(Editable editable) {
            txtNumberField.setError(null);
            String s = editable.toString();

            presenter.setCardNumber(s);
            String formatted = CreditCard.formatNumberWithSpaces(s.replace(" ", ""));
            if (editable.length() > 0){
                ViewUtils.setVisibleOrGone(btnUseNewCard, true);
            }
            if (s.equals(formatted)) {
                return;
            }

            editable.replace(0, editable.length(), formatted);

        }
    };

    /**
     * The limit is four characters, and digits are not enforced here.
     */
    private final InputFilter cvvFilter = new InputFilter.LengthFilter(4);

    private final TextWatcher cvvWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // This reads txtCvv rather than the changed editable, so it reports the CVV even when
            // the edit was in the number field.
            presenter.setCvv(txtCvv.getText().toString());
        }
    };
}
