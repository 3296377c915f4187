/*
 * Holds the divider and the radio row of one shipping method row; the matching binder fills both
 * fields.
 */
package com.lanvenix.rei.ui.adapter;

import android.view.View;

import butterknife.Bind;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRadioRowView;

class ShippingMethodAdapter$ViewHolder {
    @Bind(R.id.divider)
    View mDivider;
    @Bind(R.id.shipping_method_row)
    PatternRadioRowView mRow;
}
