/*
 * Base for screens that list saved credit cards in up to three preset slots inside the inflated
 * container. Subclasses call updateCardViews to fill slots and hide the rest. Every card row gets
 * the same click listener instance, built with this fragment, and subclasses handle the chosen
 * card in onCardSelected.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.CreditCard;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

public abstract class BaseCreditCardListFragment
        extends REIFragment
        implements FragmentCallbacks {

    protected CreditCardListViews cardViews;

    private final View.OnClickListener cardClickListener =
            new CardClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_credit_cards, container, false);
        cardViews = new CreditCardListViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cardViews = null;
    }

    @Override
    public Fragment getChildFragment() {
        return null;
    }

    /**
     * Fills slots from offset onward, one per card, then hides each remaining slot below three.
     * Example: offset 1 with two cards shows slots 1 and 2 and ends at offset 3, so nothing is
     * hidden; offset 0 with a null list hides slots 0 to 2. The container needs a child at every
     * index reached.
     */
    protected void updateCardViews(List cards, int offset) {
        if (cardViews != null) {
            if (cards != null) {
                for (int i = 0, size = cards.size(); i < size; i++) {
                    View child = cardViews.container.getChildAt(offset);
                    ViewUtils.setVisible(child, true);
                    bindCard(child, (CreditCard) cards.get(i));
                    offset++;
                }
            }
            int maxCards = 3;
            for (; offset < maxCards; offset++) {
                View child = cardViews.container.getChildAt(offset);
                ViewUtils.setVisible(child, false);
            }
        }
    }

    protected void bindCard(View view, CreditCard card) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The card is stored as the row's tag, and the same listener instance is set on every
            // row.
            textView.setTag(card);
            textView.setOnClickListener(cardClickListener);
            SpannableStringBuilder text = new SpannableStringBuilder();
            text.append(card.getDescription());
            if (!card.isValidExpiration()) {
                String compact = StringUtils.getString(R.string.card_expired);
                text.append(" - ").append(compact);
                TextAppearanceSpan span = new TextAppearanceSpan(textView.getContext(), R.style.Rei_TextAppearance_FormError);
                int theEnd = text.length();
                // The span covers only the expired label. A 4-character description plus " - " and
                // a 7-character label gives length 14, so the span runs from 7 to 14 and leaves
                // the description and separator unstyled.
                int theStart = theEnd - compact.length();
                text.setSpan(span, theStart, theEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);
        }
    }

    protected abstract void onCardSelected(CreditCard card);
}
