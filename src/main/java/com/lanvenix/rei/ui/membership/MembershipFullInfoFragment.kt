/*
 * A platform dialog fragment whose view is filled entirely by callbacks from its presenter.
 * onViewCreated creates the presenter and starts loadMemberInfo, and the presenter answers through
 * showMemberInfo, showBarcodeImage, showDividend and showError. onDestroyView releases and drops
 * the presenter, so a recreated view gets a fresh one and loads again.
 */
package com.lanvenix.rei.ui.membership

import android.app.DialogFragment
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lanvenix.rei.R
import com.lanvenix.rei.model.membership.MemberShipUIObject

/**
 * The member's card: name, member number with its barcode, join date and dividend. The account
 * screen shows it as a dialog on the activity's platform fragment manager; the presenter fills it.
 */
class MembershipFullInfoFragment : DialogFragment(), MembershipFullInfoView {

    private var presenter: MembershipFullInfoPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_membership_full_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = MembershipFullInfoPresenterImpl(this).also { it.loadMemberInfo() }
    }

    override fun onDestroyView() {
        presenter?.release()
        presenter = null
        super.onDestroyView()
    }

    override fun showMemberInfo(memberShipUIObject: MemberShipUIObject) {
        // Each show method ignores calls that arrive when no view exists, such as after
        // onDestroyView.
        val root = view ?: return
        root.findViewById<TextView>(R.id.membership_name).text =
            "${memberShipUIObject.firstName} ${memberShipUIObject.lastName}".trim()
        root.findViewById<TextView>(R.id.membership_number).text = memberShipUIObject.membershipNumber
        root.findViewById<TextView>(R.id.membership_join_date).text = memberShipUIObject.joinDate
    }

    override fun showError(resId: Int) {
        // The toast uses the host activity as its context.
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()
    }

    override fun showBarcodeImage(bitmap: Bitmap) {
        view?.findViewById<ImageView>(R.id.membership_barcode)?.setImageBitmap(bitmap)
    }

    override fun showDividend(dividend: String) {
        view?.findViewById<TextView>(R.id.membership_dividend)?.text = dividend
    }

    companion object {
        @JvmStatic
        fun newInstance() = MembershipFullInfoFragment()
    }
}
