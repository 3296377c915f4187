/*
 * A welcome header that shows either the logo or the member's name, plus at most one detail line.
 * Setting memberData rebinds the whole view; it starts bound to null. The detail line shows the
 * dividend balance, clickable and forwarded to memberDetailClicked, for primary members who have a
 * join date and a balance of at least 0.01; otherwise it shows the join date for primary members;
 * otherwise it is hidden.
 */
package com.lanvenix.rei.ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.valrivio.domain.rei.home.model.HomeMemberData
import com.valrivio.mobile.model.user.MembershipType
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.util.StringUtils
import com.lanvenix.rei.util.visible as setVisible
import kotlinx.android.synthetic.main.view_home_welcome.view.*

class HomeWelcomeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    var memberData: HomeMemberData? = null
        set(value) {
            field = value
            // Every assignment rebinds, including setting the same value or null.
            bindMemberData(memberData)
        }
    var memberDetailClicked: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_welcome, this)
        // With no data yet, the logo is shown and the name and detail lines are hidden.
        bindMemberData(memberData)
    }

    private fun bindMemberData(member: HomeMemberData?) {
        val isPrimaryMember = member?.type == MembershipType.PRIMARY
        val memberName = member?.name
        val joinDate = member?.joinDate
        val dividendBalance = member?.dividendBalance

        val showJoinDate = isPrimaryMember && joinDate != null
        // Rewards need everything the date needs plus a balance of at least 0.01, so 0.005 shows
        // the date instead and 12.5 shows rewards.
        val showRewards = showJoinDate && dividendBalance != null && (dividendBalance ?: 0.0) >= 0.01

        reiLogoView.setVisible(memberName == null)

        memberNameView.setVisible(memberName != null)
        memberNameView.text = memberName?.let { context.getString(R.string.home_member_welcome_label, it) }

        memberDetailLabelView.setVisible(showJoinDate || showRewards)
        val launchSettings = ReiApplication.getLaunchSettings()
        // The label title comes from launch settings, with a colon added.
        val rewardTitle = launchSettings.rewardTitle + ":"
        when {
            // Like a boss wrestler, show one or the other
            showRewards -> {
                // Formatted with the shared currency format.
                val formattedDollars = StringUtils.CURRENCY_FORMAT.format(dividendBalance)
                bindRewardsLabel(rewardTitle, formattedDollars)
            }
            showJoinDate -> {
                val dateTitle = memberDetailLabelView.context.getString(R.string.home_member_date_label)
                val formattedDate = joinDate ?: "---"
                bindDateLabel(dateTitle, formattedDate)
            }
        }
    }

    // Adds a trailing caret and a click handler, since only this state opens member detail.
    private fun bindRewardsLabel(label: String, value: String) {
        memberDetailLabelView.text = "$label $value"
        memberDetailLabelView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.caret_right, context.theme), null)
        memberDetailLabelView.setOnClickListener {
            AnalyticsTracker.trackFormatted("home_total rewards link")
            memberDetailClicked?.invoke()
        }
        memberDetailLabelView.isClickable = true
    }

    private fun bindDateLabel(label: String, value: String) {
        memberDetailLabelView.text = "$label $value"
        // The same TextView may have shown rewards before, so the caret, listener and clickability
        // are all cleared here.
        memberDetailLabelView.setCompoundDrawables(null, null, null, null)
        memberDetailLabelView.setOnClickListener(null)
        memberDetailLabelView.isClickable = false
    }
}
