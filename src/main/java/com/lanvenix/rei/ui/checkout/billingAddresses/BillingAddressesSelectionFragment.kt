/*
 * Hosts the billing address list. newInstance fills its fields, onCreate builds the presenter from
 * them, and onViewCreated sets up the list and edit label before asking the presenter to load the
 * order. It carries out the presenter's view calls by updating the adapter, the progress overlay
 * and the edit label, and by posting events to the app state. Row clicks and edit taps go back to
 * the presenter. The presenter's subscriptions are released in onDestroy.
 */
package com.lanvenix.rei.ui.checkout.billingAddresses

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.event.CheckoutAddressEvent
import com.lanvenix.rei.event.TextEvent
import com.lanvenix.rei.themes.ThemeableFragment
import com.lanvenix.rei.ui.checkout.CheckoutHubRefactorFragment
import com.lanvenix.rei.ui.util.PaddingItemDecoration
import com.lanvenix.rei.util.ToastUtils as ToastUtil
import unnamed.RecyclerViewHelper

class BillingAddressesSelectionFragment : ThemeableFragment(), BillingAddressesView, BillingAddressView.BillingAddressListener {
  /**
   * These are read once, in onCreate, when the presenter is built, so later changes do not reach
   * it.
   */
  var order: Order? = null
  var checkoutSource: String? = null
  var isCheckoutFlow: Boolean? = false
  lateinit var presenter: BillingAddressesPresenter
  lateinit var billingAddressAdapter : BillingAddressAdapter

  override fun getLayoutResId(): Int {
    return R.layout.billing_address_selection
  }

  override fun onAddressSaved(order: Order?, sourceTag: String?, isCheckoutFlow: Boolean?, checkoutAddress: CheckoutAddressObjUI?) {
    // A null flow flag is sent as false.
    ReiApplication.getAppState().post(CheckoutAddressEvent(order, sourceTag, isCheckoutFlow ?: false, checkoutAddress))
  }

  override fun hideProgress() {
    requireView().findViewById<RelativeLayout>(ViewIds.progressOverlay).visibility = View.GONE
  }

  override fun showAddresses(addressObjUIs: ArrayList<CheckoutAddressObjUI>) {
    billingAddressAdapter.setItems(addressObjUIs)
  }

  override fun showProgress() {
    requireView().findViewById<RelativeLayout>(ViewIds.progressOverlay).visibility = View.VISIBLE
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private fun setupRecyclerView() {
    // The adapter starts empty and receives this fragment as its listener. It must exist before
    // the presenter calls showAddresses.
    billingAddressAdapter = BillingAddressAdapter(ArrayList<CheckoutAddressObjUI>(), this)
    requireView().findViewById<RecyclerView>(ViewIds.billingAddressRecycleView).layoutManager = LinearLayoutManager(context)
    requireView().findViewById<RecyclerView>(ViewIds.billingAddressRecycleView).itemAnimator = DefaultItemAnimator()
    requireView().findViewById<RecyclerView>(ViewIds.billingAddressRecycleView).addItemDecoration(
        PaddingItemDecoration(context, PaddingItemDecoration.Orientation.VERTICAL, R.dimen.spacing_small))
    RecyclerViewHelper.setUp(requireView().findViewById<RecyclerView>(ViewIds.billingAddressRecycleView), 0)
    requireView().findViewById<RecyclerView>(ViewIds.billingAddressRecycleView).adapter = billingAddressAdapter
  }

  override fun onBillingAddressClicked(checkoutAddressObjUI: CheckoutAddressObjUI?) {
    presenter.onAddressClicked(checkoutAddressObjUI)
  }

  fun onEditButtonClicked() {
    presenter.onSaveClicked()
  }

  override fun onPositionChanged(resId: Int) {
    // This uses the nullable view, so a label update after the view is gone does nothing.
    val position = view?.findViewById<AppCompatTextView>(ViewIds.lblEditMode)
    position?.text = context?.getText((resId))
  }

  override fun showEmptyState() {
    // The event carries the simple name of CheckoutHubRefactorFragment as its text.
    val event = TextEvent(CheckoutHubRefactorFragment::class.java.simpleName)
    ReiApplication.getAppState().post(event)
  }

  override fun showMessage(message: String?) {
    ToastUtil.showShortToast(message)
  }

  override fun removeAddressAt(stringId: Int) {
    ToastUtil.showToastResource(stringId)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The presenter is built here rather than in onViewCreated, so one presenter serves every view
    // this fragment creates until onDestroy releases it.
    presenter = BillingAddressesPresenterImpl(this, order, checkoutSource, isCheckoutFlow)
  }

  override fun onDestroy() {
    presenter.release()
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val s = context?.getApplicationContext()?.getString(R.string.billing_addresses)
    setToolbarTitle(s)
    // The recycler and adapter are set up before onOrderReceived, whose result is shown through
    // the adapter.
    setupRecyclerView()
    requireView().findViewById<AppCompatTextView>(ViewIds.lblEditMode).setOnClickListener { v -> onEditButtonClicked() }
    // Each new view reloads the list from the stored order, which also resets the mode to VIEW.
    presenter.onOrderReceived(order)
  }

  companion object Factory {
    @JvmStatic
    fun newInstance(order: Order?, checkoutSource: String?, isCheckoutFlow: Boolean?): BillingAddressesSelectionFragment {
      // These are plain fields rather than arguments, so they must be assigned before the
      // fragment's onCreate runs.
      val billingAddressSelectionFragment = BillingAddressesSelectionFragment()
      billingAddressSelectionFragment.order = order
      billingAddressSelectionFragment.checkoutSource = checkoutSource
      billingAddressSelectionFragment.isCheckoutFlow = isCheckoutFlow
      return billingAddressSelectionFragment
    }
  }
}
