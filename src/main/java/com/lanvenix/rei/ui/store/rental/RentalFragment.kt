/*
 * Shows a store's rental gear, with category carousel, price list, member/non-member pricing tabs,
 * call, reserve and change-location actions, all driven by a RentalViewModel built from the
 * fragment arguments. The view model's LiveData streams flow into observers that update the views,
 * and user clicks go back to view-model methods or launch intents and fragments. Every action and
 * screen view is sent to AnalyticsTracker with a page name that ends with the current category
 * key. The arguments written by newInstance must use the same keys that viewModelOf reads.
 */
package com.lanvenix.rei.ui.store.rental

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.valrivio.mobile.model.store.RetailStoreDetails
import com.valrivio.mobile.model.store.rentals.StoreRentalCategory
import com.valrivio.mobile.model.store.rentals.StoreRentalItem
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.store.StoreDetailsFragment
import com.lanvenix.rei.ui.store.rental.view.RentalCarouselView
import com.lanvenix.rei.ui.store.rental.view.RentalCategoryPriceView
import com.lanvenix.rei.ui.util.view.TabItemView
import com.lanvenix.rei.util.observeNonNull
import com.lanvenix.rei.util.nonNullObserve as observeNonNull
import com.lanvenix.rei.util.visible as setVisible
import unnamed.ActionPageEvent
import unnamed.StoresPageEvent

class RentalFragment : BaseLiveDataFragment() {

    /**
     * Built on first access, which happens in onViewCreated, so the arguments bundle must already
     * be set by then.
     */
    private val viewModel by lazy {
        viewModelOf()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before the content visibility is set from the current value, so
        // data that is already loaded is shown at once and later updates go through onData.
        registerObservers()

        // show the content view once rental data is available
        view.findViewById<LinearLayout>(R.id.rentalContentView).setVisible(viewModel.rentalDetails.value != null)

        // trigger the event if the user clicks a category
        view.findViewById<RentalCarouselView>(R.id.rentalCarouselView).categoryClickListener = viewModel::selectCategory

        // open the kit detail dialog if the customer clicks for more information on an item
        view.findViewById<RentalCategoryPriceView>(R.id.priceView).itemClickListener = ::showItemInfoDialog

        // handle the toggle
        view.findViewById<TabItemView>(R.id.memberPricingTabView).setOnClickListener { viewModel.showLoading() }
        // The tabs do not set pricing directly; the loading LiveData is observed by
        // onMemberPricing and its value is used as the member-pricing flag.
        view.findViewById<TabItemView>(R.id.nonMemberPricingTabView).setOnClickListener { viewModel.hideLoading() }

        // set the button listeners
        view.findViewById<Button>(R.id.callView).setOnClickListener { onCallClick() }
        view.findViewById<Button>(R.id.reserveView).setOnClickListener { onReserveClick() }
        view.findViewById<Button>(R.id.emptyChangeLocationView).setOnClickListener { onChangeLocationClick() }
        view.findViewById<Button>(R.id.changeLocationView).setOnClickListener { onChangeLocationClick() }

        // setup the info icon
        setupInfoIcon()
    }

