/*
 * Draws one gift card row at checkout in one of two modes. The first is an applied tender with a
 * remove button. The second is a saved card that can be applied, has a zero balance, or is
 * unusable. setAppliedTender and setGiftCard store their inputs and redraw through
 * bindAppliedTender or updateGiftCardRow. The apply and remove buttons carry the shown card or
 * tender as their tag, so the caller's click listeners can tell from the clicked view which one it
 * was.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.OrderIssue;
import com.valrivio.mobile.model.user.UserGiftCard;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.checkout.OrderTenderType;
import com.lanvenix.rei.util.NumberFormatUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CheckoutGiftCardRowView extends FrameLayout
{
    @Bind(R.id.giftcard_button_container) FrameLayout mButtonContainer;
    @Bind(R.id.giftcard_remove_button) ImageButton mRemoveButton;
    @Bind(R.id.giftcard_apply_button) Button mApplyButton;
    @Bind(R.id.applied_giftcard_hint) TextView mHintText;
    @Bind(R.id.applied_giftcard_secondary) TextView mCardDetailsText;
    @Bind(R.id.applied_giftcard_third_line) TextView mMessageText;

    /**
     * Each setter replaces only its own field, so tender stays null unless setAppliedTender has
     * run on this row; updateGiftCardRow reads it as well.
     */
    private UserGiftCard giftCard;
    private CheckoutTender tender;
    private List<OrderIssue> orderIssues;

    public CheckoutGiftCardRowView(Context context)
    {
        super(context);

        inflate(context, R.layout.view_checkout_gift_card_row, this);
        ButterKnife.bind(this);
    }

    private void bindAppliedTender(boolean isAltTender)
    {
        String numbers = tender.getNumber();
        // Shows the last four characters, so the number must be at least four characters long or
        // substring throws.
        String lastFour = numbers.substring(numbers.length() - 4);
        String balance = com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(tender.getBalance());
        String displayText = getResources().getString(R.string.giftcard_display_long, lastFour, balance);

        mRemoveButton.setVisibility(View.VISIBLE);
        mApplyButton.setVisibility(View.GONE);
        mMessageText.setVisibility(View.VISIBLE);
        mCardDetailsText.setText(displayText);
        // The tag hands the tender to whatever remove listener the caller installed.
        mRemoveButton.setTag(tender);

        // An alternate tender gets the saved label appended after the type's display name.
        if (isAltTender)
        {
            String hint = tender.getType().getDisplayName() + " " + getResources().getString(R.string.giftcard_saved_label);
            mHintText.setText(hint);
        }
        else
        {
            mHintText.setText(tender.getType().getDisplayName());
        }

        // Non-promo tenders show the balance line only when remainingBalanceMessage returns text.
        // Promo tenders show the bonus message from launch settings when present, else the
        // built-in string.
        if (tender.getType() != CheckoutTender.CheckoutTenderType.PROMO_GCD)
        {
            String remainingBalanceText = remainingBalanceMessage(getContext().getApplicationContext(), tender);
            if (StringUtils.isNotBlank(remainingBalanceText))
            {
                mMessageText.setVisibility(View.VISIBLE);
                mMessageText.setText(remainingBalanceText);
            }
            else
            {
                mMessageText.setVisibility(View.GONE);
            }
        }
        else if (tender.getType() == CheckoutTender.CheckoutTenderType.PROMO_GCD)
        {
            String bonusCardMessage = ReiApplication.getLaunchSettings().getBonusCardMessage();

            if (bonusCardMessage != null)
            {
                mMessageText.setText(formatBonusMessage(bonusCardMessage));
            }
            else
            {
                mMessageText.setText(getResources().getString(R.string.giftcard_bonus_card_message));
            }
        }
        else
        {
            mMessageText.setVisibility(View.GONE);
        }
    }

    private void updateGiftCardRow()
    {
        // Three cases by status and balance. An active card with money shows Apply. An active card
        // at exactly zero shows Remove and a manage message. Any other status, or a negative
        // balance, tints the row with the error color and hides both buttons.
        if(giftCard.getBalanceStatus() == UserGiftCard.BalanceStatus.ACTIVE && giftCard.getBalance() > 0.0) {
            String balance = com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(giftCard.getBalance());
            String numbers = giftCard.getNumber();
            String lastFour = numbers.substring(numbers.length() - 4);
            String displayText = getResources().getString(R.string.giftcard_display_long, lastFour, balance);

            mApplyButton.setVisibility(View.VISIBLE);
            mRemoveButton.setVisibility(View.GONE);
            mMessageText.setVisibility(View.GONE);
            mApplyButton.setTag(giftCard);
            mHintText.setText(giftCard.getTypeLabel());
            mCardDetailsText.setText(displayText);

            // tender is null here unless setAppliedTender ran earlier on this row, in which case
            // the message comes back empty.
            String remainingBalanceText = remainingBalanceMessage(getContext().getApplicationContext(), tender);

            // Promo cards always show the bonus text. Other cards show the balance line only when
            // there is one; otherwise the message stays hidden from above.
            if (giftCard.getTypeCode().equals(OrderTenderType.PROMO_CARD.getJsonValue()))
            {
                mMessageText.setVisibility(View.VISIBLE);
                String bonusCardMessage = ReiApplication.getLaunchSettings().getBonusCardMessage();

                if (bonusCardMessage != null)
                {
                    mMessageText.setText(formatBonusMessage(bonusCardMessage));
                }
                else
                {
                    mMessageText.setText(getResources().getString(R.string.giftcard_bonus_card_message));
                }
            }
            else if (StringUtils.isNotBlank(remainingBalanceText))
            {
                mMessageText.setVisibility(View.VISIBLE);
                mMessageText.setText(remainingBalanceText) ;
            }
        }
        else if(giftCard.getBalanceStatus() == UserGiftCard.BalanceStatus.ACTIVE && giftCard.getBalance() == 0.0)
        {
            String balance = com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(giftCard.getBalance());
            String numbers = giftCard.getNumber();
            String lastFour = numbers.substring(numbers.length() - 4);
            String displayText = getResources().getString(R.string.giftcard_display_long, lastFour, balance);

            mRemoveButton.setVisibility(View.VISIBLE);
            mApplyButton.setVisibility(View.GONE);
            mMessageText.setVisibility(View.VISIBLE);
            // Tagged with the card rather than a tender, so the remove listener receives a
            // UserGiftCard in this case.
            mRemoveButton.setTag(giftCard);
            mMessageText.setText(R.string.giftcard_manage_message);
            mHintText.setText(giftCard.getTypeLabel());
            mCardDetailsText.setText(displayText);

        }
        else
        {
            // Only this branch sets the background tint.
            ViewUtils.setBackgroundTint(this, R.color.error);
            mApplyButton.setVisibility(View.GONE);
            mRemoveButton.setVisibility(View.GONE);
            mMessageText.setVisibility(View.GONE);
            mHintText.setText(giftCard.getTypeLabel());
            String number = giftCard.getNumber();
            // Without a number, the details line is hidden instead of showing the short last-four
            // text.
            if(number != null){
                String lastFour = number.substring(number.length() - 4);
                String displayText = getResources().getString(R.string.giftcard_display_short, lastFour);
                mCardDetailsText.setText(displayText);
            }
            else {
                mCardDetailsText.setVisibility(View.GONE);
            }
        }

    }

    private SpannableString formatBonusMessage(String messageText)
    {
        // Each " | " becomes a line break, and everything before the last break is bold. For
        // example, "Save 10 | Details" becomes "Save 10\nDetails" with characters 0 to 7 bold.
        // Text without the separator is returned unstyled.
        if (messageText.contains(" | "))
        {
            String formattedText = messageText.replace(" | ", "\n");
            int boldStartIndex = 0;
            int boldEndIndex = formattedText.lastIndexOf("\n");
            SpannableString spannableString = new SpannableString(formattedText);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan, boldStartIndex, boldEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableString;
        }

        return new SpannableString(messageText);
    }

    private String remainingBalanceMessage(Context context, CheckoutTender tender)
    {
        String remainingBalanceText = "";

        if (tender != null)
        {
            // balanceAfterPayment is the balance minus the amount applied. With balance 50: amount
            // 20 leaves 30 and gives the remaining-balance text; amount 0 leaves 50 and gives the
            // not-needed text; amount 50 leaves 0 and gives an empty string.
            double balanceAfterPayment = tender.getBalance() - tender.getAmount();

            if (balanceAfterPayment > 0 && balanceAfterPayment < tender.getBalance())
            {
                remainingBalanceText = String.format(context.getString(R.string.card_ending_remaining_balance),
                    NumberFormatUtils.formatDecimal(balanceAfterPayment));
            }
            else if (balanceAfterPayment > 0 && balanceAfterPayment == tender.getBalance())
            {
                remainingBalanceText = context.getString(R.string.card_ending_not_needed);
            }
        }

        return remainingBalanceText;
    }

    /**
     * isAltTender goes straight to the redraw and is not stored, so it affects only this draw.
     */
    public void setAppliedTender(CheckoutTender tender, boolean isAltTender, List<OrderIssue> orderIssues)
    {
        this.tender = tender;
        this.orderIssues = orderIssues;
        bindAppliedTender(isAltTender);
    }

    public void setGiftCard(UserGiftCard giftCard, List<OrderIssue> orderIssues)
    {
        this.giftCard = giftCard;
        this.orderIssues = orderIssues;
        updateGiftCardRow();
    }

    /**
     * The listener receives the button view, whose tag holds the UserGiftCard set in
     * updateGiftCardRow.
     */
    public void setApplyButtonListener(OnClickListener listener)
    {
        mApplyButton.setOnClickListener(listener);
    }

    /**
     * The remove button's tag is a CheckoutTender in applied mode and a UserGiftCard for a
     * zero-balance card, so listeners must check its type.
     */
    public void setRemoveButtonListener(OnClickListener listener)
    {
        mRemoveButton.setOnClickListener(listener);
    }
}
