/*
 * Shows the order's balance, its manual coupon and its gift-card style tenders, and takes a new
 * coupon code or a gift card number and PIN. newInstance captures two values at creation: whether
 * coupons are blocked and the balance. a() restores them, together with an edit flag, from saved
 * state or from the arguments. x() calls updateAppliedItems, which rebuilds the coupon section and
 * the applied rows from getOrder(). Marking items adds them to selectedItems, which shows the
 * delete menu item; deleting resubmits the order's coupon and tenders without the marked items
 * through loadData.
 */
package com.lanvenix.rei.fragment.checkout;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.Coupon;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.OrderTender;
import com.lanvenix.rei.data.checkout.OrderTenderType;
import com.lanvenix.rei.data.checkout.Tender;
import com.lanvenix.rei.fragment.FragmentCallbacks;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.TrackingEvent;
import unnamed.AccountFormWatcher;
import unnamed.StringUtils;

public class GiftCardCouponFragment extends UpdateCheckoutFragment implements FragmentCallbacks {

    public static final String TAG = GiftCardCouponFragment.class.getSimpleName();

    CouponViews viewHolder;

    /**
     * Pattern has a literal dollar sign and exactly two decimals, so a balance of 12.5 is shown as
     * $12.50 and 3 as $3.00.
     */
    private static final DecimalFormat currencyFormat = new DecimalFormat("$0.00");

    private static final String BUNDLE_KEY_BLOCK_COUPONS = "com.lanvenix.rei.giftCardCouponFragment:blockCoupons";
    private static final String BUNDLE_KEY_BALANCE = "com.lanvenix.rei.giftCardCouponFragment:balance";


    /**
     * Coupons are blocked when the order has no bill-to. Both values are read from the order once,
     * here, so later changes to the order do not alter these argument values.
     */
    public static GiftCardCouponFragment newInstance(Order order) {
        GiftCardCouponFragment f = new GiftCardCouponFragment();
        Bundle b = buildArguments(order);

        b.putBoolean(BUNDLE_KEY_BLOCK_COUPONS, order.getBillTo() == null);
        b.putDouble(BUNDLE_KEY_BALANCE, order.getBalance());

        f.g(b);
        return f;
    }

    @Override
    public android.support.v4.app.Fragment getFragment() {
        return null;
    }




    /**
     * Set in a() from saved state when there is one, otherwise from the arguments;
     * updateAppliedItems formats it into the balance text.
     */
    double balance;

    /**
     * Once true, UNKNOWN tenders no longer overwrite the number and PIN fields in
     * updateAppliedItems. It starts false without saved state and is kept across recreation by e()
     * and a().
     */
    boolean userModifiedNumberOrPin;

    private static final String KEY_USER_MODIFIED_NUMBER_OR_PIN = "userModifiedNumberOrPin";

    @Override
    public void e(Bundle outState) {
        super.e(outState);

        // Uses the same key as the arguments bundle, so a() reads the balance the same way from
        // either source.
        outState.putDouble(BUNDLE_KEY_BALANCE, balance);
        outState.putBoolean(KEY_USER_MODIFIED_NUMBER_OR_PIN, userModifiedNumberOrPin);
    }



    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // A saved bundle takes precedence, so the balance keeps its value at save time rather than
        // the one captured by newInstance.
        if(savedInstanceState != null) {
            this.balance = savedInstanceState.getDouble(BUNDLE_KEY_BALANCE);

            this.userModifiedNumberOrPin = savedInstanceState.getBoolean(KEY_USER_MODIFIED_NUMBER_OR_PIN, false);
        } else {
            Bundle args = this.getArguments();

            this.balance = args.getDouble(BUNDLE_KEY_BALANCE);

            this.userModifiedNumberOrPin = false;
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coupon_giftcards, container, false);

        this.viewHolder = new CouponViews(v);

        // coupon
        this.viewHolder.couponCodeText.setOnEditorActionListener(this.couponEditorListener);
        View button = v.findViewById(R.id.submitCouponBtn);
        button.setOnClickListener(this.submitCouponClickListener);

        // Each AccountFormWatcher is built with a submit button and the fields it follows: the
        // coupon button follows only the code field, and the gift card button follows both number
        // and PIN.
        AccountFormWatcher w = new AccountFormWatcher(button, this.viewHolder.couponCodeText);
        this.viewHolder.couponCodeText.addTextChangedListener(w);

