/*
 * Renders one billing address row. The constructor inflates the row layout into this
 * RelativeLayout and tints the check icon. bind fills the name and address labels, picks the icon
 * state from the item's mode, and wires the row click to the optional listener. The single
 * imgChecked view serves every icon state, so each bind overwrites the drawable and visibility
 * that an earlier bind left.
 */
package com.lanvenix.rei.ui.checkout.billingAddresses

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.OrderUtils
import androidx.core.view.ViewCompat

class BillingAddressView(context: Context, val billingAddressListener: BillingAddressListener?) : RelativeLayout(context) {

  init {
    layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    inflate(getContext(), R.layout.view_billing_address_item_pick, this)
    // The tint goes on the background, because that is where the arrow and check drawables are set
    // later.
    ViewCompat.setBackgroundTintList(findViewById<View>(ViewIds.imgChecked) as ImageView, ColorStateList.valueOf(ContextCompat.getColor(context, AndroidUtil.getThemeStrategy(context).defaultIconColor)))
  }


  interface BillingAddressListener {
    fun onBillingAddressClicked(addressObj: CheckoutAddressObjUI?)
  }

  private fun showArrow(checkoutAddressObjUI: CheckoutAddressObjUI?) {
    (findViewById<View>(ViewIds.imgChecked) as ImageView).visibility = View.VISIBLE
    (findViewById<View>(ViewIds.imgChecked) as ImageView).setBackgroundResource(R.drawable.ic_arrow_right_gray_24dp)
  }

  private fun hideCheckedIcon() {
    (findViewById<View>(ViewIds.imgChecked) as ImageView).visibility = View.GONE
  }

  private fun showSelectedState(checkoutAddressObjUI: CheckoutAddressObjUI) {
    (findViewById<View>(ViewIds.imgChecked) as ImageView).setBackgroundResource(R.drawable.ic_check_black_24dp)
    (findViewById<View>(ViewIds.imgChecked) as ImageView).visibility = if (checkoutAddressObjUI.isSelected) View.VISIBLE else View.GONE
  }

  fun bind(checkoutAddressObjUI: CheckoutAddressObjUI) {
    val name = OrderUtils.getRecipientName(checkoutAddressObjUI.checkoutAddress)
    val address = OrderUtils.getAddressText(checkoutAddressObjUI.checkoutAddress)
    (findViewById<View>(ViewIds.lblFullName) as TextView).text = name
    (findViewById<View>(ViewIds.lblAddress) as TextView).text = address
    // VIEW shows the check only on a selected item. EDIT shows the arrow on every item. Any other
    // mode hides the icon.
    if (checkoutAddressObjUI.mode == BillingAddressesPresenterImpl.BillingAddressMode.VIEW) {
      showSelectedState(checkoutAddressObjUI)
    } else if (checkoutAddressObjUI.mode == BillingAddressesPresenterImpl.BillingAddressMode.EDIT) {
      showArrow(checkoutAddressObjUI)
    } else {
      hideCheckedIcon()
    }
    // The listener is replaced on each bind, so a reused row reports the item it was last bound
    // to. A null listener makes clicks do nothing.
    findViewById<View>(ViewIds.billingAddressItem).setOnClickListener { v: View? -> billingAddressListener?.onBillingAddressClicked(checkoutAddressObjUI) }
  }

}
