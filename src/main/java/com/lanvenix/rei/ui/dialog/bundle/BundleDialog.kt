/*
 * Shows a bundle reminder as a bottom sheet, passes the user's choice to callbacks set by the
 * caller and reports how the sheet was closed. newInstance supplies the bundle. The back-press
 * override, the hidden-state callback and the reminder view's callbacks each record a
 * DISMISS_TYPE, and onDismiss reports the last recorded value. Each close path must therefore set
 * dismissType before dismiss() runs.
 */
package com.lanvenix.rei.ui.dialog.bundle

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.newrelic.com.google.gson.Gson
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.bundle.BundleItemUIObject
import com.lanvenix.rei.model.bundle.BundleUIObject
import com.lanvenix.rei.ui.product.components.bundles.BundleReminderView

class BundleDialog : BottomSheetDialogFragment() {

    companion object Factory {

        /**
         * Round-trips the bundle through Gson JSON, so the dialog holds a separately deserialized
         * object rather than the caller's instance.
         */
        fun newInstance(bundleUIObject: BundleUIObject): BundleDialog {
            val dialog = BundleDialog()
            val bundleUIObjectStr = Gson().toJson(bundleUIObject, BundleUIObject::class.java)
            dialog.selectedBundle = Gson().fromJson(bundleUIObjectStr, BundleUIObject::class.java)
            return dialog
        }
    }

    private var selectedBundle: BundleUIObject? = null
    var itemSelectedCallback: ((BundleItemUIObject) -> Unit)? = null
    var seeAllCallback: ((BundleUIObject) -> Unit)? = null
    /**
     * Stays TAP_ON_GRAY_VIEW unless another close path overwrites it, so a tap outside the sheet
     * is reported without needing its own hook.
     */
    private var dismissType = DISMISS_TYPE.TAP_ON_GRAY_VIEW

    private fun reportDismiss() {
        // Only SWIPE, BACK_BUTTON and TAP_ON_GRAY_VIEW send an event. NO_THANKS, SELECTED_PEDAL
        // and SEE_ALL fall through to else and send nothing.
        when (dismissType) {
            DISMISS_TYPE.SWIPE -> AnalyticsTracker.trackFormatted("rei:pdp_curated products:post atc prompt_swipe")
            DISMISS_TYPE.BACK_BUTTON -> AnalyticsTracker.trackFormatted("rei:pdp_curated products:post atc prompt_swipe")
            DISMISS_TYPE.TAP_ON_GRAY_VIEW -> AnalyticsTracker.trackFormatted("rei:pdp_curated products:post atc prompt_swipe")
            else -> {
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the base dialog is used instead, which has no back-press override, so
        // a back press leaves the recorded type unchanged.
        val dialog = context?.let {
            object : BottomSheetDialog(it, theme) {
                override fun onBackPressed() {
                    dismissType = DISMISS_TYPE.BACK_BUTTON
                    super.onBackPressed()
                }
            }
        } ?: super.onCreateDialog(savedInstanceState)
        (dialog as BottomSheetDialog).behavior?.let {
            it.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // 5 is the hidden state
                    if (newState == 5) {
                        // Only reaching the hidden state marks a swipe. Other states, such as
                        // dragging, leave the recorded type as it was.
                        dismissType = DISMISS_TYPE.SWIPE
                    }
                }
            })
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bundle_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        reportDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackFormatted("pdp_Bundles_pop-up_don't_forget_pedals")
        // When no bundle was set, no reminder view is added and the sheet shows only its bare
        // layout.
        selectedBundle?.let { selectedBundle ->
            val bundleReminderView = BundleReminderView(context!!).also {
                requireView().findViewById<LinearLayout>(ViewIds.lnBundleContainer).addView(it)
            }
            bundleReminderView.bindBundle(selectedBundle)
            bundleReminderView.dismissCallback = {
                dismissType = DISMISS_TYPE.NO_THANKS
                dismiss()
            }
            // The type is set before dismiss() so the report sees SELECTED_PEDAL. The caller's
            // callback then receives the chosen item.
            bundleReminderView.bundleSelectedCallback = {
                dismissType = DISMISS_TYPE.SELECTED_PEDAL
                dismiss()
                itemSelectedCallback?.invoke(it)
            }
            bundleReminderView.seeAllBundleCallback = {
                dismissType = DISMISS_TYPE.SEE_ALL
                dismiss()
                seeAllCallback?.invoke(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