        this.viewHolder.pinCodeText.setOnEditorActionListener(this.giftCardEditorListener);
        button = v.findViewById(R.id.submitGiftCardBtn);
        button.setOnClickListener(this.submitGiftCardClickListener);

        w = new AccountFormWatcher(button, this.viewHolder.cardNumberText, this.viewHolder.pinCodeText);
        this.viewHolder.cardNumberText.addTextChangedListener(w);
        this.viewHolder.pinCodeText.addTextChangedListener(w);

        // textWatcher sits beside the AccountFormWatcher on both gift card fields; fillGiftCard
        // calls pauseTracking and resumeTracking around its own writes to them.
        this.viewHolder.cardNumberText.addTextChangedListener(this.textWatcher);
        this.viewHolder.pinCodeText.addTextChangedListener(this.textWatcher);

        v.findViewById(R.id.btnScanGiftCard).setOnClickListener(new ScanGiftCardListener(this));

        return v;
    }

    @Override
    public void h() {
        super.z();
        // Later calls that touch fields must cope with a null holder: setGiftCardNumber and
        // fillGiftCard check for it, while updateAppliedItems and submitCoupons expect it to be
        // set.
        this.viewHolder = null;
    }

    @Override
    public void x() {
        super.x();

        Analytics.trackEvent(new TrackingEvent("checkout:checkout coupons & gift cards"));

        getActivity().setTitle(R.string.couponsAndGiftCardsTitle);
        // No flash and no scanned number are passed, so no applied row is highlighted on this
        // refresh.
        updateAppliedItems(this.getView(), false, null);
    }

    /**
     * Holds the Coupon and tender objects marked for removal, matched by their equals and
     * hashCode. A non-empty set shows the delete item, and submitCoupons leaves these objects out
     * of its request before clearing the set.
     */
    private final Set selectedItems = new HashSet();

    @Override
    protected void inflateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_delete, menu);
    }

    @Override
    protected void configureMenu(Menu menu) {
        super.configureMenu(menu);

        boolean hasSelectedItems = !this.selectedItems.isEmpty();

        MenuItem deleteItem = menu.findItem(R.id.menu_delete);
        deleteItem.setVisible(hasSelectedItems);
    }

    @Override
    public boolean a(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // Delete removes nothing locally; it resubmits the order's coupon and tenders
                // without the selected ones.
                this.submitCoupons();
                break;
            default:
                handled = super.a(item);
                break;
        }
        return handled;
    }

    /**
     * Does nothing if the view is gone. Unlike fillGiftCard, it writes while textWatcher is still
     * tracking.
     */
    public void setGiftCardNumber(String number) {
        if (this.viewHolder != null) {
            this.viewHolder.cardNumberText.setText(number);
        }
    }

    private FormWatcher textWatcher = new FormWatcher(GiftCardCouponFragment.this);

    /**
     * showAnimation flashes the applied coupon row, and scannedCardNumber flashes the tender row
     * whose number equals it. parentView must contain the balance, coupon and applied groups.
     */
    private void updateAppliedItems(View parentView, boolean showAnimation, String scannedCardNumber) {
        TextView text = (TextView) parentView.findViewById(R.id.balance);
        text.setText(currencyFormat.format(this.balance));

        Order order = this.getOrder();

        // update the coupon control
        Coupon unappliedCoupon = null;
        Coupon appliedCoupon = null;
        // Every MANUAL coupon writes its name into the code field. If there are several, the last
        // applied one and the last unapplied one are the ones kept.
        for (Coupon c : order.getCoupons()) {
            if (c.getType() == Coupon.CouponType.MANUAL) {
                this.viewHolder.couponCodeText.setText(c.getName());

                if (!c.isApplied()) {
                    unappliedCoupon = c;
                } else {
                    appliedCoupon = c;
                }
            }
        }

        // populate the control with the correct info
        View couponGroup = parentView.findViewById(R.id.couponGroup);

        // populate the applied item
        View appliedGroup = parentView.findViewById(R.id.appliedGroup);
        ViewGroup appliedContainer = (ViewGroup) appliedGroup.findViewById(R.id.appliedContainer);
        // Cleared first so repeated refreshes do not stack duplicate rows.
        appliedContainer.removeAllViews();

        // is the coupon blocked?
        if(this.getArguments().getBoolean(BUNDLE_KEY_BLOCK_COUPONS)) {
            TextView text2 = (TextView) parentView.findViewById(R.id.couponErrorText);
            text2.setVisibility(View.VISIBLE);
            text2.setText(R.string.couponPrecondition);

            this.viewHolder.couponCodeText.setEnabled(false);
        } else if (unappliedCoupon == null) {
            View text2 = couponGroup.findViewById(R.id.couponErrorText);
            text2.setVisibility(View.GONE);
        } else {
            // something has been entered that isn't applied
            // show the error
            TextView text2 = (TextView) couponGroup.findViewById(R.id.couponErrorText);
            text2.setVisibility(View.VISIBLE);
            text2.setText(unappliedCoupon.getHtmlMessage());
        }

        // An applied manual coupon hides the entry group, so at most one applied manual coupon row
        // is shown.
        if (appliedCoupon == null) {
            couponGroup.setVisibility(View.VISIBLE);
        } else {
            couponGroup.setVisibility(View.GONE);
        }

        // Hidden by default and made visible again only when a coupon row or a tender row is added
        // below.
        appliedGroup.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        if (appliedCoupon != null) {
            appliedGroup.setVisibility(View.VISIBLE);
            View applied = inflater.inflate(R.layout.view_applied_coupon, appliedContainer, false);
            TextView title = (TextView) applied.findViewById(R.id.couponName);
            title.setText(appliedCoupon.getName());

            // The Coupon itself is stored as the row tag for appliedClickListener; tender rows
            // store their OrderTender the same way.
            applied.setTag(appliedCoupon);
            applied.setOnClickListener(this.appliedClickListener);

            // if this coupon just got added, briefly flash a background color
            if (showAnimation) {
                TransitionDrawable drawable = (TransitionDrawable) parentView.getContext().getResources()
                        .getDrawable(R.drawable.background_transition_blue_white);
                // Runs over 750 ms, from the drawable's first layer to its second.
                drawable.startTransition(750);
                setBackgroundCompat(applied, drawable);
            }

            // strip the coupon name prefix from the description
            String couponMessage = appliedCoupon.getHtmlMessage();
            // For the name SAVE10 and the message "SAVE10: 10% off", the description becomes "10%
            // off". Every occurrence of the prefix is removed, not only a leading one.
            couponMessage =
                    couponMessage.replace(
                            appliedCoupon.getName() + ": ",
                            "");

            TextView desc = (TextView) applied.findViewById(R.id.couponDescription);
            desc.setText(couponMessage);

            appliedContainer.addView(applied);
        }

        this.viewHolder.giftCardMessageText.setVisibility(View.GONE);
        // Only these four tender types get a row, but every tender still reaches the refill check
        // below.
        for (OrderTender o : order.getTenders()) {
            if (o.getTenderType() == OrderTenderType.E_GIFT_CARD
                    || o.getTenderType() == OrderTenderType.MERCH_CREDIT
                    || o.getTenderType() == OrderTenderType.PROMO_CARD
                    || o.getTenderType() == OrderTenderType.GIFT_CARD) {
                appliedGroup.setVisibility(View.VISIBLE);

                View applied = inflater.inflate(R.layout.view_applied_coupon, appliedContainer,	false);

                TextView title = (TextView) applied.findViewById(R.id.couponName);
                title.setText(R.string.giftCard);

                applied.setTag(o);
                applied.setOnClickListener(this.appliedClickListener);

                // if this gift card was just scanned, briefly flash a background color
                String number = o.getNumber();
                // hasText runs first, so a null number never reaches equals and a blank number is
                // never matched against the scanned value.
                if(StringUtils.hasText(number) && number.equals(scannedCardNumber)) {
                    TransitionDrawable drawable = (TransitionDrawable) parentView.getContext().getResources()
                            .getDrawable(R.drawable.background_transition_blue_white);

                    drawable.startTransition(750);

                    setBackgroundCompat(applied, drawable);
                }


                // A missing or blank message gives an empty description.
                String message = "";
                if(StringUtils.hasText(o.getFullMessage())) {
                    message = o.getFullMessage();
                }

                TextView desc = (TextView) applied.findViewById(R.id.couponDescription);
                desc.setText(message);

                appliedContainer.addView(applied);
            }

            // update the gift card
            // A system-down tender always refills the fields. An UNKNOWN tender refills them only
            // until the user has edited number or PIN.
            if(o.isSystemDown() ||
                    (!this.userModifiedNumberOrPin && o.getTenderType().equals(OrderTenderType.UNKNOWN))) {
                // If several tenders qualify, the last one processed decides the field contents
                // and the message.
                this.fillGiftCard(o.getNumber(), o.getPin());
                this.viewHolder.giftCardMessageText.setVisibility(View.VISIBLE);

                String message = "";
                if(StringUtils.hasText(o.getFullMessage())) {
                    message = o.getFullMessage();
                }
                this.viewHolder.giftCardMessageText.setText(message);
            }
        }
    }

    /**
     * Null or blank values become empty strings, so a tender without a PIN clears any PIN already
     * in the field.
     */
    private void fillGiftCard(String number, String pin) {
        if (this.viewHolder != null) {

            this.textWatcher.pauseTracking();

            if(!StringUtils.hasText(number)) {
                number = "";
            }
            this.viewHolder.cardNumberText.setText(number);

            if(!StringUtils.hasText(pin)) {
                pin = "";
            }
            this.viewHolder.pinCodeText.setText(pin);

            this.textWatcher.resumeTracking();
        }
    }

    final View.OnClickListener submitCouponClickListener = new SubmitCouponListener(GiftCardCouponFragment.this);

    private final View.OnClickListener appliedClickListener = new AppliedClickListener(GiftCardCouponFragment.this);

    private final TextView.OnEditorActionListener couponEditorListener = new CouponEditorActionListener(this);

    final View.OnClickListener submitGiftCardClickListener = new SubmitGiftCardListener(GiftCardCouponFragment.this);

    private final TextView.OnEditorActionListener giftCardEditorListener = new GiftCardEditorActionListener(this);

    public void setItemSelected(Object item, boolean selected) {
        if(selected) {
            this.selectedItems.add(item);
        } else {
            this.selectedItems.remove(item);
        }

        this.getActivity().supportInvalidateOptionsMenu();
    }

    private void submitCoupons() {
        String couponName = this.viewHolder.couponCodeText.getText().toString();
        Order order = getOrder();
        Coupon coupon = null;
        for(Coupon c : order.getCoupons()) {
            if(c.getType() == Coupon.CouponType.MANUAL) {
                coupon = c;
                break;
            }
        }

        HashMap<String, Object> data = new HashMap<String, Object>();
        JSONArray array;

        // coupons
        array = new JSONArray();
        // The code field's current text is sent, not the stored coupon name, so an edited code
        // goes in place of the existing manual coupon, and a selected coupon is left out. With no
        // MANUAL coupon on the order, typed text is not sent at all.
        if(coupon != null && !this.selectedItems.contains(coupon)) {
            JSONObject json = new JSONObject();
            try {
                json.put("name", couponName);
                json.put("type", "MANUAL");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(json);
        }
        // An empty array is still sent under discountCoupons.
        data.put("discountCoupons", array);

        // tenders
        array = new JSONArray();

        ArrayList<? extends Tender> tenders = order.getTenders();
        for(Tender tender : tenders) {

            // if the tender is marked for deletion, it will get filtered out here
            if(!this.selectedItems.contains(tender)) {
                array.put(tender.toTenderJson(""));
            }
        }
        data.put("tenders", array);


        // manually clear the selected items
        this.selectedItems.clear();
        this.getActivity().supportInvalidateOptionsMenu();

        loadData(data, new CouponSubmitCallback(this, false, false, null));
    }

    @TargetApi(16)
    private static void setBackgroundCompat(View view, Drawable drawable) {
        // View.setBackground exists only from API 16; older releases have only
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The order is passed on only when the fragment returned by k() is a CheckoutFragment;
     * otherwise nothing happens.
     */
    private void updateOrder(Order order) {
        Fragment target = this.k();
        if(target != null && target instanceof CheckoutFragment) {
            ((CheckoutFragment) target).setOrder(order);
        }
    }
}
