/*
 * Coupon entry form that sends user input to a CouponPresenterImpl and passes the presenter's
 * CouponView results on to optional callbacks set by its host. The presenter is built with this
 * view, the order id and any coupon already applied. Because every callback is null-checked and
 * starts as null, results reported before the host assigns the callbacks are silently dropped.
 */
package com.lanvenix.rei.ui.util.view.coupon

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.valrivio.mobile.model.checkout.Coupon
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.visible as setVisible

/**
 * View for entering a coupon code; presenter results are forwarded to the callbacks.
 */
class AddCouponView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        val externalOrderId: String = "",
        val appliedCoupon: Coupon? = null
) : LinearLayout(context, attrs), CouponView {

    /**
     * Property initialisers run before init, so the presenter exists before the layout is
     * inflated.
     */
    private val presenter: CouponPresenter = CouponPresenterImpl(this, externalOrderId, appliedCoupon)

    var couponAppliedCallback: ((Coupon) -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
    var couponReplacementConfirmationCallback: (() -> Unit)? = null
    var invalidCouponCallback: ((String) -> Unit)? = null
    var showLoadingCallback: ((Int) -> Unit)? = null
    var hideLoadingCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.add_coupon_view, this, true)
        // Focus and the soft keyboard are requested straight away so the code can be typed at
        // once; the error area starts hidden.
        findViewById<EditText>(ViewIds.txtCoupon).requestFocus()
        AndroidUtil.showKeyboard(findViewById<EditText>(ViewIds.txtCoupon))
        findViewById<LinearLayout>(ViewIds.errorContainer).setVisible(false)

        findViewById<Button>(ViewIds.btnApply).setOnClickListener {
            // The Apply button sends the raw field text to applyCoupon, while hosts submitting
            // from outside go through applyEnteredCoupon and setCouponCode.
            presenter.applyCoupon(findViewById<EditText>(ViewIds.txtCoupon).text.toString())
        }

        findViewById<ImageButton>(ViewIds.btnClose).setOnClickListener {
            AnalyticsTracker.trackFormatted("rei:cart_close coupon field")
            cancelCallback?.invoke()
        }

        // This is called last, after the listeners are attached; anything it reports synchronously
        // finds the host callbacks still null.
        presenter.start()

    }

    override fun showLoading(delay: Int) {
        showLoadingCallback?.invoke(delay)
    }

    override fun onCouponApplied(coupon: Coupon) {
        couponAppliedCallback?.invoke(coupon)
    }

    override fun onInvalidCoupon(coupon: String) {
        invalidCouponCallback?.invoke(coupon)
    }

    /**
     * This lets a host submit the typed code without the Apply button, for example through
     * CouponDialog.submitCoupon.
     */
    fun applyEnteredCoupon() {
        presenter.setCouponCode(findViewById<EditText>(ViewIds.txtCoupon).text.toString())
    }

    override fun hideLoading() {
        hideLoadingCallback?.invoke()
    }

    /**
     * This shows the error container, the separator and the message; nothing in this class hides
     * them again after init.
     */
    override fun error(error: String) {
        findViewById<LinearLayout>(ViewIds.errorContainer).setVisible(true)
        findViewById<View>(ViewIds.errorTopSeparate).setVisible(true)
        findViewById<TextView>(ViewIds.lblError).text = error
    }


}
