/*
 * Row view for one cart item that inflates its own layout. bindItem fills the title, place, date,
 * time, prices and spots from a ClassEvent. It also sends clicks on the row and on the remove
 * label to two separate callbacks. hideSeparator hides the row's divider.
 */
package com.lanvenix.rei.ui.classevent.checkout.cartitemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvenix.rei.R
import com.lanvenix.rei.model.classevent.ClassEvent

import unnamed.UnaryFunction

class CartItemView : LinearLayout {

    /**
     * Both constructors inflate, so the view works whether built in code or from XML.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // The layout is attached to this LinearLayout, so its labels are found with findViewById
        // on the view itself.
        View.inflate(getContext(), R.layout.event_cart_item, this)
    }


    fun bindItem(item: ClassEvent,
                 cartItemSelected: UnaryFunction<in ClassEvent, Unit>,
                 cartItemRemoveTriggered: UnaryFunction<in ClassEvent, Unit>) {
        findViewById<TextView>(R.id.lblEventName).setText(item.title)
        findViewById<TextView>(R.id.lblLocationName).setText(item.locationName)
        findViewById<TextView>(R.id.lblDate).setText(item.date)
        findViewById<TextView>(R.id.lblTime)
                .setText("${item.starTime} \u2013 ${item.endTime}")

        // A member price of zero or below shows "FREE". Otherwise toInt truncates, so 12.75 shows
        // "Member: $12".
        if (item.memberPrice <= 0) {
            findViewById<TextView>(R.id.lblMemberPrice).setText("FREE")
        } else {
            findViewById<TextView>(R.id.lblMemberPrice)
                    .setText("Member: $" + item.memberPrice.toInt())
        }
        // The nonmember label's visibility depends on memberPrice, not nonMemberPrice. VISIBLE is
        // set again so a view hidden by an earlier bind shows its label.
        if (item.memberPrice <= 0) {
            findViewById<TextView>(R.id.lblNonmemberPrice).setVisibility(View.GONE)
        } else {
            findViewById<TextView>(R.id.lblNonmemberPrice).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.lblNonmemberPrice)
                    .setText("Nonmember: $" + item.nonMemberPrice.toInt())
        }

        // Only exactly zero shows the full text; for example 3 gives "3 spots available".
        val spotsText =
            if (item.availableSpots == 0) "Full \u2013 0 spots"
            else "${item.availableSpots} spots available"
        findViewById<TextView>(R.id.lblSpot).setText(spotsText)

        // Tapping anywhere on the row selects the item, while the remove label calls the separate
        // remove callback.
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                cartItemSelected.invoke(item)
            }
        })

        findViewById<TextView>(R.id.remove_textview)
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        cartItemRemoveTriggered.invoke(item)
                    }
                })

    }

    fun hideSeparator() {
        findViewById<View>(R.id.separateView).visibility = View.GONE
    }
}
