/*
 * Builds a member card screen. The cached account and member info is mapped once into a UI object
 * and pushed to the view along with a dividend line. The membership number is padded and turned
 * into a CODE_128 barcode. The view is nullable so that release() can drop it, after which later
 * calls do nothing visible.
 */
package com.lanvenix.rei.ui.membership

import com.google.zxing.BarcodeFormat
import com.valrivio.domain.util.MappingUtil
import com.lanvenix.rei.R
import com.lanvenix.rei.api.MemberCache
import com.lanvenix.rei.model.REIAccountInfo
import com.lanvenix.rei.model.membership.MemberShipUIObject
import com.lanvenix.rei.util.BarcodeBitmapFactory
import com.lanvenix.rei.util.StringUtils
import unnamed.NetworkUtil

class MembershipFullInfoPresenterImpl(private var view: MembershipFullInfoView?) : MembershipFullInfoPresenter {

    /**
     * Computed on first access and then kept. A null result is kept too, so each later load shows
     * the error again.
     */
    private val memInfo:MemberShipUIObject? by lazy {buildMemInfo()}

    private fun buildMemInfo():MemberShipUIObject?{
        val firstName = REIAccountInfo.getFirstName()
        val lastName = REIAccountInfo.getLastName()
        val membershipInfo = MemberCache.getMemberInfo()
        return MappingUtil.toMembershipUIObject(firstName, lastName, membershipInfo)
    }

    // Left-pads the number with zeros to at least 16 characters
    private fun padMembershipNumber(number: String): String {
        // Example: "12345" plus six zeros is 11 characters, so five zeros are prepended to reach
        // 16.
        if (number.length < 16) {
            return padMembershipNumber("0" + number)
        }
        return number
    }

    private fun showMemberInfo(info: MemberShipUIObject) {
        view?.showMemberInfo(info)
        // Offline, a placeholder replaces the balance.
        val formattedDividend = if (!NetworkUtil.isConnected()) {
            "$---\nConnect to the internet to update"
        } else {
            StringUtils.DOLLAR_FORMAT.format(info.dividendBalance)
        }
        view?.showDividend(formattedDividend)
    }

    private fun showBarcode(number: String) {
        val fullNumber = padMembershipNumber(number + "000000")
        val bitmap = BarcodeBitmapFactory.generateBarcodeBitmap(fullNumber, BarcodeFormat.CODE_128)
        if (bitmap != null) {
            view?.showBarcodeImage(bitmap)
        } else {
            view?.showError(R.string.unable_to_generate_barcode)
        }

    }

    override fun loadMemberInfo() {
        // Null info gives the default error instead.
        memInfo?.let {
            showMemberInfo(it)
            showBarcode(it.membershipNumber)
        } ?: view?.showError(R.string.defaultErrorMessage)
    }

    override fun release() {
        view = null
    }

}
