package com.lanvenix.rei.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lanvenix.rei.R;

import java.util.List;

/**
 * Plain text spinner (card expiry month and year): each value in the app's spinner row, the
 * platform dropdown row when open. Unlike StringSpinnerAdapter, no row is greyed as a prompt.
 */
public class SpinnerTextAdapter extends ArrayAdapter<String> {

    public SpinnerTextAdapter(Context context, String[] values) {
        super(context, R.layout.include_spinner_item, android.R.id.text1, values);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public SpinnerTextAdapter(Context context, List<String> values) {
        super(context, R.layout.include_spinner_item, android.R.id.text1, values);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
