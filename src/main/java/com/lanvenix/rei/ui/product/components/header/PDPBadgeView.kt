/*
 * Shows at most one colored product badge for a product and its optional variation, or hides
 * itself when none applies. Construction fixes the padding, centering, single-line text, badge
 * background and theme text color. setProduct picks the winning badge and passes it to showBadge,
 * which sets the text, colors and visibility. The start icon is cleared on each setProduct call,
 * so a member icon from an earlier product cannot remain.
 */
package com.lanvenix.rei.ui.product.components.header

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.model.product.ProductCampaign
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.ViewUtils
import com.lanvenix.rei.util.getMopCampaign
import unnamed.TextStyles

/**
 * PDP badge.
 *
 * Displays a badge if a product is member-only, member-first, pre-order or online-only.
 */

class PDPBadgeView: AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Runs after the superclass constructor in both constructors, so the styling applies however
     * the view is created. getDimension returns pixels as a float, and toInt truncates it.
     */
    init {
        val horizontalPadding = context.resources.getDimension(R.dimen.spacing_large).toInt()
        val verticalPadding = context.resources.getDimension(R.dimen.spacing_small).toInt()

        gravity = Gravity.CENTER
        setSingleLine()
        setBackgroundResource(R.drawable.bg_badge)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        TextStyles.applyTextColor(
            this,
            R.attr.text_button_accent_light_primary,
            AndroidUtil.getCurrentSemanticStyle(context))

        // No product is bound in the layout editor, so a pre-order sample is shown for preview.
        if (isInEditMode) {
            showBadge(
                textColor = R.color.white,
                backgroundColor = R.color.architect_dark_grey,
                textRes = R.string.product_badge_pre_order)
        }
    }

    /**
     * Every badge branch calls this. Setting VISIBLE here undoes an earlier GONE, so a reused view
     * shows again once a badge applies.
     */
    private fun showBadge(@ColorRes textColor: Int, @ColorRes backgroundColor: Int, @StringRes textRes: Int) {
        text = resources.getString(textRes)
        setTextColor(ContextCompat.getColor(context, textColor))
        // SRC_IN keeps the background drawable's shape and fills it with the given color, so one
        // background serves every badge color.
        background.setColorFilter(ContextCompat.getColor(context, backgroundColor), PorterDuff.Mode.SRC_IN)
        visibility = View.VISIBLE
    }

    /**
     * A null product hides the view. A null variation only makes the variation flags count as
     * false.
     */
    fun setProduct(product: ProductDetails?, variation: ProductVariation?) {
        if (product == null) {
            visibility = View.GONE
            return
        }

        val mopCampaign = product.getMopCampaign(variation)
        val isMemberOnly = mopCampaign?.type == ProductCampaign.Type.MEMBER_ONLY
        val isMemberFirst = mopCampaign?.type == ProductCampaign.Type.MEMBER_FIRST
        val isGarage = product.isGarage
        val isOnlineOnly = product.isOnlineOnly
        val isBackorder = variation?.isBackorder == true
        // Pre-order is true if either the variation or the product is flagged. For example, a null
        // variation and product.isPreOrder true give true.
        val isPreOrder = variation?.isPreOrder == true || product.isPreOrder

        var isBadgeVisible = false
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        // Only the first true branch runs, in this order: member-only, member-first, pre-order,
        // online-only. A product that is both pre-order and online-only shows only the pre-order
        // badge.
        when {
            isMemberOnly -> {
                isBadgeVisible = true
                showBadge(
                    textColor = R.color.white,
                    backgroundColor = R.color.rei_curbside_color,
                    textRes = R.string.member_exclusive)
                // The icon goes on the start side, so it sits before the text and flips in
                // right-to-left layouts.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_artboard),
                    null,
                    null,
                    null)
                compoundDrawablePadding = ViewUtils.dpToPx(5f, context)
            }
            isMemberFirst -> {
                isBadgeVisible = true
                showBadge(
                    textColor = R.color.white,
                    backgroundColor = R.color.rei_curbside_color,
                    textRes = R.string.member_first)
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_artboard),
                    null,
                    null,
                    null)
                compoundDrawablePadding = ViewUtils.dpToPx(5f, context)
            }
            isPreOrder -> {
                // show only if MO is set to no and MF is set to no
                isBadgeVisible = true
                showBadge(
                    textColor = R.color.white,
                    backgroundColor = R.color.rei_curbside_color,
                    textRes = R.string.pre_order)
            }
            isOnlineOnly -> {
                isBadgeVisible = true
                showBadge(
                    textColor = R.color.white,
                    backgroundColor = R.color.rei_curbside_color,
                    textRes = R.string.online_only)
            }
        }

        // When no branch matched, the badge is hidden; otherwise an earlier visible state would
        // persist.
        if (!isBadgeVisible) {
            visibility = View.GONE
        }
    }
}
