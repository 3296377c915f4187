/*
 * Bottom sheet that hosts an AddCouponView and connects its results to the callbacks passed in by
 * the caller. Applying a coupon or closing the form runs the caller's callback and then dismisses
 * the sheet. Invalid-coupon, replacement and loading events pass through without dismissing it.
 * The coupon view exists only from onViewCreated onward.
 */
package com.lanvenix.rei.ui.util.view.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valrivio.mobile.model.checkout.Coupon
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds

class CouponDialog(
    private val externalOrderId: String,
    private val appliedCoupon: Coupon?,
    val applyCallback: (Coupon) -> Unit,
    val closeCallback: () -> Unit,
    val showCouponReplacementCallback: () -> Unit,
    val invalidCouponCallback: (String) -> Unit
) : BottomSheetDialogFragment() {

    /**
     * The system recreates the sheet through this one, after a rotation or a process restore. The
     * cart's callbacks cannot travel with it, so onCreate closes that sheet; the user opens it again.
     */
    constructor() : this("", null, {}, {}, {}, {})

    /**
     * This stays null until onViewCreated, so submitCoupon does nothing before then.
     */
    private var couponView: AddCouponView? = null
    /**
     * These are read when the coupon view fires rather than when it is wired up, so they may be
     * set after the sheet is shown.
     */
    var showLoadingCallback: ((Int) -> Unit)? = null
    var hideLoadingCallback: (() -> Unit)? = null

    fun submitCoupon() {
        couponView?.applyEnteredCoupon()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CouponDialogStyle)
        // A non-null bundle means the sheet was recreated through the no-argument constructor,
        // whose callbacks are empty, so it closes without waiting for state to be saved.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bundle_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is detached; onViewCreated runs while it is attached.
        couponView = AddCouponView(context!!, null, externalOrderId, appliedCoupon)
            .apply {
                // The caller's callback runs before dismiss, so the sheet is still showing while
                // that callback runs.
                couponAppliedCallback = {
                    applyCallback(it)
                    dismiss()
                }
                cancelCallback = {
                    closeCallback()
                    dismiss()
                }
                couponReplacementConfirmationCallback = {
                    showCouponReplacementCallback()
                }
                // This is qualified with this@CouponDialog because, inside apply, the bare name
                // refers to AddCouponView's property of the same name.
                invalidCouponCallback = {
                    this@CouponDialog.invalidCouponCallback.invoke(it)
                }
                showLoadingCallback = {
                    this@CouponDialog.showLoadingCallback?.invoke(it)
                }
                hideLoadingCallback = {
                    this@CouponDialog.hideLoadingCallback?.invoke()
                }

            }
        // The coupon view is added into a container of the bundle_dialog layout instead of being
        // the fragment's root view.
        view.findViewById<LinearLayout>(ViewIds.lnBundleContainer).addView(couponView)

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }



}
