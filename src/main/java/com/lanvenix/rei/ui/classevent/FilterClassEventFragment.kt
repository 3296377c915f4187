/*
 * Lets the user pick a location, a distance and an activity, then asks the view model for matching
 * classes and events and passes the results to a listener. The view model is created in initViews.
 * Observers registered in initListeners copy the view model's distance, activity and location
 * strings into the text fields. Wheel dialogs send the chosen index back to the view model. The
 * lateinit view model must exist before initListeners, setupViews or any public setter touches it.
 * The shared location client is connected in onAttach and disconnected in onDetach.
 */
package com.lanvenix.rei.ui.classevent

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.classevent.ClassEventResults
import com.lanvenix.rei.ui.DrawerHost
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.classevent.checkout.ClassEventCheckoutHubFragment
import com.lanvenix.rei.ui.util.view.IntCallback
import com.lanvenix.rei.ui.util.view.WheelViewDialog

import java.util.LinkedHashMap

import unnamed.LocationAware
import unnamed.LocationTracker

class FilterClassEventFragment : BaseLiveDataFragment(), LocationAware {
    /**
     * Set only in initViews; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var filterClassEventViewModel: FilterClassEventViewModel

    /**
     * Stays null until setListener is called, and loaded results are simply not forwarded while it
     * is null.
     */
    private var listener: FilterListener? = null

    override fun getLayoutResId(): Int =
        R.layout.classes_and_events_filter_page

    override fun getViewModel(): FilterClassEventViewModel =
        filterClassEventViewModel

    /**
     * Needs the view to exist, since requireView throws otherwise; it selects the activity in the
     * view model, retitles the page and removes the activity picker so the choice is fixed.
     */
    fun setEventActivity(eventActivity: EventActivity) {
        selectActivityName(eventActivity.display)

        requireView().findViewById<TextView>(ViewIds.lblTitle).text = "Find ${eventActivity.display} activities near you"

        // Hide actual activity selection views.
        hideActivityViews()
    }

    fun setListener(filterClassEventListener: FilterListener) {
        listener = filterClassEventListener
    }

    /**
     * The fragment is registered as the client's listener in onAttach, but location updates are
     * ignored here.
     */
    override fun onLocationChanged(location: Location?) {
        // Don't care at this level.
    }

    /**
     * Passes the name, possibly null, straight to the view model's onLocationChosen.
     */
    fun setDistanceName(distanceName: String?) {
        filterClassEventViewModel.onLocationChosen(distanceName)
    }

    interface FilterListener {
        fun onResultsLoaded(results: ClassEventResults)
    }

    override fun shouldShowToolbar(): Boolean {
        return false
    }

    /**
     * Does nothing without a context or when the host activity is not a DrawerHost; location is
     * loaded only when the drawer is open and back navigation is possible, otherwise the drawer is
     * reset.
     */
    private fun fetchCurrentLocation() {
        val context: Context? = context

        if (context != null) {
            val activity = activity as? DrawerHost

            if (activity != null) {
                if (activity.isDrawerOpen && activity.canNavigateBack()) {
                    filterClassEventViewModel.loadCurrentLocation(context)
                } else {
                    activity.onDrawerReset()
                }
            }
        }
    }

