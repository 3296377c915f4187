/*
 * Shows the checkout payment-method step as three radio rows and reflects the order's current
 * payment method, both read from the host activity when it implements OrderPaymentSource.
 * onViewCreated builds the view holder and attaches row click handlers. The PayPal row requests a
 * PayPal token for the order in the background and posts either the token or an error on the
 * fragment's eventBus, while the two card rows post a selection event on the app state bus.
 * onResume re-marks the selected row each time the fragment returns, and onDestroyView unbinds and
 * drops the holder so later refreshes do nothing.
 */
package com.lanvenix.rei.ui.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.PayPalTokenRequest;
import com.lanvenix.rei.api.RequestCallback;
import com.lanvenix.rei.event.InfoClickedEvent;
import com.lanvenix.rei.event.PayPalTokenEvent;
import com.lanvenix.rei.event.PaymentMethodSelectedEvent2;
import com.lanvenix.rei.event.RequestErrorEvent;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.checkout.PayPalToken;
import com.lanvenix.rei.model.checkout.PaymentMethod;
import com.lanvenix.rei.ui.BaseFragment;
import com.lanvenix.rei.ui.OrderPaymentSource;
import com.lanvenix.rei.ui.util.view.PatternRadioRowView;
import com.lanvenix.rei.util.ServiceErrorHandler;

import java.util.List;

import unnamed.CheckoutClickEvent;
import unnamed.CheckoutTrackingEvent;

public class CheckoutPaymentMethodFragment extends BaseFragment {
    /**
     * Non-null only between onViewCreated and onDestroyView, which is why refreshSelection and
     * findSelectedRow check it.
     */
    private ViewHolder viewHolder;

    /**
     * Returns null when the host doesn't implement OrderPaymentSource, including when the fragment
     * is detached, since instanceof on a null activity is false.
     */
    private Order currentOrder() {
        if (getActivity() instanceof OrderPaymentSource) {
            OrderPaymentSource source = (OrderPaymentSource)getActivity();
            return source.getOrder();
        } else {
            return null;
        }
    }

    /**
     * Same null rule as currentOrder; the method is read fresh from the activity on every call
     * rather than cached.
     */
    private PaymentMethod currentPaymentMethod() {
        if (getActivity() instanceof OrderPaymentSource) {
            OrderPaymentSource source = (OrderPaymentSource)getActivity();
            return source.getPaymentMethod();
        } else {
            return null;
        }
    }

    /**
     * mPaymentRows holds the same three views as the single fields, so all rows can be reset in
     * one pass.
     */
    static class ViewHolder {
        @Bind(R.id.payment_methods_credit_card) PatternRadioRowView mCreditCardRow;
        @Bind(R.id.payment_methods_rei_mastercard) PatternRadioRowView mMastercardRow;
        @Bind(R.id.payment_methods_paypal) PatternRadioRowView mPaypalRow;

        @Bind({R.id.payment_methods_rei_mastercard, R.id.payment_methods_paypal, R.id.payment_methods_credit_card})
                List<PatternRadioRowView> mPaymentRows;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.payment_methods_info)
        public void onInfoClicked() {
            ReiApplication.getAppState().post(new InfoClickedEvent());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_checkout_payment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the holder's row fields before the holder is dropped, so no view references
        // outlive the view hierarchy.
        ButterKnife.unbind(viewHolder);
        viewHolder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking, title and selection refresh run on every resume, so a payment method changed
        // on another screen shows up when the user comes back.
        AnalyticsTracker.trackEvent(new CheckoutTrackingEvent("checkout:payment_methods"));
        getActivity().setTitle("Payment Method");
        refreshSelection();
    }

    /**
     * Puts a row back in its unselected look: primary text visible, hint and secondary text
     * hidden, unchecked.
     */
    private static final ButterKnife.Action<PatternRadioRowView> resetRowAction = new ButterKnife.Action<PatternRadioRowView>() {
        @Override
        public void apply(PatternRadioRowView row, int index) {
            row.getPrimaryTextView().setVisibility(View.VISIBLE);
            row.getHintTextView().setVisibility(View.GONE);
            row.getSecondaryTextView().setVisibility(View.GONE);
            row.setChecked(false);
        }
    };

