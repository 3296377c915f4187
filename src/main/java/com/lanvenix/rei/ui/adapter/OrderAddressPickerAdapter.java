/*
 * Radio-style list for choosing a checkout address. Each row shows the recipient, the formatted
 * address and a default hint, and it is checked when its position equals the selected position. A
 * row is disabled and marked with its message and an error indicator when errorMessages holds text
 * for that position. A tap reports the row's position, read back from the row's tag, to the
 * listener.
 */
package com.lanvenix.rei.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.checkout.BaseCheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRadioRowView;
import com.lanvenix.rei.util.OrderUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OrderAddressPickerAdapter extends ArrayAdapter<BaseCheckoutAddress> implements View.OnClickListener {
    private RefinementSelectionListener listener;
    /**
     * Starts at 0, so the first row is checked until setSelectedPosition is called. Setting it
     * does not redraw the list by itself.
     */
    private int selectedPosition;
    /**
     * Keyed by list position. It must not be null, since getView reads it for every non-null item.
     */
    private SparseArray<String> errorMessages;

    public OrderAddressPickerAdapter(Context context, List<BaseCheckoutAddress> values, RefinementSelectionListener listener, SparseArray<String> errorMessages) {
        super(context, 0, values);
        this.listener = listener;
        this.errorMessages = errorMessages;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shipping_address_list_item_pick, parent, false);
            vh = null;
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }

        // Add data
        BaseCheckoutAddress addressWrapper = getItem(position);
        // A null item makes getView return the row without filling or rebinding it.
        if(null == addressWrapper)
        {
            return convertView;
        }

        CheckoutAddress address = addressWrapper.getAddress();

        // A missing entry and an empty string both count as no error; for example, an entry of ""
        // leaves the row enabled.
        boolean containsErrorMessages = StringUtils.isNotEmpty(errorMessages.get(position));

        String shipToString = OrderUtils.getRecipientName(address);
        String addrString = OrderUtils.formatAddress(address, false);
        // This position tag is what onClick reads to know which row was tapped.
        vh.mRowView.setTag(position);
        vh.mRowView.setChecked(selectedPosition == position);
        vh.mRowView.getPrimaryTextView().setText(shipToString);
        vh.mRowView.getSecondaryTextView().setText(addrString);
        vh.mRowView.setOnClickListener(this);
        // Rows with an error stay visible but are disabled.
        vh.mRowView.setEnabled(!containsErrorMessages);
        vh.mRowView.getHintTextView().setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
        vh.mRowDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        vh.mRowView.getErrorTextView().setText(errorMessages.get(position));
        vh.mRowView.getErrorTextView().setVisibility(containsErrorMessages ? View.VISIBLE : View.GONE);

        // Cleared first because a recycled row may still show a previous row's error indicator.
        vh.mRowView.clearIndicator();
        if(containsErrorMessages) {
            vh.mRowView.setIndicator(R.color.error);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The cast holds because getView sets an Integer tag on the row before attaching this
            // listener.
            listener.onRefinementSelected((Integer) v.getTag());
        }
    }

    /**
     * ButterKnife.bind fills these fields in the constructor. They are package-private so the
     * binder can assign them.
     */
    public static class ViewHolder {
        @Bind(R.id.shipping_address_row)
        PatternRadioRowView mRowView;
        @Bind(R.id.divider)
        View mRowDivider;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
