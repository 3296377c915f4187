/*
 * Inflates a label and a Learn More button, configures them from styled XML attributes, and sends
 * both kinds of click to an optional callback. Optional settings use -1 to mean "not set" and are
 * applied only when present; empty text falls back to the curbside message from launch settings.
 * The position attribute selects one of two modes. In inline mode (4), the button is hidden and a
 * "learn more" span in the label becomes the link. Otherwise the button is placed relative to the
 * label. Both the span and the button call invokeLearnMoreCallback, which does nothing while
 * curbsideLearnMore is null.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.util.visible as setVisible
import kotlinx.android.synthetic.main.curbside_pickup_view.view.*

class CurbsidePickupView(context: Context, attributeSet: AttributeSet) :
    RelativeLayout(context, attributeSet) {

    /**
     * Invoked with a title and a URL when Learn More is clicked.
     */
    var curbsideLearnMore: ((title: String, url: String) -> Unit)? = null

    // Integer codes for the position attribute read at index 7; 0 is also what a view gets when
    // the attribute is absent.
    private var positionLeft = 0
    private val positionRight = 1
    private val positionCenter = 2
    private val positionBeside = 3
    private val positionLearnMore = 4

    // A single span instance is used in inline mode, so tapping the linked words does exactly what
    // the button click does.
    private val learnMoreSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            invokeLearnMoreCallback()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.curbside_pickup_view, this, true)

        // Attributes are read by raw index into the styleable array, so each index below must
        // correspond to the intended attribute.
        val attr = context.obtainStyledAttributes(attributeSet, R.styleable.CurbsidePickupView, 0, 0)

        val position = attr.getInt(7, positionLeft)
        val showButton = attr.getBoolean(8, false)
        val text =
            attr.getString(3)

        // -1 marks "not set" for these resource ids, the padding and the gravity; each is checked
        // before being applied below.
        val textColor = attr.getResourceId(4, -1)
        val background = attr.getResourceId(1, -1)
        val allCaps = attr.getBoolean(2, false)
        val icon = attr.getResourceId(6, -1)
        val iconPadding =
            attr.getDimensionPixelSize(5, -1)
        val textGravity = attr.getInt(0, -1)

        attr.recycle()

        // With reference resolution on, data holds the final value of the theme's highlight_color,
        // which is used as the link colour in inline mode.
        val typedValue = TypedValue()
        context.theme.resolveAttribute(
            R.attr.highlight_color,
            typedValue,
            true
        )
        val highlightColor = typedValue.data

        if (text.isNullOrEmpty()) {
            lblCurbsidePickup.text = ReiApplication.getLaunchSettings().curbsideMessage
        } else {
            lblCurbsidePickup.text = text
        }

        if (textColor != -1) {
            // This resource is applied as a whole text appearance style, so it can change more
            // than the colour.
            TextViewCompat.setTextAppearance(lblCurbsidePickup, textColor)
        }

        if (textGravity != -1) {
            lblCurbsidePickup.gravity = textGravity
        }

        if (iconPadding != -1) {
            lblCurbsidePickup.compoundDrawablePadding = iconPadding
        }

        // Always applied, so a view without the attribute is explicitly not all caps.
        lblCurbsidePickup.isAllCaps = allCaps

        btnLearnMore.setVisible(showButton)

        // Must run after the label text is set above, because buildLearnMoreText reads the current
        // label text. LinkMovementMethod is needed for the ClickableSpan to receive taps.
        if (position == positionLearnMore) {
            btnLearnMore.setVisible(false)
            lblCurbsidePickup.setLinkTextColor(highlightColor)
            lblCurbsidePickup.text = buildLearnMoreText()
            lblCurbsidePickup.movementMethod = LinkMovementMethod()
        } else {
            applyButtonLayout(position)
        }

        // Set in every mode, even when the button is hidden.
        btnLearnMore.setOnClickListener { invokeLearnMoreCallback() }

        if (background != -1) {
            setBackgroundResource(background)
        }

        if (icon != -1) {
            lblCurbsidePickup.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    icon
                ), null, null, null
            )
        }
    }

    // Builds fresh params that position the button relative to the label. Any code not handled
    // here keeps the button's existing params, so the XML layout stands. For example, position 3
    // puts the button to the right of the label with no BELOW rule.
    private fun applyButtonLayout(position: Int) {
        val params =
            if (position == positionLeft) {
                RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(ALIGN_LEFT, R.id.lblCurbsidePickup)
                    addRule(BELOW, R.id.lblCurbsidePickup)
                }
            } else if (position == positionRight) {
                RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(ALIGN_RIGHT, R.id.lblCurbsidePickup)
                    addRule(BELOW, R.id.lblCurbsidePickup)
                }
            } else if (position == positionCenter) {
                RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(CENTER_HORIZONTAL)
                    addRule(BELOW, R.id.lblCurbsidePickup)
                }
            } else if (position == positionBeside) {
                RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RIGHT_OF, R.id.lblCurbsidePickup)
                }
            } else {
                btnLearnMore.layoutParams as RelativeLayout.LayoutParams
            }
        btnLearnMore.layoutParams = params
    }

    // If the label already contains the learn_more string, the span covers its first
    // case-sensitive match. Otherwise a space and the string are appended and spanned. Example:
    // "Pickup available" (16 chars) plus " Learn more" gives 27 chars, with the span running from
    // 17 to 27.
    private fun buildLearnMoreText(): Spannable {
        val text = lblCurbsidePickup.text
        val result = SpannableStringBuilder(text)
        val learnMore = resources.getString(R.string.learn_more)
        val learnMoreStartIndex = text.indexOf(learnMore)

        if (learnMoreStartIndex == -1) {
            result
                .append(" ")
                .append(learnMore)
                .setSpan(
                    learnMoreSpan,
                    result.length - learnMore.length,
                    result.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
        } else {
            result.setSpan(
                learnMoreSpan,
                learnMoreStartIndex,
                learnMoreStartIndex + learnMore.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return result
    }

    // The URL is read from launch settings at click time, so it reflects the settings current
    // then.
    private fun invokeLearnMoreCallback() {
        curbsideLearnMore?.invoke(
            context.getString(R.string.curbside_pickup_title),
            ReiApplication.getLaunchSettings().curbsideMessageUrl
        )
    }

}
