/*
 * Lists an order's payment tenders as rows of a label and a currency amount, under a title
 * pluralized by the tender count. Setting tenders clears and rebuilds every row. Tenders are
 * ordered dividends first, then gift cards, and each is labelled by getTenderLabel. Any label
 * mentioning dividend or rewards is then replaced by the reward title from the launch settings. In
 * the layout editor, three sample tenders are filled in so the preview has content.
 */
package com.lanvenix.rei.ui.order.history.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.valrivio.mobile.model.order.Tender
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.model.checkout.CreditCardType
import com.lanvenix.rei.util.StringUtils
import kotlinx.android.synthetic.main.view_order_history_details_payment_methods.view.*
import kotlinx.android.synthetic.main.view_order_history_details_tender.view.*
import kotlin.math.max

@SuppressLint("ViewConstructor")
class OrderHistoryDetailsPaymentMethodsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Setting null leaves the previously rendered rows in place.
     */
    var tenders: List<Tender>? = null
        set(value) {
            field = value
            value?.let { renderTenders(it) }
        }

    init {
        inflate(context, R.layout.view_order_history_details_payment_methods, this)
        val spacingBottom = resources.getDimensionPixelOffset(R.dimen.spacing_medium)
        // Replaces only the bottom padding with medium spacing and keeps the other three sides.
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, spacingBottom)

        if (isInEditMode) {
            tenders = listOf(
                Tender().apply {
                    typeCode = "CCR"
                    typeLabel = "VISA"
                    amount = 1215.32
                    number = "XXXX-XXXX-XXXX-1111"
                },
                Tender().apply {
                    typeCode = "GC"
                    typeLabel = "Gift Card"
                    amount = 1215.32
                    number = "25252342342423"
                },
                Tender().apply {
                    typeCode = "DIV"
                    typeLabel = "Dividend"
                    amount = 33.29
                    number = "869982"
                }
            )
        }
    }

    private fun isDividend(tender: Tender): Boolean {
        return tender.typeCode == "DIV"
    }

    /**
     * These three codes drive both the sort order and the last-digits label for gift cards.
     */
    private fun isGiftCardType(tender: Tender): Boolean {
        return tender.typeCode == "GCD" || tender.typeCode == "GC" || tender.typeCode == "PGCD"
    }

    private fun isPayPal(tender: Tender): Boolean {
        return tender.typeCode == "PP" || tender.typeCode == "PPX"
    }

    /**
     * A null result makes getTenderLabel move on to its gift card and PayPal checks.
     */
    private fun resolveCardName(serviceName: String, number: String?): String? {
        val cardType = CreditCardType.parseServiceName(serviceName)
        return when {
            cardType != null -> cardType.shortName
            // If the name doesn't resolve to a card type, infer from the number as a fallback
            CreditCardType.isProbablyCreditCard(number) -> serviceName
            else -> null
        }
    }

    /**
     * Branch order matters: a resolvable card name wins even for gift card or PayPal codes. If no
     * branch matches, the raw typeLabel is returned.
     */
    private fun getTenderLabel(tender: Tender): CharSequence {
        var name = tender.typeLabel
        val number = tender.number

        val cardName = resolveCardName(name, number)

        when {
            !cardName.isNullOrBlank() -> {
                CreditCardType.getLastFourDigits(number).let {
                    // With no last four digits available, the label is just the card name.
                    if (it.isNullOrBlank()) {
                        name = cardName
                    }
                    else {
                        name = resources.getString(
                            R.string.order_history_details_tender_card, cardName, it)

                    }
                }
            }
            isGiftCardType(tender) && !number.isNullOrBlank() -> {
                // Example: the gift card number 25252342342423 has length 14, so the offset is 10
                // and the digits shown are 2423. A number shorter than four characters is shown
                // whole.
                val offset = max(0, number.length - 4)
                val lastDigits = number.substring(offset)
                name = resources.getString(
                    R.string.order_history_details_tender_card, name, lastDigits)
            }
            isPayPal(tender) -> {
                name = "$name - ${tender.email}"
            }
        }

        return name
    }

    private fun renderTenders(tenders: List<Tender>) {
        val inflater = LayoutInflater.from(context)
        paymentMethodsTitleView.setText(
            resources.getQuantityText(R.plurals.order_history_details_payment_methods_title, tenders.size))
        paymentMethodsView.removeAllViews()

        // Dividends first, then gift cards, then other payment methods
        val sortedTenders = tenders.sortedWith(
            compareByDescending<Tender> { isDividend(it) }.thenByDescending { isGiftCardType(it) }
        )

        // The sort is stable, so tenders of equal rank keep their incoming order. Sorting
        // descending on a Boolean puts true first.
        sortedTenders.forEachIndexed { index, it ->
            var label = getTenderLabel(it).toString()

            val frame = inflater.inflate(R.layout.view_order_history_details_tender, paymentMethodsView, false) as ViewGroup

            // The match is on the finished label text, not the type code, so any tender whose
            // label contains either word gets the reward title.
            if (label.contains("Dividend", ignoreCase = true) || label.contains("Rewards", ignoreCase = true)) {
                label = ReiApplication.getLaunchSettings().rewardTitle
            }

            frame.tenderNameView.text = label
            // A null amount leaves the value text empty.
            frame.tenderValueView.text = it.amount?.toDouble()?.let {
                StringUtils.CURRENCY_FORMAT.format(it)
            }

            paymentMethodsView.addView(frame, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                // Only rows after the first get a top margin, which spaces rows apart without an
                // extra gap above the list.
                topMargin = if (index > 0) {
                    resources.getDimensionPixelOffset(R.dimen.spacing_very_small)
                }
                else {
                    0
                }
            })
        }
    }
}
