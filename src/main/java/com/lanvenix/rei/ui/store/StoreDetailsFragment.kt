/*
 * Shows one store's details inside a single scrollable layout of custom section views. A factory
 * method stores one argument; on attach that argument is handed to the view model, which exposes
 * LiveData for the store, loading state, preferred flag and class events, plus one-shot events for
 * navigation. Observers registered in onViewCreated bind that data into the section views and turn
 * the events into fragment navigation, phone dialing, a directions intent or an error toast.
 * Clicks on the section views call back into the view model, so control runs from view to view
 * model and back to the fragment through LiveData.
 */
package com.lanvenix.rei.ui.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.valrivio.mobile.model.store.RetailStore
import com.valrivio.mobile.model.store.RetailStoreDetails
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.api.ApiServices
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.classevent.ClassEventHubFragment
import com.lanvenix.rei.ui.classevent.detail.ClassEventDetailFragment
import com.lanvenix.rei.ui.store.rental.RentalFragment
import com.lanvenix.rei.ui.store.view.StoreDetailsClassEventsLoadingView
import com.lanvenix.rei.ui.store.view.StoreDetailsClassEventsView
import com.lanvenix.rei.ui.store.view.StoreDetailsHoursView
import com.lanvenix.rei.ui.store.view.StoreDetailsOverviewView
import com.lanvenix.rei.ui.store.view.StoreDetailsRentalsView
import com.lanvenix.rei.ui.store.view.StoreDetailsServicesView
import com.lanvenix.rei.util.PhoneDialer
import androidx.core.view.isVisible
import com.lanvenix.rei.util.nonNullObserve as observeNonNull

/**
 * Presents details of a store
 */
class StoreDetailsFragment : BaseLiveDataFragment() {

    /** View model of this fragment */
    private val viewModel by viewModels<StoreDetailsViewModel>()

    // Private
    /**
     * Runs [onReady] when Google Play services are available, otherwise shows the error dialog if the user can resolve it
     */
    private fun checkPlayServicesThen(onReady: () -> Unit) {
        val googleAPI = GoogleApiAvailability.getInstance()
        // The result is ConnectionResult.SUCCESS or an error code, and that code decides whether
        // an error dialog can be offered.
        val resultCode = googleAPI.isGooglePlayServicesAvailable(context!!)
        when (resultCode) {
            ConnectionResult.SUCCESS -> onReady.invoke()
            else -> if (googleAPI.isUserResolvableError(resultCode)) {
                // Request code 0 is passed to getErrorDialog, and the fragment handles no result
                // for it.
                googleAPI.getErrorDialog(activity!!, resultCode, 0)!!.show()
            }
        }
    }

    /**
     * The key checks run in order, so a parcelable store wins over a store number, and a number
     * wins over a path. Each factory method puts exactly one key, so only one branch matches. A
     * bundle with none of the keys leaves the view model untouched.
     */
    private fun readArguments() {
        val args = arguments!!
        when {
            args.containsKey(ARG_STORE) -> {
                // The parcelable store is assigned straight to storeData, unlike the other two
                // branches, which go through view model setters.
                viewModel.storeData.value = args.getParcelable(ARG_STORE)
            }
            args.containsKey(ARG_STORE_NUMBER) -> {
                viewModel.setStoreId(args.getInt(ARG_STORE_NUMBER))
            }
            args.containsKey(ARG_STORE_PATH) -> {
                viewModel.setAddressQuery(args.getString(ARG_STORE_PATH))
            }
        }
    }

    // Binding
    private fun onStoreData(store: RetailStore) {
        // The content view is hidden by onStoreLoadingData while loading, and it is shown again
        // once store data arrives.
        requireView().findViewById<ConstraintLayout>(R.id.storeContentView).isVisible = true
        requireView().findViewById<StoreDetailsOverviewView>(R.id.storeOverviewView).store = store
        requireView().findViewById<TextView>(R.id.storeImportantMessageView).run {
            // Only the first special message that is both important and current is used. If none
            // matches, msg is null, so the view is hidden and its text is cleared.
            val msg = store.specialMessages.find { it.isImportant && it.isCurrent }?.customerMessage
            this.isVisible = msg.isNullOrBlank().not()
            this.text = msg
        }
        requireView().findViewById<StoreDetailsHoursView>(R.id.storeHoursView).store = store
        // The general messages section and its divider are hidden on every bind, whatever the
        // store holds.
        requireView().findViewById<LinearLayout>(R.id.storeGeneralMessagesView).isVisible = false
        requireView().findViewById<View>(R.id.storeGeneralMessagesDividerView).isVisible = false
        requireView().findViewById<StoreDetailsServicesView>(R.id.storeServicesView).run {
            // Null service or rental lists are bound as empty lists.
            this.services = store.services ?: emptyList()
            this.comingSoon = store.isOpeningSoon
        }
        requireView().findViewById<StoreDetailsRentalsView>(R.id.storeRentalsView).run {
            // Rental visibility comes from the launch settings, not from whether the store has
            // rentals.
            this.isVisible = ReiApplication.getLaunchSettings().isRentalEnabled
            this.rentals = store.rentals ?: emptyList()
            this.comingSoon = store.isOpeningSoon
        }
        // The divider copies the rentals view's visibility, so it is shown and hidden along with
        // that section.
        requireView().findViewById<View>(R.id.storeRentalsDividerView).isVisible = requireView().findViewById<StoreDetailsRentalsView>(R.id.storeRentalsView).isVisible
    }

