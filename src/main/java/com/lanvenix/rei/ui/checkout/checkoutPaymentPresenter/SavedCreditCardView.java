/*
 * Row on the checkout payment screen for one saved card. init inflates the layout into this
 * LinearLayout, binds the views, and fills them from the SavedCardItem. The row shows the payment
 * description in the secondary text. A checked or unchecked icon is tinted from the theme
 * strategy's colors. A tap on the row is tracked and reported to the Listener with the card's
 * tender.
 */
package com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.OrderUtils;

/**
 * Used to show saved credit cards on the checkout payment screen
 */

public class SavedCreditCardView extends LinearLayout {
    @Bind(R.id.lblCrediCardInfo)
    PatternRowView lblCrediCardInfo;
    @Bind(R.id.imgChecked)
    AppCompatImageView imgChecked;

    Listener listener;

    /**
     * With the XML constructor both card and listener stay null. bindCard then does nothing, and
     * the listener check in onViewClicked returns before card is read.
     */
    SavedCardItem card;

    public SavedCreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * card and listener are assigned before init because init binds the card right away.
     */
    public SavedCreditCardView(Context context, SavedCardItem card, Listener listener) {
        super(context);
        this.card = card;
        this.listener = listener;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true adds the layout under this view. ButterKnife.bind must follow so the
        // fields exist before bindCard uses them.
        View view = inflater.inflate(R.layout.credit_card_view, this, true);
        ButterKnife.bind(this, view);
        bindCard(card);
    }

    private void bindCard(SavedCardItem savedCardItem) {
        if (savedCardItem != null) {
            // The primary line is hidden, and the secondary line carries the text from
            // OrderUtils.getPaymentDescription.
            lblCrediCardInfo.getPrimaryTextView().setVisibility(GONE);
            lblCrediCardInfo.getSecondaryTextView().setVisibility(VISIBLE);
            if (savedCardItem != null) {
                lblCrediCardInfo.getSecondaryTextView().setText(OrderUtils.getPaymentDescription(getContext(), savedCardItem.getTender()));
            } else {
                lblCrediCardInfo.getSecondaryTextView().setText(R.string.somthing_wrong_with_this_card);
            }

            // The icon and its tint both follow isSelected. The color resource comes from the
            // current theme strategy, and ContextCompat resolves it.
            if (savedCardItem.isSelected()) {
                imgChecked.setImageResource(R.drawable.ic_check_black_24dp);
                ImageViewCompat.setImageTintList(imgChecked, ColorStateList.valueOf(ContextCompat.getColor(getContext(), AndroidUtil.getThemeStrategy(getContext()).getSelectedColorRes())));
            } else {
                imgChecked.setImageResource(R.drawable.ic_unchecked);
                ImageViewCompat.setImageTintList(imgChecked, ColorStateList.valueOf(ContextCompat.getColor(getContext(), AndroidUtil.getThemeStrategy(getContext()).getUnselectedColorRes())));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding after super clears the view fields once the row leaves the window.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.lblCrediCardInfo)
    public void onViewClicked() {
        if (listener != null) {
            // The selection is tracked before the listener is told, and only when a listener
            // exists.
            AnalyticsTracker.trackFormatted("checkout_payment method_select credit card");
            listener.onCardSelected(card.getTender());
        }
    }

    /**
     * Receives the tender of the row the user tapped.
     */
    public interface Listener {
        void onCardSelected(CheckoutTender tender);
    }
}
