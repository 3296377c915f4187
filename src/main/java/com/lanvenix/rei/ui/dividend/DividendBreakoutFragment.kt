/*
 * Shows a member's reward totals and a per-year breakdown. When the view is created it labels the
 * totals with the launch settings' reward title, reads the cached account and asks the presenter
 * to load dividends for the member number and billing name. The presenter then calls back through
 * the DividendView methods: it shows the progress overlay first, and then either a toast on
 * failure or the totals followed by one RewardYearView row per reward year.
 */
package com.lanvenix.rei.ui.dividend

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.api.AccountResourceManager as ReiAccountManager
import com.lanvenix.rei.model.checkout.Account
import com.lanvenix.rei.model.checkout.OrderAddress
import com.lanvenix.rei.model.dividend.DividendUIObject
import com.lanvenix.rei.themes.ThemeableFragment
import com.lanvenix.rei.ui.dividend.adapters.RewardYearView
import com.lanvenix.rei.util.ToastUtils
import java.util.Locale

class DividendBreakoutFragment : ThemeableFragment(), DividendView {

    lateinit var presenter: DividendPresenter

    override fun getLayoutResId(): Int {
        return R.layout.dividend_breakout_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = DividendPresenterImpl(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the presenter's view reference stops a late fetch result from reaching this
        // fragment's view methods, which call requireView and need a live view.
        presenter.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh presenter for each view, since onDestroyView releases the previous one.
        presenter = DividendPresenterImpl(this)

        // The top heading becomes "<your> <reward title>*:" here, and showDividend later appends
        // the amount to this same text.
        requireView().findViewById<TextView>(ViewIds.txtTotalReiRewardsTop).text =
            getString(R.string.your) + " " + (ReiApplication.getLaunchSettings()).rewardTitle + "*:"
        requireView().findViewById<TextView>(ViewIds.txtTotalReiRewardsBottom).text =
            (ReiApplication.getLaunchSettings()).rewardTitle + ":"

        // Loading starts only when the cached resource is an Account that has a billing address.
        // Otherwise no request is made and the progress overlay is never shown.
        val response = ReiAccountManager.getInstance().resource as Account?
        val address: OrderAddress? = response?.billingAddress
        if (response != null && address != null) {
            val borrowerFirstName = address.firstName
            val borrowerLastName = address.lastName
            val memberNumber = response.memberNumber

            // The billing address supplies the names, and refresh is always passed as true.
            presenter.loadDividend(true, memberNumber, borrowerFirstName, borrowerLastName)
        }
    }

    override fun showProgress() {
        requireView().findViewById<RelativeLayout>(ViewIds.dividend_info_progress_overlay).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<RelativeLayout>(ViewIds.dividend_info_progress_overlay).visibility = View.GONE
    }

    override fun showError(stringResId: Int) {
        ToastUtils.showToastResource(stringResId)
    }

    @SuppressLint("SetTextI18n")
    override fun showDividend(dividend: DividendUIObject) {

        // Locale.US keeps a period as the decimal separator and two decimals, so 12.5 becomes
        // "12.50".
        val total = String.format(Locale.US, "%.2f", (dividend).totalRewards)
        // Appends to the heading set in onViewCreated, for example "Your Rewards*:" becomes "Your
        // Rewards*:   $12.50".
        requireView().findViewById<TextView>(ViewIds.txtTotalReiRewardsTop).text =
            requireView().findViewById<TextView>(ViewIds.txtTotalReiRewardsTop).text.toString() + "   $" + total
        // In "$$total" the first dollar sign is literal and the second starts the template, so the
        // text reads "$12.50".
        requireView().findViewById<TextView>(ViewIds.txt_footer_total_rewards).text = "$$total"
        renderRewards(dividend)
    }

    /**
     * Adds one row per reward year; only the first row shows the column headers.
     */
    private fun renderRewards(dividend: DividendUIObject) {
        // Clearing first means that binding the result again replaces the year rows instead of
        // adding more.
        requireView().findViewById<LinearLayout>(ViewIds.rewardsContainer).removeAllViews()
        var first = true
        dividend.rewards.forEach {
            // Each row is added to the container before it is bound. The first row gets the column
            // headers and later rows hide them, and an empty rewards list leaves the container
            // empty.
            val yearRow = RewardYearView(requireView().findViewById<LinearLayout>(ViewIds.rewardsContainer).context, null)
            requireView().findViewById<LinearLayout>(ViewIds.rewardsContainer).addView(yearRow)
            yearRow.bindReward(it, first)
            first = false
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): DividendBreakoutFragment {
            return DividendBreakoutFragment()
        }

    }
}
