/*
 * A spinner adapter that lists the consecutive integers 1 to 100, with a position being the offset
 * from minValue. The closed view and the dropdown rows are single centred TextViews. garageMode
 * chooses between two layout sets; nothing in this class sets it, so the interstate layouts are
 * used.
 */
package com.lanvenix.rei.ui.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvenix.rei.R;

public class NumberSpinnerAdapter extends BaseAdapter {

    private int minValue = 1;
    private int maxValue = 100;
    private LayoutInflater inflater;
    private boolean garageMode;

    public NumberSpinnerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public int positionOf(int value) {
        // The value 1 maps to 0 and 100 to 99. Values outside the range give negative or too-large
        // positions unchecked.
        return value - minValue;
    }

    public int valueAt(int position) {
        return minValue + position;
    }

    @Override
    public int getCount() {
        // (100 − 1) + 1 = 100 items.
        return positionOf(maxValue) + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so the inflated layout's root must be a TextView.
        TextView text_view = (TextView) convertView;
        if (text_view == null) {
            int drop_down_view_res_id = garageMode ? R.layout.view_garage_spinner_dropdown_item : R.layout.view_interstate_spinner_dropdown_item ;
            text_view = (TextView) inflater.inflate(drop_down_view_res_id, parent, false);
        }
        // Gravity and text are set on every call, so a recycled view never shows an old value.
        text_view.setGravity(Gravity.CENTER);
        text_view.setText(String.valueOf(valueAt(position)));

        return text_view;
    }

    @Override
    public Object getItem(int position) {
        return valueAt(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the value itself, so ids are unique and stable across the range.
        return valueAt(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text_view = (TextView) convertView;
        if (text_view == null) {
            int view_res_id = garageMode ? R.layout.view_garage_spinner_item : R.layout.view_interstate_spinner_item ;
            text_view = (TextView) inflater.inflate(view_res_id, parent, false);
        }
        text_view.setGravity(Gravity.CENTER);
        text_view.setText(String.valueOf(valueAt(position)));
        return text_view;
    }
}
