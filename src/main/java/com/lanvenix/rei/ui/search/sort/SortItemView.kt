/*
 * Shows one sort order as a radio-button row and reports when the user picks an order that is not
 * already selected. The constructor inflates the row layout into this view, then bind fills it for
 * one SearchResultSortOrder. bind also attaches a touch listener that tints the row while pressed.
 */
package com.lanvenix.rei.ui.search.sort

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.model.SearchResultSortOrder
import kotlinx.android.synthetic.main.sort_item_view.view.*

class SortItemView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    init {
        // Attaches the inflated layout to this view, so radioSort and sortItemLayout resolve
        // inside it from then on.
        LayoutInflater.from(context).inflate(R.layout.sort_item_view, this, true)
    }

    fun bind(item: SearchResultSortOrder, callback: ((SearchResultSortOrder) -> Unit)?) {
        radioSort.text = item.label
        radioSort.isChecked = item.isSelected
        // The checked state is set before this listener is attached, so restoring it never fires
        // the callback; each bind replaces any earlier listener.
        radioSort.setOnCheckedChangeListener(CheckedChangeListener(item, callback))
        radioSort.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Highlight the row while it is being pressed
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                    // ACTION_DOWN and ACTION_MOVE keep the pressed tint on while the finger stays
                    // down.
                    sortItemLayout
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.sort_selected_color));
                } else {
                    // Any other action, such as ACTION_UP or ACTION_CANCEL, clears the tint.
                    sortItemLayout
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
                // Returning false leaves the event unconsumed, so the radio button still handles
                // the tap and changes its checked state.
                return false;
            }
        });
    }

    private class CheckedChangeListener(private val order: SearchResultSortOrder, private val callback: ((SearchResultSortOrder) -> Unit)?) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Fires only when the bound order was not already selected and the button became
            // checked; unchecking, or re-checking the current order, is ignored.
            if (!order.isSelected && isChecked) {
                callback?.invoke(order)
            }
        }
    }
}
