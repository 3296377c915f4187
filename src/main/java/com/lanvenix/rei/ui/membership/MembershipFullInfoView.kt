/*
 * Display callbacks that the presenter drives. Errors arrive as string resource ids, and the
 * barcode arrives as a ready bitmap.
 */
package com.lanvenix.rei.ui.membership

import android.graphics.Bitmap
import androidx.annotation.StringRes
import com.lanvenix.rei.model.membership.MemberShipUIObject

interface MembershipFullInfoView {
    fun showMemberInfo(memberShipUIObject: MemberShipUIObject)
    fun showError(@StringRes resId: Int)
    fun showBarcodeImage(bitmap: Bitmap)
    fun showDividend(dividend: String)

}
