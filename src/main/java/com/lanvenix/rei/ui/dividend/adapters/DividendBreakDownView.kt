/*
 * Shows a single reward breakdown entry from a layout inflated into this LinearLayout.
 * bindBreakdown fills in the reward name, the expiration text and the dollar amount. When the
 * entry expires soon, it shows the expiry icon and colours the expiration text with the error
 * colour; otherwise the icon is hidden.
 */
package com.lanvenix.rei.ui.dividend.adapters

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.dividend.BreakoutsUIObject
import java.util.Locale

class DividendBreakDownView constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.dividend_breakout_item, this, true)
    }

    fun bindBreakdown(breakDownUIObject: BreakoutsUIObject){

        val alertColor = ContextCompat.getColor(context, R.color.error)

        findViewById<TextView>(ViewIds.txtRewardName).text = breakDownUIObject.rewardName

        findViewById<TextView>(ViewIds.txtExpiresDate).text = breakDownUIObject.getExpirationDateDisplayString()

        // The amount is formatted with a period separator and two decimals, so 3.1 is displayed as
        // "$3.10".
        var total = String.format(Locale.US, "%.2f", (breakDownUIObject).amountValue)
        findViewById<TextView>(ViewIds.txtAmountValue).text = "$"+total

        // The non-expiring branch hides the icon with INVISIBLE, so it keeps its space and the
        // rows stay aligned. This branch does not reset the date colour.
        if (breakDownUIObject.expiresSoon) {
            findViewById<ImageView>(ViewIds.expires_icon).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.txtExpiresDate).setTextColor(alertColor)
        } else {
            findViewById<ImageView>(ViewIds.expires_icon).visibility = View.INVISIBLE
        }

    }
}
