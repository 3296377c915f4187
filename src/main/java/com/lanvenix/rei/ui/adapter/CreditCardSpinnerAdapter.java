/*
 * Spinner adapter that shows a fixed "select a card" prompt ahead of the given cards. Position 0
 * is the prompt and position n maps to card n−1. The collapsed view and the drop-down list share
 * one builder and differ only in layout. The prompt is drawn in secondary text color and the cards
 * in black.
 */
package com.lanvenix.rei.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.CreditCard;
import com.lanvenix.rei.util.StringUtils;

import java.util.List;

public class CreditCardSpinnerAdapter extends BaseAdapter {
    /**
     * The list is kept by reference as given, and the prompt is never stored in it.
     */
    private final List<CreditCard> cards;

    public CreditCardSpinnerAdapter(List<CreditCard> cards) {
        this.cards = cards;
    }

    private View createItemView(int position, View convertView, ViewGroup parent, int layout) {
        final Context context = parent.getContext();
        final View view;
        final TextView textView;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        } else {
            view = convertView;
        }

        // Both layouts must contain a TextView with the id android.R.id.text1.
        textView = (TextView) view.findViewById(android.R.id.text1);

        // The color is set on both branches because a recycled view may still carry the other kind
        // of row's color.
        if (position == 0) {
            textView.setText((String) getItem(position));

            // Gray out the "Select a card" item
            textView.setTextColor(context.getResources().getColor(R.color.text_secondary));
        } else {
            textView.setText(((CreditCard) getItem(position)).getAbbreviatedDescription());
            textView.setTextColor(context.getResources().getColor(android.R.color.black));
        }
        return view;
    }

    @Override
    public int getCount() {
        // One extra row is added for the prompt, so an empty card list still gives a count of 1.
        return cards.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return StringUtils.getString2(R.string.selectACard);
        }
        // For example, position 2 returns the card at index 1.
        return cards.get(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent, R.layout.include_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }
}
