/*
 * Inline order summary with an optional submit-order button, whose visibility comes from a layout
 * attribute. Order binding is delegated to a CheckoutSummaryPresenter created during construction.
 * Submit clicks are forwarded to a listener the host sets through setSubmitListener.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;

public class CheckoutSummaryInlineView extends FrameLayout {
    private CheckoutSummaryPresenter presenter;
    private OnClickListener submitListener;

    @Bind(R.id.checkout_submit_order)
    Button mSubmitOrderButton;

    public CheckoutSummaryInlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_checkout_summary_inline, this);
        ButterKnife.bind(this);

        // Index 0 of the checkoutSummaryInlineAttrs styleable defaults to true, so the button is
        // shown unless the layout sets the attribute to false. The TypedArray is recycled
        // immediately after reading, as the platform requires.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.checkoutSummaryInlineAttrs, 0, 0);
        boolean showSubmitOrderButton = array.getBoolean(0, true);
        array.recycle();

        mSubmitOrderButton.setVisibility(showSubmitOrderButton ? VISIBLE : GONE);
        // Created last, after the child views are bound, and handed this view.
        presenter = new CheckoutSummaryPresenter(this);
    }

    public Button getSubmitOrderButton() {
        return mSubmitOrderButton;
    }

    @OnClick(R.id.checkout_submit_order)
    public void onSubmitClicked(View view) {
        // Without a listener set, the click is ignored.
        if(submitListener != null)
            submitListener.onClick(view);
    }

    public void setOrder(Order order) {
        // Only forwards to the presenter; the view keeps no reference to the order.
        presenter.bindOrder(order);
    }

    public void setSubmitListener(OnClickListener listener) {
        submitListener = listener;
    }
}
