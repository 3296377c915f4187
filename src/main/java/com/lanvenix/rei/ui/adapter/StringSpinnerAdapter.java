/*
 * Spinner adapter for plain strings in which position 0 is a hint. The hint is drawn in secondary
 * text color and every other entry in black. Collapsed and drop-down rows share one builder and
 * differ only in layout, and each layout must contain android.R.id.text1.
 */
package com.lanvenix.rei.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvenix.rei.R;

import java.util.List;

public class StringSpinnerAdapter extends ArrayAdapter<String> {

    public StringSpinnerAdapter(Context context, String[] values) {
        super(context, android.R.id.text1, values);
    }

    public StringSpinnerAdapter(Context context, List<String> values) {
        super(context, android.R.id.text1, values);
    }

    private View createItemView(int position, View convertView, ViewGroup parent, int layout) {
        final Context context = parent.getContext();
        final View view;
        final TextView textView;

        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        } else {
            view = convertView;
        }

        textView = (TextView) view.findViewById(android.R.id.text1);
        // The hint is simply the first entry of the values, so callers must put the hint text at
        // index 0.
        textView.setText(getItem(position));

        if (position == 0) {
            // Gray out the "hint" item
            textView.setTextColor(context.getResources().getColor(R.color.text_secondary));
        } else {
            // The color is set on both branches so a recycled hint row does not stay gray.
            textView.setTextColor(context.getResources().getColor(android.R.color.black));
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent, R.layout.include_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }
}
