/*
 * Drives the billing address screen. It turns an Order into at most two list items, pushes them to
 * the view, and handles row clicks and the edit toggle according to the current mode. Building the
 * list and saving an address run on the io scheduler and report back on the main thread. Each of
 * these requests keeps its latest subscription in a field and in a shared CompositeSubscription,
 * so a new request drops the previous one and release cancels them all. The mode starts as VIEW
 * and is copied onto every item, because the rows read it from there.
 */
package com.lanvenix.rei.ui.checkout.billingAddresses

import com.valrivio.mobile.model.checkout.BaseCheckoutAddress
import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.api.ApiServices
import com.lanvenix.rei.util.ErrorParsing
import com.lanvenix.rei.util.OrderUtils
import rx.functions.Action1
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import unnamed.SchedulerProvider
import rx.Subscription

class BillingAddressesPresenterImpl(val view: BillingAddressesView, val order: Order?, private val sourceTag: String?, private val isCheckoutFlow: Boolean?) :
  BillingAddressesPresenter {

  /**
   * Only setAddresses sets this. applyMode, and so onSaveClicked, read it, so the order must have
   * loaded before either runs.
   */
  lateinit var checkoutAddressObjUIs: ArrayList<CheckoutAddressObjUI>
  private var orderSubscription: Subscription? = null
  private var addressSubscription: Subscription? = null
  private val subscriptions: CompositeSubscription = CompositeSubscription()
  private var mode: BillingAddressMode? = null
  /**
   * In VIEW mode, a selected item whose address passes the US or Canada check needs no save and
   * goes straight to showEmptyState. An unselected item that passes is saved to the server. An
   * item that fails the check is handed to the view through onAddressSaved instead. A null item
   * throws here.
   */
  private fun onAddressSelected(checkoutAddressObjUI: CheckoutAddressObjUI?) {
    if (checkoutAddressObjUI!!.isSelected && OrderUtils.isValidUsOrCanadaAddress(checkoutAddressObjUI.checkoutAddress)) {
      view.showEmptyState()
    } else if (OrderUtils.isValidUsOrCanadaAddress(checkoutAddressObjUI.checkoutAddress)) {
      saveBillingAddress(checkoutAddressObjUI)
    } else {
      notifyAddressChosen(checkoutAddressObjUI)
    }
  }

  private fun submitAddress(checkoutAddressObjUI: CheckoutAddressObjUI?) {
    notifyAddressChosen(checkoutAddressObjUI)
  }

  private fun showDoneLabel() {
    view.onPositionChanged(R.string.done)
  }

  private fun showEditLabel() {
    view.onPositionChanged(R.string.edit)
  }

  override fun onAddressClicked(checkoutAddressObjUI: CheckoutAddressObjUI?) {
    when (mode) {
      BillingAddressMode.VIEW -> onAddressSelected(checkoutAddressObjUI)
      BillingAddressMode.EDIT -> submitAddress(checkoutAddressObjUI)
      else -> {}
    }
  }

  override fun onOrderReceived(order: Order?) {
    if (order != null) {
      // CompositeSubscription.remove also unsubscribes, so a build still running for an earlier
      // order is dropped.
      orderSubscription?.run {
        subscriptions.remove(this)
      }
      orderSubscription = Observable.just(order)
        .flatMap { order1 -> Observable.just(buildAddressList(order1)) }
        .subscribeOn(SchedulerProvider.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          { addresses: ArrayList<CheckoutAddressObjUI> -> setAddresses(addresses) },
          { throwable -> view.showMessage(throwable.message ?: "There is something wrong") })
      subscriptions.add(orderSubscription)
    } else {
      // With no order, no list is built and the view only gets the default error message id.
      view.removeAddressAt(R.string.defaultErrorMessage)
    }
  }

  private fun setAddresses(addresses: ArrayList<CheckoutAddressObjUI>) {
    checkoutAddressObjUIs = addresses
    applyMode(BillingAddressMode.VIEW)
  }

  private fun buildAddressList(order: Order): ArrayList<CheckoutAddressObjUI> {
    // A HashSet holds the entries, so the returned order follows hashing rather than insertion. A
    // saved address that equals the current one collapses into a single item.
    val result: MutableSet<CheckoutAddressObjUI> = HashSet()
    if (order.billingAddress != null) {
      val checkoutAddress: CheckoutAddressObjUI = CheckoutAddressObjUI(order.billingAddress?.address, order.billingAddress?.reiRefId)
      checkoutAddress.isSelected = true
      checkoutAddress.addressType = CheckoutAddressObjUI.BillingAddressType.CURRENT_ADDRESS
      // setAddresses overwrites this mode right after, when it applies VIEW to every item.
      checkoutAddress.mode = mode
      result.add(checkoutAddress)
    }
    if (order.user != null && order.user?.billingAddress != null) {
      val billingAddress = CheckoutAddressObjUI(order.user?.billingAddress?.address, order.user?.billingAddress?.reiRefId)
      billingAddress.addressType = CheckoutAddressObjUI.BillingAddressType.SAVED
      billingAddress.mode = mode
      result.add(billingAddress)
    }
    return ArrayList(result)
  }

  private fun notifyAddressChosen(checkoutAddressObjUI: CheckoutAddressObjUI?) {
    view.onAddressSaved(order, sourceTag, isCheckoutFlow, checkoutAddressObjUI)
  }

  private fun toBaseAddress(checkoutAddressObjUI: CheckoutAddressObjUI?): BaseCheckoutAddress {
    val baseCheckoutAddress = BaseCheckoutAddress()
    baseCheckoutAddress.address = checkoutAddressObjUI?.checkoutAddress
    baseCheckoutAddress.setReiRefId(checkoutAddressObjUI?.reiRefId)
    return baseCheckoutAddress
  }

  private fun saveBillingAddress(checkoutAddressObjUI: CheckoutAddressObjUI?) {
    // Nothing happens without an order, because the request needs its checksum and orderId.
    order?.let { order ->
      view.showProgress()
      addressSubscription?.run {
        subscriptions.remove(addressSubscription)
      }
      addressSubscription = Observable.just(toBaseAddress(checkoutAddressObjUI))
        .flatMap { address -> ApiServices.getAddressService().updateBillingAddress(order.checksum, order.orderId, address) }
        .subscribeOn(SchedulerProvider.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          view.hideProgress()
          // Success leaves through showEmptyState. The progress overlay is hidden on both paths.
          view.showEmptyState()
        },
          { throwable ->
            view.hideProgress()
            view.showMessage(
              ErrorParsing.getErrorMessageIn(throwable, ReiApplication.getInstance().applicationContext))
          })
      subscriptions.add(addressSubscription)
    }
  }

  /**
   * Each tap of the edit label flips between VIEW and EDIT, then redraws the list and the label.
   */
  override fun onSaveClicked() {
    when (mode) {
      BillingAddressMode.VIEW -> {
        mode = BillingAddressMode.EDIT
        applyMode(BillingAddressMode.EDIT)
      }
      BillingAddressMode.EDIT -> {
        mode = BillingAddressMode.VIEW
        applyMode(BillingAddressMode.VIEW)
      }
      else -> {}
    }
  }

  /**
   * The label names the action the next tap performs: Edit while viewing, Done while editing.
   */
  private fun updateModeLabel(mode: BillingAddressMode?) {
    when (mode) {
      BillingAddressMode.VIEW -> showEditLabel()
      BillingAddressMode.EDIT -> showDoneLabel()
      else -> {}
    }
  }

  override fun release() {
    // clear unsubscribes every request but keeps the composite usable for new ones.
    if (!subscriptions.isUnsubscribed) {
      subscriptions.clear()
    }
  }


  private fun applyModeToAddresses(mode: BillingAddressMode) {
    checkoutAddressObjUIs.forEach {
      it.mode = mode
    }
  }

  /**
   * The order of steps matters. The field is set first, then each item's mode, then the list is
   * redrawn so the rows read the new mode, and the label comes last. The steps run on the main
   * thread, and a failure is shown as a message.
   */
  fun applyMode(mode: BillingAddressMode) {
    Observable.just(mode)
      .doOnNext { mode ->
        this.mode = mode
      }
      .doOnNext {
        it: BillingAddressMode -> applyModeToAddresses(it)
      }
      .doOnNext {
        it: BillingAddressMode -> view.showAddresses(checkoutAddressObjUIs)
      }
      .doOnNext { it: BillingAddressMode -> updateModeLabel(it) }
      .subscribeOn(AndroidSchedulers.mainThread())
      .subscribe(EmptyModeCallback,
        { it: Throwable -> view.showMessage(it.message ?: throw NullPointerException()) }
      )
  }




  private object EmptyModeCallback : Action1<BillingAddressMode?> {
    override fun call(mode: BillingAddressMode?) {
    }
  }

  enum class BillingAddressMode {
    EDIT,
    VIEW
  }

  init {
    mode = BillingAddressMode.VIEW
  }
}