    /**
     * Hands the base class the same lazily created instance used by this fragment.
     */
    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.rental_fragment
    }

    //
    // Click Listeners
    //

    private fun onCallClick() {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", viewModel.storePhoneNumber, null))
        viewModel.rentalDetails.value?.store?.let { trackEvent("rei:store rentals_call store_${it.displayName}") }
        // On a device with no dialer the exception is swallowed, so the click does nothing.
        try {
            startActivity(callIntent)
        } catch (e: ActivityNotFoundException) {
            // do nothing
        }
    }

    private fun onChangeLocationClick() {
        pushFragment(RentalStoreListFragment.newInstance())
        trackEvent("rei:store rentals_change location")
    }

    private fun onReserveClick() {
        // Does nothing if the details have not loaded yet or there is no reservation URL.
        viewModel.rentalDetails.value?.apply {
            rentals.reservationUrl?.let { url ->
                val crIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                trackEvent("rei:store rentals_reserve online_${store.displayName}")
                startActivity(crIntent)
            }
        }
    }

    private fun onCategorySelected(category: StoreRentalCategory) {
        // The view model's selectedCategory already holds the new value here, so the analytics
        // suffix below reflects the newly chosen category.
        requireView().findViewById<RentalCarouselView>(R.id.rentalCarouselView).selectedCategory = category
        requireView().findViewById<RentalCategoryPriceView>(R.id.priceView).category = category
        trackEvent("rei:store rentals" + getAnalyticsSuffix())
    }

    private fun showItemInfoDialog(item: StoreRentalItem, itemIncludes: List<String>) {
        // The dialog is shown through the child fragment manager under its class's simple name as
        // the tag.
        RentalItemInfoDialog.newInstance(item, itemIncludes).show(childFragmentManager, RentalItemInfoDialog::class.java.simpleName)
        trackEvent("rei:store rentals_kit details_${item.name}")
    }

    // Open the rental store's details
    private fun openStoreDetailPage(id: Int) {
        pushFragment(StoreDetailsFragment.newInstanceByNumber(id))
    }

    //
    // Data binding
    //

    private fun registerObservers() {
        // Every observer is tied to viewLifecycleOwner, so it stops with the view and is
        // registered again each time onViewCreated runs.
        observeNonNull(viewModel.rentalDetails, viewLifecycleOwner, ::onData)
        observeNonNull(viewModel.selectedCategory, viewLifecycleOwner, ::onCategorySelected)
        observeNonNull(viewModel.loading, viewLifecycleOwner, ::onMemberPricing)
        observeNonNull(viewModel.openStoreDetail, viewLifecycleOwner, ::openStoreDetailPage)
        // Any value on showEmptyView shows the empty layout and hides the content, whatever rental
        // data is held.
        observeNonNull(viewModel.showEmptyView, viewLifecycleOwner) { onEmptyState() }
    }

    private fun onEmptyState() {
        requireView().findViewById<LinearLayout>(R.id.rentalEmptyView).setVisible(true)
        requireView().findViewById<LinearLayout>(R.id.rentalContentView).setVisible(false)
    }

    private fun onMemberPricing(memberPricing: Boolean) {
        requireView().findViewById<TabItemView>(R.id.memberPricingTabView).isSelected = memberPricing
        requireView().findViewById<TabItemView>(R.id.nonMemberPricingTabView).isSelected = !memberPricing
        // The price view gets the same flag as the tabs, so the selected tab and the prices shown
        // stay in step.
        requireView().findViewById<RentalCategoryPriceView>(R.id.priceView).memberPricing = memberPricing
        trackPricingMode(memberPricing)
    }

    private fun onData(rentalDetails: RetailStoreDetails) {

        // toggle the visibility of the rentals vs. no rentals layouts
        requireView().findViewById<LinearLayout>(R.id.rentalEmptyView).setVisible(rentalDetails.rentals.categories.isEmpty())
        requireView().findViewById<LinearLayout>(R.id.rentalContentView).setVisible(rentalDetails.rentals.categories.isNotEmpty())

        // set the store displayName
        requireView().findViewById<TextView>(R.id.lblTitle).apply {
            text = getString(R.string.gear_at, rentalDetails.store.displayName)
        }

        // set the phone number
        requireView().findViewById<Button>(R.id.callView).text = formatPhone(viewModel.storePhoneNumber)

        // set the reservation button
        requireView().findViewById<Button>(R.id.reserveView).setVisible(rentalDetails.rentals.reservationUrl?.isNotBlank() == true)

        // set the categories
        requireView().findViewById<RentalCarouselView>(R.id.rentalCarouselView).categories = rentalDetails.rentals.categories

        // member pricing copy
        requireView().findViewById<TextView>(R.id.lblMembershipMessage).text = ReiApplication.getLaunchSettings().rentalMembershipMessage
        requireView().findViewById<TextView>(R.id.lblNonMemberMessage).text = ReiApplication.getLaunchSettings().rentalNonMemberMessage
    }

    //
    // Analytics
    //

    private fun trackScreenView() {
        // Runs on every onStart, so the screen view is sent again when the user comes back to this
        // fragment.
        AnalyticsTracker.track(StoresPageEvent("rei:store rentals" + getAnalyticsSuffix()))
    }

    private fun trackPricingMode(memberPricing: Boolean) {
        val mode = when (memberPricing) {
            true -> "member pricing"
            false -> "nonmember pricing"
        }
        // For example, member pricing gives the action name "rei:store rentals_member pricing".
        trackEvent("rei:store rentals_$mode")
    }

    private fun trackEvent(prop55: String) {
        // The argument is the action name and the page name is derived here, so each event carries
        // the current category suffix.
        AnalyticsTracker.track(ActionPageEvent(prop55, "rei:store rentals" + getAnalyticsSuffix()))
    }

    private fun getAnalyticsSuffix(): String {
        // The selected category wins; with key "tents" the page name becomes "rei:store
        // rentals_tents".
        viewModel.selectedCategory.value?.key?.run { return "_$this" }
        // Otherwise it falls back to the view model's categoryKey, and with neither the bare page
        // name is used.
        viewModel.categoryKey?.run { return "_$this" }
        return ""
    }

    //
    // Fragment Lifecycle
    //

    override fun onStart() {
        super.onStart()
        trackScreenView()
    }

    override fun onResume() {
        super.onResume()
        setToolbarTitle(getString(R.string.gear_rental))
    }

    //
    // View Helpers
    //

    @Suppress("DEPRECATION")
    private fun formatPhone(phone: String): String {
        // From Lollipop on, the number is formatted for the US region; if formatting returns null,
        // the raw string is shown.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PhoneNumberUtils.formatNumber(phone, "US") ?: phone
        } else {
            PhoneNumberUtils.formatNumber(phone) ?: phone
        }
    }

    private fun setupInfoIcon() {
        requireView().findViewById<TextView>(R.id.lblTitle).apply {
            ContextCompat.getDrawable(context, R.drawable.information_stroke)?.let { drawable ->
                DrawableCompat.setTint(drawable, currentTextColor)
                setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                // The whole title is clickable, not only the icon; the resulting openStoreDetail
                // value is handled by openStoreDetailPage.
                setOnClickListener {
                    viewModel.openStore()
                }
            }
        }
    }

    // builds the view model from the fragment arguments
    private fun viewModelOf(): RentalViewModel {
        // The factory runs only when the provider has no RentalViewModel for this fragment yet, so
        // the arguments are read once per view-model lifetime.
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                // The keys must match those written in newInstance; the arguments bundle must be
                // present, or the !! throws.
                return RentalViewModel(arguments!!.getInt("storeNumber"), arguments!!.getString("defaultCategory"), arguments!!.getString("previousPageName"), arguments!!.getParcelable<RetailStoreDetails>("defaultRentalData")) as T
            }

        }.let {
            ViewModelProviders.of(this@RentalFragment, it).get(RentalViewModel::class.java)
        }
    }

    companion object {
        /**
         * Only the store number is required; the optional category, previous page name and
         * preloaded details may be null and are passed straight to the view model.
         */
        fun newInstance(arg_storeNumber: Int, arg_categoryKey: String? = null, arg_previousPageName: String? = null, arg_rentalDetails: RetailStoreDetails? = null) = RentalFragment().apply {
            arguments = Bundle().apply {
                putInt("storeNumber", arg_storeNumber)
                putString("defaultCategory", arg_categoryKey)
                putString("previousPageName", arg_previousPageName)
                putParcelable("defaultRentalData", arg_rentalDetails)
            }
        }
    }
}
