/*
 * Hosts the screen that lists checkout items that cannot be fulfilled and lets the user submit or
 * cancel. The fragment is the passive view of a presenter. newInstance puts the line items in the
 * arguments, onCreate restores them and creates the presenter, onViewCreated asks the presenter to
 * load them and wires the buttons, and onDestroyView releases the presenter. The presenter calls
 * back through UnfulfillmentViewContract to show the list, a progress dialog or an error, or to
 * leave the screen.
 */
package com.lanvenix.rei.ui.checkout.unfulfillment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrivio.mobile.model.checkout.CheckoutLineItem
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.checkout.UnfulfillmentCheckoutItemUI
import com.lanvenix.rei.ui.ReiFragment
import com.lanvenix.rei.ui.util.PaddingItemDecoration
import com.lanvenix.rei.util.ToastUtils as ToastUtil
import unnamed.RecyclerViewHelper

class UnfulfillmentFragment : ReiFragment(), UnfulfillmentViewContract {
    /**
     * Null before onCreate, so every caller goes through a safe call.
     */
    var presenter: UnfulfillmentPresenter? = null
        private set
    /**
     * Empty by default; newInstance puts it in the arguments, onCreate reads it back from there, and
     * onViewCreated hands it to the presenter.
     */
    var checkoutItems = listOf<CheckoutLineItem>()

    override fun popBackStack() {
        // When no fragment manager is attached, the safe call makes this do nothing.
        fragmentManager?.popBackStack()
    }

    override fun showLoading() {
        showProgressDialog(R.string.updating_items, false)
    }

    override fun showError(message: String) {
        ToastUtil.showToast(message, 0)
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun closeScreen() {
        // Cancel and a failed load both end here, and the whole activity finishes, not only this
        // fragment.
        activity?.finish()
    }

    override fun showUnfulfillments(unfulfillmentList: ArrayList<UnfulfillmentCheckoutItemUI>) {
        // The presenter calls this on the main thread once the items are mapped; setting the
        // adapter below replaces any earlier one.
        val adapter = UnfulfillmentAdapter(unfulfillmentList)
        requireView().findViewById<RecyclerView>(ViewIds.unFulfillmentRecycleView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.unFulfillmentRecycleView).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(ViewIds.unFulfillmentRecycleView).addItemDecoration(
            PaddingItemDecoration(
                context, PaddingItemDecoration.Orientation.VERTICAL,
                R.dimen.spacing_small
            )
        )
        RecyclerViewHelper.setUp(requireView().findViewById<RecyclerView>(ViewIds.unFulfillmentRecycleView), 0)
        requireView().findViewById<RecyclerView>(ViewIds.unFulfillmentRecycleView).adapter = adapter

    }

    companion object {
        @JvmStatic
        fun newInstance(checkoutLineitems: List<CheckoutLineItem>): UnfulfillmentFragment {
            val fragment = UnfulfillmentFragment()
            // The items travel in the arguments, so the fragment that the system recreates lists
            // the same items.
            fragment.arguments = Bundle().apply { putParcelableArrayList("KEY_ITEMS", ArrayList(checkoutLineitems)) }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no key, the list keeps its current value, empty by default, so the
        // presenter gets an empty list rather than null.
        checkoutItems = arguments?.getParcelableArrayList<CheckoutLineItem>("KEY_ITEMS") ?: checkoutItems
        // Created here so it exists before onViewCreated, its first caller.
        presenter = UnfulfillmentPresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.unfulfillments_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release detaches this view from the presenter and cancels its pending work, so no later
        // callback touches the destroyed view.
        presenter?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(getString(R.string.unfulfillment))
        presenter?.loadUnfulfillments(checkoutItems)
        requireView().findViewById<Button>(ViewIds.btnSubmit).setOnClickListener {
            // Submit sends the list the last load stored, which stays empty until a load has
            // delivered rows.
            presenter?.submitUnfulfillments()
        }
        requireView().findViewById<Button>(ViewIds.btnCancel).setOnClickListener {
            closeScreen()
        }

    }
}
