/*
 * Inflates the footer layout and forwards taps on its call button to callClickListener, which
 * callers set after construction; while it is null, a tap does nothing.
 */
package com.lanvenix.rei.ui.order.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lanvenix.rei.R
import kotlinx.android.synthetic.main.view_order_history_details_footer.view.*

class OrderHistoryDetailsFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_order_history_details_footer, this)
        callButton.setOnClickListener {
            callClickListener?.invoke()
        }
    }

    var callClickListener: (() -> Unit)? = null
}