    private fun onClassEventsData(classEvents: List<ClassEvent>) {
        requireView().findViewById<StoreDetailsClassEventsView>(R.id.storeClassEventsView).classEvents = classEvents
        // An empty list hides the class events section, and the divider on the next line follows
        // it.
        requireView().findViewById<StoreDetailsClassEventsView>(R.id.storeClassEventsView).isVisible = classEvents.isNotEmpty()
        requireView().findViewById<View>(R.id.storeClassEventsDividerView).isVisible = requireView().findViewById<StoreDetailsClassEventsView>(R.id.storeClassEventsView).isVisible
        // The loading placeholder is hidden whenever class data arrives, even if the list is
        // empty.
        requireView().findViewById<StoreDetailsClassEventsLoadingView>(R.id.storeClassEventsLoadingView).isVisible = false
    }

    // Events
    private fun onNavClassEvent(classEvent: ClassEvent) = navigateTo(
        ClassEventDetailFragment.create(classEvent, false)
    )

    private fun onNavClassEventHub(classEventsStoreId: String) = navigateTo(
        ClassEventHubFragment.create(classEventsStoreId)
    )

    /**
     * The number is passed unchanged to PhoneDialer, using the attached context.
     */
    private fun onNavDial(phoneNumber: String) = PhoneDialer.dialPhoneNumber(context!!, phoneNumber)

    /**
     * The pair's first and second values are passed to ApiServices.directionsUri in that order.
     * The result is opened with an ACTION_VIEW intent, so another app handles the directions.
     */
    private fun onNavDirections(data: Pair<Double, Double>) = this.startActivity(
        Intent(
            Intent.ACTION_VIEW,
            ApiServices.directionsUri(
                data.first,
                data.second
            )
        )
    )

    private fun onNavMap(store: RetailStore) = navigateTo(
        StoreMapFragment.newInstance(store)
    )

    private fun onNavRentals(rentalSelection: StoreDetailsViewModel.RentalSelection) {
        // The category key comes from the selected rental category. The page name is this class's
        // simple name.
        val fragment = RentalFragment.newInstance(
            rentalSelection.storeNumber,
            arg_categoryKey = rentalSelection.category.key,
            arg_previousPageName = StoreDetailsFragment::class.java.simpleName,
            arg_rentalDetails = rentalSelection.details
        )
        navigateTo(fragment)
    }

    /**
     * Unlike onNavRentals, no category key is given here, and the already loaded store details are
     * passed through.
     */
    private fun onRentalsRedirectData(details: RetailStoreDetails) = navigateTo(
        RentalFragment.newInstance(
            details.store.storeNumber,
            arg_categoryKey = null,
            arg_previousPageName = StoreDetailsFragment::class.java.simpleName,
            arg_rentalDetails = details
        )
    )

    private fun onStoreLoadingData(loading: Boolean) {
        // While loading, the content is hidden and the class events are set to null, so sections
        // from a previous store are not shown under the loading indicator.
        if (loading) {
            requireView().findViewById<ConstraintLayout>(R.id.storeContentView).isVisible = false
            requireView().findViewById<StoreDetailsClassEventsView>(R.id.storeClassEventsView).classEvents = null
            showLoading()
        } else if (loading.not()) {
            hideLoading()
        }
    }

    private fun onStorePreferredData(preferred: Boolean) {
        // The switch inside the overview view mirrors isMyStore. Its click handler in
        // onViewCreated only notifies the view model, and the checked state is then set here from
        // the observed value.
        requireView().findViewById<StoreDetailsOverviewView>(R.id.storeOverviewView).findViewById<Switch>(R.id.storePreferredView).isChecked = preferred
    }

    /**
     * The throwable is not used, and every error shows the same short toast.
     */
    private fun onStoreError(th: Throwable) = Toast.makeText(
        context!!,
        R.string.error_loading_store_details,
        Toast.LENGTH_SHORT
    ).show()

    // Fragment lifecycle override
    override fun getLayoutResId() = R.layout.fragment_store_details