    /**
     * Every row is reset before one is checked, so at most one row appears selected. For example,
     * with a PayPal method, all three are cleared, then the PayPal row is checked and its
     * secondary text shows the method's description.
     */
    private void refreshSelection() {
        if (viewHolder != null && currentOrder() != null) {
            ButterKnife.apply(viewHolder.mPaymentRows, resetRowAction);
            PatternRadioRowView selectedRow = findSelectedRow();
            if (selectedRow != null) {
                selectedRow.setChecked(true);
                selectedRow.getSecondaryTextView().setVisibility(View.VISIBLE);
                // selectedRow is non-null only when currentPaymentMethod() returned non-null in
                // findSelectedRow; this second call reads the activity again.
                selectedRow.getSecondaryTextView().setText(currentPaymentMethod().getDescription());
            }
        }
    }

    /**
     * Checks PayPal first, then Mastercard, then credit card, so a method matching several tests
     * maps to the earliest one. Returns null when there is no method, no view holder, or no match.
     */
    private PatternRadioRowView findSelectedRow() {
        PaymentMethod selectedPayment = currentPaymentMethod();
        if (selectedPayment != null && viewHolder != null) {
            if (selectedPayment.isPayPal()) {
                return viewHolder.mPaypalRow;
            } else if (selectedPayment.isReiMasterCard()) {
                return viewHolder.mMastercardRow;
            } else if (selectedPayment.isCreditCard()) {
                return viewHolder.mCreditCardRow;
            }
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder = new ViewHolder(view);
        viewHolder.mPaypalRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown first and hidden on every exit path: missing order, success
                // and error.
                showProgress();

                Order order = currentOrder();
                if (order == null) {
                    hideProgress();
                    return;
                }

                AnalyticsTracker.trackEvent(new CheckoutClickEvent("checkout_billing_Paypal", currentOrder()));

                PayPalTokenRequest request = new PayPalTokenRequest(order.getOrderId(), false, new RequestCallback<PayPalToken>() {
                    @Override
                    public void handleNetworkRequestSuccess(PayPalToken payPalToken) {
                        hideProgress();
                        eventBus.post(new PayPalTokenEvent(payPalToken));
                    }

                    @Override
                    public void handleNetworkRequestError(HttpError error) {
                        hideProgress();
                        // The error is posted as a RequestErrorEvent only when handleServiceError
                        // returns false.
                        if (!ServiceErrorHandler.handleServiceError(error, false)) {
                            eventBus.post(new RequestErrorEvent(error));
                        }
                    }
                });

                AsyncTaskInstrumentation.execute(request);
            }
        });

        viewHolder.mMastercardRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(new CheckoutClickEvent("checkout_billing_REI Mastercard", currentOrder()));

                // The boolean tells the two card rows apart: true from the Mastercard row, false
                // from the credit card row.
                ReiApplication.getAppState().post(new PaymentMethodSelectedEvent2(true));
            }
        });

        viewHolder.mCreditCardRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(new CheckoutClickEvent("checkout_billing_credit card", currentOrder()));

                ReiApplication.getAppState().post(new PaymentMethodSelectedEvent2(false));
            }
        });

        PaymentMethod selectedPayment = currentPaymentMethod();

        boolean payPalMarkEnabled = ReiApplication.getLaunchSettings().isPayPalMarkEnabled();
        // The row stays visible if the current method is already PayPal, even when the launch
        // setting is off, but it is enabled only when the setting is on. Setting off with PayPal
        // selected gives a visible but disabled row; setting off with a card selected hides it.
        boolean showPayPal = payPalMarkEnabled || (selectedPayment != null && selectedPayment.isPayPal());
        viewHolder.mPaypalRow.setVisibility(showPayPal ? View.VISIBLE : View.GONE);
        viewHolder.mPaypalRow.setEnabled(payPalMarkEnabled);
    }
}
