/*
 * Minimal order summary with no controls of its own. It inflates its layout and hands the view to
 * a CheckoutSummaryPresenter, which receives every order passed to setOrder.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;

public class CheckoutSummaryMinimalView extends FrameLayout {
    private CheckoutSummaryPresenter presenter;

    public CheckoutSummaryMinimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_checkout_summary_minimal, this);
        ButterKnife.bind(this);
        // The presenter is built only after inflation and binding, so it receives a fully
        // populated view.
        presenter = new CheckoutSummaryPresenter(this);
    }

    public void setOrder(Order order) {
        presenter.bindOrder(order);
    }
}