    private fun hideActivityViews() {
        requireView().findViewById<TextView>(ViewIds.txtActivity).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.lblActivity).visibility = View.GONE
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(ViewIds.txtDistance).setOnClickListener {
            showDistancePicker()
        }
        // Focus also opens the picker, so reaching the field without a tap still shows the wheel.
        requireView().findViewById<TextView>(ViewIds.txtDistance).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showDistancePicker()
            }
        }
        // Uses the hint when the text is empty, else the text, so an empty field with hint "25"
        // reads "25 for Distance"; the description is computed once here and the observers below
        // change only the text.
        requireView().findViewById<TextView>(ViewIds.txtDistance).contentDescription = (if (requireView().findViewById<TextView>(ViewIds.txtDistance).text.isNullOrEmpty()) requireView().findViewById<TextView>(ViewIds.txtDistance).hint else requireView().findViewById<TextView>(ViewIds.txtDistance).text).toString() + " for Distance"
        requireView().findViewById<TextView>(ViewIds.txtActivity).setOnClickListener {
            showActivityPicker()
        }
        requireView().findViewById<TextView>(ViewIds.txtActivity).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showActivityPicker()
            }
        }
        requireView().findViewById<TextView>(ViewIds.txtActivity).contentDescription = (if (requireView().findViewById<TextView>(ViewIds.txtActivity).text.isNullOrEmpty()) requireView().findViewById<TextView>(ViewIds.txtActivity).hint else requireView().findViewById<TextView>(ViewIds.txtActivity).text).toString() + " for Activity"
        requireView().findViewById<ImageButton>(ViewIds.btnCurrentLocation).setOnClickListener {
            fetchCurrentLocation()
        }
        // The three fields are read as strings at click time, so an empty field is sent as an
        // empty string.
        requireView().findViewById<Button>(ViewIds.btnFindNow).setOnClickListener {
            // Track the searching event.
            AnalyticsTracker.trackFormatted("opo_find now")

            // Search with the entered location, distance and activity.
            filterClassEventViewModel.loadClassEvents(requireView().findViewById<EditText>(ViewIds.txtLocation).text.toString(),
                requireView().findViewById<TextView>(ViewIds.txtDistance).text.toString(),
                requireView().findViewById<TextView>(ViewIds.txtActivity).text.toString())
        }

        requireView().findViewById<TextView>(ViewIds.lblCart).setOnClickListener {
            filterClassEventViewModel.onOpenCartClicked()
        }

        // Runs after all listeners are wired, at the end of each view setup.
        filterClassEventViewModel.clearLiveData()
    }

    private fun selectActivityName(activityName: String) {
        filterClassEventViewModel.selectActivity(activityName)
    }

    private fun showActivityPicker() {
        // The wheel starts on the current text, or on the hint when nothing has been chosen yet.
        var selectedActivity = requireView().findViewById<TextView>(ViewIds.txtActivity).hint.toString()
        if (requireView().findViewById<TextView>(ViewIds.txtActivity).text.toString().isNotEmpty()) {
            selectedActivity = requireView().findViewById<TextView>(ViewIds.txtActivity).text.toString()
        }
        // Only the index reaches the view model; the field changes when the view model emits on
        // activityLiveData, and fragmentManager!! throws if the fragment is detached.
        WheelViewDialog.newInstance(filterClassEventViewModel.getActivityNames(), selectedActivity, object : IntCallback {
            override fun onValueChanged(selectedIndex: Int) {
                filterClassEventViewModel.setActivityIndex(selectedIndex)
            }
        }, getString(R.string.activity)).show(fragmentManager!!, WheelViewDialog::class.java.simpleName)
    }

    private fun showDistancePicker() {
        // Same preselection rule as the activity picker: the hint unless the field already has
        // text.
        var selectedDistance = requireView().findViewById<TextView>(ViewIds.txtDistance).hint.toString()

        if (requireView().findViewById<TextView>(ViewIds.txtDistance).text.toString().isNotEmpty()) {
            selectedDistance = requireView().findViewById<TextView>(ViewIds.txtDistance).text.toString()
        }
        WheelViewDialog.newInstance(filterClassEventViewModel.getDistanceLabels(), selectedDistance, object : IntCallback {
            override fun onValueChanged(selectedIndex: Int) {
                filterClassEventViewModel.setDistanceIndex(selectedIndex)
            }
        }, getString(R.string.distance)).show(fragmentManager!!, WheelViewDialog::class.java.simpleName)
    }

    override fun initViews() {
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        filterClassEventViewModel = ViewModelProviders.of(this).get(FilterClassEventViewModel::class.java)
    }

    override fun initListeners() {
        // Each observer is bound to this fragment's lifecycle and stops receiving once it is
        // destroyed.
        filterClassEventViewModel.distanceLiveData.observe(this, distanceObserver)
        filterClassEventViewModel.activityLiveData.observe(this, activityObserver)
        filterClassEventViewModel.locationLiveData.observe(this, locationObserver)
        filterClassEventViewModel.classEventLiveData.observe(this, resultsObserver)
        filterClassEventViewModel.openEventCartLiveData.observe(this, cartObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The client comes from the LocationTracker instance for this context, and this fragment
        // becomes its listener.
        val client = LocationTracker.getInstance(context).getClient()
        client.connect()
        client.setListener(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Disconnects the client obtained from the same LocationTracker getInstance call used in
        // onAttach.
        LocationTracker.getInstance(context).getClient().disconnect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Writes each emitted distance label into the field, which is also what the Find Now click
     * later reads.
     */
    private val distanceObserver = Observer<String> { distance -> requireView().findViewById<TextView>(ViewIds.txtDistance).text = (distance) }

    private val activityObserver = Observer<String> { activity -> requireView().findViewById<TextView>(ViewIds.txtActivity).text = (activity) }

    private val locationObserver = Observer<String> { location -> requireView().findViewById<EditText>(ViewIds.txtLocation).setText(location) }

    /**
     * A null emission is ignored; the listener receives results before the analytics call is made.
     */
    private val resultsObserver = Observer<ClassEventResults> { results ->
        if (results != null) {
            // Send results to listener.
            listener?.onResultsLoaded(results)

            // Send analytics.
            val searchParameters = LinkedHashMap<String, String>()
            searchParameters.put("Activity", results.activityDisplay ?: "")
            // A distance of 25 becomes "Within 25miles", with no space before the unit, exactly as
            // the template builds it.
            searchParameters.put("Distance", "Within ${results.distance}miles")
            // A null event list is counted as 0 rather than skipped.
            searchParameters.put("Results", (results.classEvents?.size ?: 0).toString())
            searchParameters.put("Location", results.location ?: "")

            // A null activityDisplay is rendered by the string template as
            // "eventSearchResult:null" in the event name, though the parameter above uses an empty
            // string.
            AnalyticsTracker.trackWithParams("eventSearchResult:${results.activityDisplay}", searchParameters)
        }
    }

    /**
     * The emitted string is ignored; every emission records the cart event and opens the checkout
     * hub.
     */
    private val cartObserver = Observer<String> {
        // Analytics.
        AnalyticsTracker.trackFormatted("classes and events - Cart")

        showFragment(ClassEventCheckoutHubFragment.createInstance())
    }
}
