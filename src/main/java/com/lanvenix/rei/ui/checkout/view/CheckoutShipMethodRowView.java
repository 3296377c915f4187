/*
 * Shows one selectable shipping method as a radio row. Its primary text carries the method's
 * description and charges, and its secondary text carries the estimated arrival, plus an order
 * cutoff when one applies. The owner fills the row through populateRow and registers an
 * OnShipMethodSelectedListener. Clicks on the row, wired by the ButterKnife binder, report the
 * method last passed to populateRow and then check the row.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.cart.AllowedShipMethod;
import com.valrivio.mobile.model.cart.FulfillmentDetails;
import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.AllowShipMethodUI;
import com.lanvenix.rei.ui.util.view.PatternRadioRowView;
import com.lanvenix.rei.util.DateUtils;
import com.lanvenix.rei.util.ShippingDateUtils;
import com.lanvenix.rei.util.StringUtils;

import java.util.List;


public class CheckoutShipMethodRowView extends FrameLayout {

    /**
     * Set by populateRow and handed to the listener on click; it stays null until populateRow has
     * run.
     */
    private AllowedShipMethod allowedShipMethod;
    private OnShipMethodSelectedListener listener;

    @Bind(R.id.shipping_method_row) PatternRadioRowView mRowView;

    public CheckoutShipMethodRowView(final Context context) {
        super(context);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.inflate(context, R.layout.view_shipping_method, this);
        // Binding must follow the inflate, since the row it looks up lives in the inflated layout.
        ButterKnife.bind(this);
    }

    /**
     * Data will be refreshed on each calling this method.
     * @param    allowShipMethodUI    contains the ship method and its shipping date
     * @param    isChecked    indicates if the row is checked
     */
    @SuppressWarnings("ConstantConditions")
    public void populateRow(AllowShipMethodUI allowShipMethodUI, boolean isChecked, CheckoutAddress address) {
        allowedShipMethod = allowShipMethodUI.getAllowedShipMethod();
        String ship = allowShipMethodUI.getAllowedShipMethod().getDescription();
        Double charge = allowShipMethodUI.getAllowedShipMethod().getBaseShippingCharge();

        // For example, description Ground with charge 5.0 and oversize 10.0 builds "Ground - <5.0
        // formatted> + <10.0 formatted> <oversized label>". A charge of 0.0 shows the free label
        // instead of an amount, and a null charge leaves only the description before any oversize
        // part.
        StringBuilder sb = new StringBuilder();
        sb.append(ship);
        if (charge != null) {
            sb.append(" - ");
            Double dVal = charge.doubleValue();
            if (dVal == 0.0) {
                sb.append(getResources().getString(R.string.free));
            }
            else {
                sb.append(StringUtils.CURRENCY_FORMAT.format(charge));
            }
        }

        Double oversize = allowShipMethodUI.getAllowedShipMethod().getOversizeShippingCharge();

        // The oversize part is added only for a positive amount, whether or not the base charge
        // was present.
        if (oversize != null && oversize > 0) {
            sb.append(" + ");
            sb.append(StringUtils.CURRENCY_FORMAT.format(oversize));
            sb.append(" ");
            sb.append(getContext().getApplicationContext().getString(R.string.oversized_shipping_charge));
        }

        String shipping = sb.toString();

        mRowView.setChecked(isChecked);
        mRowView.getPrimaryTextView().setText(shipping);

        List<FulfillmentDetails> fulfillmentDetails = allowShipMethodUI.getAllowedShipMethod().getFulfillmentDetails();
        // Arrival text is set only when fulfillment details exist, and only the first entry is
        // read; otherwise the secondary text keeps whatever it had before.
        if (fulfillmentDetails != null && fulfillmentDetails.size() > 0 && !fulfillmentDetails.isEmpty() && allowShipMethodUI.getAllowedShipMethod().getFulfillmentDetails().size() > 0) {
            FulfillmentDetails fulfillmentDetail = allowShipMethodUI.getAllowedShipMethod().getFulfillmentDetails().get(0);

            String estArrivalText = allowShipMethodUI.getShippingDate();
            String cutoffText;

            boolean restricted = ShippingDateUtils.isShipMethodRestricted(allowShipMethodUI.getAllowedShipMethod(), address);
            // A null backordered flag counts as not backordered.
            boolean isBackorder = Boolean.TRUE.equals(fulfillmentDetail.getBackordered());
            if (!restricted && !isBackorder) {
                //if ship method is not restricted and not backordered, add the cutoff
                cutoffText = DateUtils.formatTimestamp(fulfillmentDetail.getCutoffDatetime(), getResources().getString(R.string.if_placed_before));
                // When the cutoff formats to blank, the line falls back to the arrival date alone,
                // so no trailing line break is shown.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(cutoffText)) {
                    cutoffText = estArrivalText + "\n" + cutoffText;
                }
                else{
                    cutoffText = estArrivalText;
                }
            }
            else {
                cutoffText = estArrivalText;
            }

            mRowView.getSecondaryTextView().setText(getResources().getString(R.string.ead_arrival_colon, cutoffText));
        }
    }
    @SuppressWarnings("ConstantConditions")
    @OnClick(R.id.shipping_method_row)
    public void onRowClicked() {
        if (listener != null) {
            listener.onMethodSelected(allowedShipMethod);
        }

        mRowView.setChecked(true);
    }

    public void setChecked(boolean isChecked) {
        mRowView.setChecked(isChecked);
    }

    public void setListener(OnShipMethodSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnShipMethodSelectedListener {
        void onMethodSelected(AllowedShipMethod allowedShipMethod);
    }
}
