/*
 * Renders one estimated-arrival group in checkout: an optional styled arrival message, a row of
 * line-item views, and a curbside-pickup panel. Callers pass the group and its destination type to
 * setGroup, which stores both and then calls refresh. refresh reads only those two fields, so it
 * must not run before setGroup. Both constructors call init, which inflates the layout and binds
 * the fields before any refresh. The arrival message depends on back-order state, on expedited
 * shipping, and on whether the date is today or tomorrow.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.CheckoutDestinationGroup;
import com.lanvenix.rei.model.checkout.CheckoutEadGroup;
import com.lanvenix.rei.model.checkout.CheckoutEadItem;
import com.lanvenix.rei.ui.util.view.CurbsidePickupView;
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout;
import com.lanvenix.rei.util.DateUtils;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.RetailStoreUtilsKt;
import com.lanvenix.rei.util.ShippingDateUtils;

import java.util.Date;

import unnamed.TextStyles;

public class CheckoutEadGroupView extends LinearLayout {

    @Bind(R.id.arrival_date)
    TextView mEadText;

    @Bind(R.id.product_container)
    EqualHeightLinearLayout mProductContainer;

    @Bind(R.id.arrival_date_warning)
    TextView mEadTextWarning;

    @Bind(R.id.curbsidePickupView)
    CurbsidePickupView mCurbsidePickupView;

    /**
     * Set only by setGroup. refresh dereferences it directly, so setGroup needs a non-null group.
     */
    private CheckoutEadGroup group;
    /**
     * Any value other than SHIP or PICKUP, including null, leaves the arrival text hidden.
     */
    private CheckoutDestinationGroup.DestinationGroupType destinationType;

    public CheckoutEadGroupView(Context context) {
        super(context);
        init(context);
    }

    public CheckoutEadGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Orientation is set before inflating so the layout's children stack vertically. bind must
     * follow inflate, because the ids it looks up exist only once the layout is attached to this.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);

        LinearLayout.inflate(context, R.layout.view_checkout_ead_group, this);
        ButterKnife.bind(this);
    }

    /**
     * Returns true only when the first item's ship method is an international air type. Any
     * exception on the way yields false, and the group then gets the dated message instead.
     * Examples are an empty item list, a first item that is not a CheckoutEadItem, or a null line
     * item or ship method.
     */
    private boolean isExpeditedShip(CheckoutEadGroup group) {
        boolean isExpeditedShip = false;
        try {
            CheckoutEadItem eadItem = (CheckoutEadItem) group.getItems().get(0);
            com.valrivio.mobile.model.checkout.CheckoutShipMethod.ShipMethodType shipMethodUid = eadItem.getLineItem().getShipMethod().getShipMethod();
            if (ShippingDateUtils.isInternationalAirType(shipMethodUid))
            {
                isExpeditedShip = true;
            }
        }catch (Exception ex){
            //Nothing to do here...
        }
        return isExpeditedShip;
    }

    private void refresh() {
        // Arrival date
        Boolean bIsPreOrderOrBackOrder = false;
        boolean isShip = destinationType == CheckoutDestinationGroup.DestinationGroupType.SHIP;
        boolean isPickup = destinationType == CheckoutDestinationGroup.DestinationGroupType.PICKUP;
        boolean hasDate = group.getArrivalDate() != null;

        // Hidden first so that a group without a date, or with another destination type, shows no
        // text left over from an earlier group.
        mEadText.setVisibility(View.GONE);
        if(isShip || isPickup) {
            mEadText.setVisibility(hasDate ? View.VISIBLE : View.GONE);
            if(hasDate) {
                String shownDateString;
                String shownMessage;
                Date arrivalDate = group.getArrivalDate();

                // A null or throwing isBackOrder leaves the flag false, so the normal dated
                // wording is used.
                try {
                    Boolean backOrder = group.isBackOrder();
                    if (backOrder != null) {
                        bIsPreOrderOrBackOrder = backOrder;
                    }
                } catch (Exception e) {
                    //Nothing to do here...
                }

                // Expedited ship groups use the long ship wording. Their date text comes from
                // formatEadDate(-1L) rather than from the group's arrival date.
                if (isShip && isExpeditedShip(group)) {
                    mEadText.setVisibility(View.GONE);

                    shownDateString = ShippingDateUtils.formatEadDate(-1L);
                    int justResId = R.string.checkout_ship_ead_long;
                    shownMessage = getResources().getString(justResId, shownDateString);
                } else {
                    // Both the international flag and the time zone are derived from the group's
                    // items. The pattern gives weekday, abbreviated month and day without a
                    // leading zero.
                    boolean isInternational = OrderUtils.hasBopusEadItem(group.getItems());
                    String timeZone = OrderUtils.getTimeZoneForEads(group.getItems());
                    String format = "EEE, MMM d";
                    shownDateString = ShippingDateUtils.getShippingDateText(arrivalDate, bIsPreOrderOrBackOrder, isInternational, timeZone, format);

                    if (bIsPreOrderOrBackOrder) {
                        // The whole message is styled in this case
                        int justResId = R.string.checkout_ead_pre_or_back_order_section_title;
                        // Because shownDateString now equals shownMessage, the styled range
                        // computed below starts at offset 0.
                        shownDateString = getContext().getString(justResId);
                        shownMessage = shownDateString;
                        mEadTextWarning.setVisibility(View.VISIBLE);
                        mEadTextWarning.setText(R.string.not_charge_until_ships);
                    } else {
                        // Dates other than today and tomorrow get the long wording, chosen by
                        // pickup versus ship. Today and tomorrow use the short pickup string for
                        // both destinations.
                        if (!DateUtils.isToday(arrivalDate) && !DateUtils.isTomorrow(arrivalDate)) {
                            int justResId = isPickup ? R.string.checkout_pickup_ead_long : R.string.checkout_ship_ead_long;
                            shownMessage = getResources().getString(justResId, shownDateString);
                        } else {
                            int justResId = R.string.checkout_pickup_ead;
                            shownMessage = getResources().getString(justResId, shownDateString);
                        }
                    }
                }
                // Styles the last shownDateString.length() characters of the message. For example,
                // a 20-character message with an 8-character date styles offsets 12 to 20.
                TextStyles.applyStyledText(mEadText, shownMessage, shownMessage.length() - shownDateString.length(), shownMessage.length());
                // Runs after styling in every dated branch, including the expedited one.
                mEadText.setVisibility(View.VISIBLE);
            }
        }

        // Populate products
        mProductContainer.removeAllViews();
        // The row is rebuilt on each refresh, and this single zero-margin LayoutParams is shared
        // by every item view.
        LinearLayout.LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(0, 0, 0, 0);
        for(int index = 0; index < group.getItems().size(); index++) {
            CheckoutEadItem eadItem = (CheckoutEadItem)group.getItems().get(index);
            CheckoutLineItemView lineItemView = new CheckoutLineItemView(getContext());
            // Each item view receives its position in the group's item list.
            lineItemView.bindItem(eadItem, index);
            mProductContainer.addView(lineItemView, itemParams);
        }
        // The curbside panel appears only for pickup groups that isCurbsideEadGroup accepts.
        // Otherwise it is set GONE explicitly, so a reused view does not keep it.
        if(isPickup && RetailStoreUtilsKt.isCurbsideEadGroup(group)) {
            mCurbsidePickupView.setVisibility(View.VISIBLE);
        }
        else {
            mCurbsidePickupView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores both inputs and redraws immediately. Calling it again replaces the arrival text and
     * the product row.
     */
    public void setGroup(CheckoutEadGroup group, CheckoutDestinationGroup.DestinationGroupType destinationType) {
        this.group = group;
        this.destinationType = destinationType;

        refresh();
    }
}
