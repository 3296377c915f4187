/*
 * Fills a two-text row with one payment tender, or hides the row when there is none. The first
 * text names the payment, adding the last four digits for cards and gift cards or the account
 * email for PayPal; the second text shows the amount in currency format.
 */
package com.lanvenix.rei.ui.order;

import android.content.Context;
import android.content.res.Resources;

import com.valrivio.mobile.model.order.Tender;
import com.valrivio.mobile.model.order.TenderType;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.checkout.CreditCardType;
import com.lanvenix.rei.ui.util.view.PatternRowView;

import org.apache.commons.lang3.StringUtils;

public class OrderHistoryTenderView extends PatternRowView
{
    public OrderHistoryTenderView(Context context)
    {
        super(context, null);
    }

    /**
     * Returns the card type's short name when the alias parses as a known card type, the alias
     * itself when the number still looks like a card, and null otherwise.
     */
    private String resolveCardName(String alias, String cardNumber)
    {
        CreditCardType      cardType = CreditCardType.parseServiceName(alias);
        String              result   = null;

        if (cardType != null)
        {
            result = cardType.getShortName();
        }
        else if (CreditCardType.isProbablyCreditCard(cardNumber))
        {
            result = alias;
        }

        return result;
    }

    private boolean isGiftCard(Tender tender)
    {
        return tender.getTypeCode().equals(TenderType.REI_E_GIFT_CARD) || tender.getTypeCode().equals(TenderType.REI_GIFT_CARD);
    }

    public void setTender(Tender tender)
    {
        if (tender == null)
        {
            setVisibility(GONE);
        }
        else
        {
            Resources               res        = getResources();
            String                  primaryLabel;
            String                  secondaryLabel;

            setVisibility(VISIBLE);

            // A Dividend tender, in any letter case, is renamed with the reward title from the
            // launch settings before the card checks below use the label.
            if (tender.getTypeLabel().equalsIgnoreCase("Dividend")){
              primaryLabel = ReiApplication.getLaunchSettings().getRewardTitle();
            } else {
              primaryLabel = tender.getTypeLabel();
            }
            secondaryLabel = tender.getNumber();

            String                  cardName = resolveCardName(primaryLabel, secondaryLabel);

            // A null or empty card name falls through to the gift card and PayPal checks.
            if (StringUtils.isNotEmpty(cardName))
            {
                String                  lastFour = CreditCardType.getLastFourDigits(secondaryLabel);

                if (StringUtils.isNotEmpty(lastFour))
                {
                    primaryLabel = res.getString(R.string.endingIn, cardName, lastFour);
                }
                else
                {
                    primaryLabel = cardName;
                }
            }
            else if (isGiftCard(tender) && StringUtils.isNotEmpty(secondaryLabel))
            {
                // Keeps at most the last four characters: "12345678" gives "5678", while "12"
                // stays "12" because the start index is clamped at zero.
                String              lastFour = secondaryLabel.substring(Math.max(0, secondaryLabel.length() - 4));

                primaryLabel = res.getString(R.string.endingIn, primaryLabel, lastFour);
            }
            else if (primaryLabel.equalsIgnoreCase(getContext().getString(R.string.payment_method_paypal))){
                primaryLabel += " - " + tender.getEmail();
            }

            getPrimaryTextView().setText(primaryLabel);
            // The second text shows the amount, not the tender number read above.
            getSecondaryTextView().setText(com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(tender.getAmount()));
        }
    }
}