    /**
     * The base fragment receives the same lazily created view model that the observers use.
     */
    override fun getViewModel(): BaseViewModel = viewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments are read on attach, before onViewCreated registers observers. So a store set
        // directly into storeData is delivered to onStoreData as soon as its observer is added.
        this.readArguments()
    }

    override fun onResume() {
        super.onResume()
        setToolbarTitle(R.string.store_details_title)
    }

    override fun onStart() {
        super.onStart()
        // The event is sent on every start, including when returning to this fragment.
        AnalyticsTracker.trackCustomEvent("outfitter:store detail", "stores", "stores", false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<StoreDetailsOverviewView>(R.id.storeOverviewView).also {
            it.findViewById<Switch>(R.id.storePreferredView).setOnClickListener {
                viewModel.onMyStoreClick()
            }
            // Observers are tied to viewLifecycleOwner, so they are removed when the view is
            // destroyed and added again when it is recreated.
            viewModel.storeData.observeNonNull(viewLifecycleOwner, ::onStoreData)
            viewModel.errorEvent.observeNonNull(viewLifecycleOwner, ::onStoreError)
            viewModel.loading.observeNonNull(viewLifecycleOwner, ::onStoreLoadingData)
            viewModel.isMyStore.observeNonNull(viewLifecycleOwner, ::onStorePreferredData)
            viewModel.classEventsData.observeNonNull(viewLifecycleOwner, ::onClassEventsData)
            viewModel.detailsEvent.observeNonNull(viewLifecycleOwner, ::onRentalsRedirectData)
            viewModel.classSelectedEvent.observeNonNull(viewLifecycleOwner, ::onNavClassEvent)
            viewModel.classSeeAllEvent.observeNonNull(viewLifecycleOwner, ::onNavClassEventHub)
            viewModel.phoneCallEvent.observeNonNull(viewLifecycleOwner, ::onNavDial)
            viewModel.directionsEvent.observeNonNull(viewLifecycleOwner, ::onNavDirections)
            viewModel.addressEvent.observeNonNull(viewLifecycleOwner, ::onNavMap)
            viewModel.rentalEvent.observeNonNull(viewLifecycleOwner, ::onNavRentals)
            it.phoneClickListener = viewModel::onCallClick
            // An address click opens the map only after the Play services check passes.
            it.addressClickListener = {
                checkPlayServicesThen(viewModel::onAddressClick)
            }
            it.directionsClickListener = viewModel::onDirectionsClick
        }
        // The rentals, services and class events views forward their clicks to view model
        // handlers. Results come back through the event observers registered above.
        requireView().findViewById<StoreDetailsRentalsView>(R.id.storeRentalsView).categoryClickListener = viewModel::onRentalClick
        requireView().findViewById<StoreDetailsServicesView>(R.id.storeServicesView).contactClickListener = viewModel::onContactServicesClick
        requireView().findViewById<StoreDetailsClassEventsView>(R.id.storeClassEventsView).seeAllClickListener = viewModel::onSeeAllClassesClick
        requireView().findViewById<StoreDetailsClassEventsView>(R.id.storeClassEventsView).classEventClickListener = viewModel::onClassClick
    }

    override fun onDestroyView() {
        // Nothing is released here beyond what super does.
        super.onDestroyView()
    }

    // Factory
    /**
     * Factory methods
     */
    companion object {

        // Arguments
        private const val ARG_STORE_NUMBER = "ARG_STORE_NUMBER"
        /**
         * These keys are the only argument names that readArguments checks.
         */
        private const val ARG_STORE_PATH = "ARG_STORE_PATH"
        private const val ARG_STORE = "ARG_STORE"

        /**
         * Returns a instance for the specified store number
         * @param storeNumber The store number used to request store details
         */
        @JvmStatic
        fun newInstanceByNumber(storeNumber: Int) = StoreDetailsFragment().apply {
            // The bundle holds only the store number, which readArguments passes to setStoreId.
            arguments = Bundle().apply {
                putInt(ARG_STORE_NUMBER, storeNumber)
            }
        }

        /**
         * Returns a instance for the specified [RetailStore]
         * @param store Store to display
         */
        @JvmStatic
        fun newInstanceByStore(store: RetailStore) = StoreDetailsFragment().apply {
            arguments = Bundle().apply {
                // The store travels as a Parcelable, and readArguments assigns it straight to
                // storeData.
                putParcelable(ARG_STORE, store)
            }
        }

        /**
         * Returns a instance for the specified store path
         * @param storePath Path to the store details to load
         */
        @JvmStatic
        fun newInstanceByPath(storePath: String) = StoreDetailsFragment().apply {
            arguments = Bundle().apply {
                // The path is later passed to setAddressQuery, which uses it as an address query.
                putString(ARG_STORE_PATH, storePath)
            }
        }
    }
}
