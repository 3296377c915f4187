/*
 * Shows one reward year, titled with the year, followed by a nested DividendBreakDownView for each
 * breakdown entry. The fragment creates one of these rows per year and passes showHeaders as true
 * only for the first, so the column headers appear once at the top of the list. Binding clears the
 * nested container first, so binding again replaces the entries instead of adding to them.
 */
package com.lanvenix.rei.ui.dividend.adapters

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.dividend.RewardsUIObject

class RewardYearView constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.dividend_breakout_row, this, true)
    }

    fun bindReward(rewardsUIObject: RewardsUIObject, showHeaders: Boolean) {

        // Both branches set visibility explicitly, so the headers are correct whatever state the
        // layout starts in.
        if (!showHeaders) {
            findViewById<TextView>(ViewIds.txtRewardHeader).visibility = View.GONE
            findViewById<TextView>(ViewIds.txtExpiresHeader).visibility = View.GONE
            findViewById<TextView>(ViewIds.txtAmountHeader).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.txtRewardHeader).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.txtExpiresHeader).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.txtAmountHeader).visibility = View.VISIBLE
        }

        val rewardTitle = " " + context.getString(R.string.rewards)

        // The title joins the year and the rewards string with a space, for example 2023 gives
        // "2023 Rewards".
        findViewById<TextView>(ViewIds.txtYearTitle).text = "${rewardsUIObject.rewardYear}" +
                rewardTitle

        // The nested container is emptied before rebinding, and each new entry is added before it
        // is filled in.
        findViewById<LinearLayout>(ViewIds.breakdownsContainer).removeAllViews()

        rewardsUIObject.breakdowns.forEach {
            val breakoutRow = DividendBreakDownView(context, null)
            findViewById<LinearLayout>(ViewIds.breakdownsContainer).addView(breakoutRow)

            breakoutRow.bindBreakdown(it)
        }

    }
}
