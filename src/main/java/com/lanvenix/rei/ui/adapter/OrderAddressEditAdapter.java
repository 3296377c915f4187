/*
 * List adapter for editing order addresses. Each row shows the recipient name, the address text, a
 * default label and a divider, and tapping a row reports its position to the listener. Each row
 * view carries its ViewHolder as a tag, and the holder records the position it currently shows.
 * This is how the single click handler recovers which row was tapped.
 */
package com.lanvenix.rei.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

public class OrderAddressEditAdapter extends ArrayAdapter<OrderAddress> implements View.OnClickListener {
    private RefinementSelectionListener listener;

    private static class ViewHolder {
        public final TextView addressView;
        public final TextView defaultLabel;
        public final View dividerView;
        public final TextView nameView;
        /**
         * Rewritten on every getView, because a recycled row may now show a different item.
         */
        public int position;

        public ViewHolder(View view) {
            this.dividerView = ViewUtils.findView(view, R.id.divider);
            this.defaultLabel = (TextView) ViewUtils.findView(view, R.id.primary);
            this.nameView = (TextView) ViewUtils.findView(view, R.id.recipient_name);
            this.addressView = (TextView) ViewUtils.findView(view, R.id.address);
        }
    }

    public OrderAddressEditAdapter(Context context, List<OrderAddress> values, RefinementSelectionListener listener) {
        super(context, 0, values);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shipping_address_list_item_edit, parent, false);
            vh = null;
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // This also covers a recycled view that has no holder tag yet.
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        vh.position = position;
        OrderAddress address = getItem(position);
        vh.nameView.setText(address.getFormattedName(false));
        vh.addressView.setText(address.getFormattedAddressString(false));
        // The integers are View visibility values: 0 is VISIBLE, 8 is GONE and 4 is INVISIBLE.
        vh.defaultLabel.setVisibility(address.isDefault() ? 0 : 8);
        // The first row's divider is hidden but still takes up space.
        vh.dividerView.setVisibility(position == 0 ? 4 : 0);
        // The adapter itself is the click listener for every row.
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored.
        if (this.listener != null) {
            ViewHolder vh = (ViewHolder) v.getTag();
            this.listener.onRefinementSelected(vh.position);
        }
    }
}
