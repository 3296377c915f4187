/*
 * Shows one class event on a detail screen. It reads the event from the fragment arguments, fills
 * the image, labels, register button and partner list, and places a marker on an embedded map. The
 * fragment forwards its own lifecycle calls to the map view, and both onMapReady and onResume
 * position the map through updateMap. A click on the register button calls the hub view model's
 * requestRegistration. The two LiveData streams observed in initListeners open the checkout screen
 * or the notify-me screen. The event is bound in onViewCreated and bound again on each resume
 * unless the "refresh" argument is false.
 */
package com.lanvenix.rei.ui.classevent.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.Partner
import com.lanvenix.rei.model.classevent.descriptionForActivityLevel
import com.lanvenix.rei.model.classevent.descriptionForSkillLevel
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.classevent.ClassEventHubViewModel
import com.lanvenix.rei.ui.classevent.checkout.ClassEventCheckoutHubFragment
import com.lanvenix.rei.ui.classevent.detail.partner.ClassEventPartnerView
import com.lanvenix.rei.ui.classevent.notifyme.NotifyMeFragment
import com.lanvenix.rei.ui.util.view.CustomMapView

import retrofit.client.Response

import unnamed.CourseDetailEvent

class ClassEventDetailFragment : BaseLiveDataFragment(), OnMapReadyCallback {

    /**
     * Factory.create puts it in the arguments and initViews reads it back from there, so the
     * fragment that the system recreates has it too; every lifecycle method below reads it.
     */
    private lateinit var classEvent: ClassEvent

    /**
     * Null until onMapReady; updateMap uses safe calls, so a call before the map is ready does
     * nothing to the map.
     */
    private var googleMap: GoogleMap? = null

    private lateinit var classEventHubViewModel: ClassEventHubViewModel

    /**
     * Zoom passed to newLatLngZoom on every camera move.
     */
    private val zoomLevel = 15f

    /**
     * Taken from the "refresh" argument in initViews, with true as the default; when false,
     * onResume skips rebinding, but onViewCreated still binds once.
     */
    private var refreshOnResume = true

    /**
     * The Response value is never read, so any emission, including null, records the cart event
     * and opens checkout.
     */
    private val cartListener: Observer<Response> = object : Observer<Response> {
        override fun onChanged(response: Response?) {
            AnalyticsTracker.trackFormatted("classes and events - Cart")
            navigateTo(ClassEventCheckoutHubFragment.createInstance())
        }
    }

    /**
     * A null event is ignored; only a non-null event opens the notify-me screen with that event.
     */
    private val notifyListener: Observer<ClassEvent> = object : Observer<ClassEvent> {
        override fun onChanged(event: ClassEvent?) {
            if (event != null) {
                AnalyticsTracker.trackFormatted("classes and events - Notify me")
                navigateTo(NotifyMeFragment.newInstance(event))
            }
        }
    }

    private fun bindEvent(event: ClassEvent) {
        // requireContext throws when the fragment is detached, so the image load is skipped then.
        if (context != null) {
            Glide.with(requireContext())
                .load(event.imageUrl).centerCrop().placeholder(R.drawable.placeholder)
                .error(R.drawable.ic_photo_coming_soon)
                .fallback(R.drawable.ic_photo_coming_soon)
                .signature(CacheKeys.weeklyCacheKey())
                .into(requireView().findViewById<ImageView>(ViewIds.imgEvent))
        }

        requireView().findViewById<TextView>(ViewIds.lblEventName).text = event.title
        requireView().findViewById<TextView>(ViewIds.lblLocationName).text = event.locationName
        requireView().findViewById<TextView>(ViewIds.lblLocationMapName).text = event.locationName
        requireView().findViewById<TextView>(ViewIds.lblDate).text = event.date
        requireView().findViewById<TextView>(ViewIds.lblTime).text = "${event.starTime} – ${event.endTime}"
        // A price of zero or less shows "FREE"; otherwise toInt truncates to whole dollars, so
        // 49.99 shows "Member price: $49 " with a trailing space. The nonmember line below applies
        // the same rule, written as > 0.0.
        requireView().findViewById<TextView>(ViewIds.lblMemberPrice).text = "Member price: ${if (event.memberPrice <= 0) "FREE" else "$" + event.memberPrice.toInt()} "
        requireView().findViewById<TextView>(ViewIds.lblNonmemberPrice).text = "Nonmember price: ${if (event.nonMemberPrice > 0.0) "$" + event.nonMemberPrice.toInt() else "FREE"} "

        val statusView = requireView().findViewById<TextView>(ViewIds.lblSpot)
        // Only exactly 0 shows "Full – 0 spots"; any other value, negative included, is printed as
        // a count.
        statusView.text = if (event.availableSpots == 0) "Full – 0 spots" else "${event.availableSpots} spots available"

        val registerButton = requireView().findViewById<Button>(ViewIds.btnRegister)
        // "OPEN" shows Register; "NOT_REQUIRED" and "NOT_REI" hide both the button and the spot
        // count; every other status shows Notify me.
        when (event.status) {
            "OPEN" -> {
                registerButton.text = "Register"
                registerButton.visibility = View.VISIBLE
                statusView.visibility = View.VISIBLE
            }
            "NOT_REQUIRED", "NOT_REI" -> {
                registerButton.visibility = View.GONE
                statusView.visibility = View.GONE
            }
            else -> {
                registerButton.text = "Notify me"
                registerButton.visibility = View.VISIBLE
                statusView.visibility = View.VISIBLE
            }
        }

        //Fitness level
        requireView().findViewById<TextView>(ViewIds.lblFitnessLevelTitle).text =
            "Fitness level: ${if (event.activityLevel >= 0) event.activityLevel else ""}"
        // The title above adds the number only when activityLevel is 0 or more, so -1 yields
        // "Fitness level: " with nothing after it.
        requireView().findViewById<TextView>(ViewIds.lblFitnessLevelValue).text = event.descriptionForActivityLevel

        //Skill level
        requireView().findViewById<TextView>( ViewIds.lblSkillTitle).text = "Skill level: ${if (event.skillLevel >= 0) event.skillLevel else ""}"
        // Same rule as fitness: a negative skillLevel leaves the title without a number.
        requireView().findViewById<TextView>(ViewIds.lblSkillValue).text = event.descriptionForSkillLevel

        //Group size
        requireView().findViewById<TextView>(ViewIds.lblGroupSizeValue).text = "${event.groupSize}"

        // Description
        requireView().findViewById<TextView>(ViewIds.lblDescription).text = event.description

        // Learn
        event.learn.takeIf { it.isNotEmpty() }?.let {
            // Shown only when there is something to learn; otherwise the layout's own visibility
            // (hidden) stays.
            requireView().findViewById<TextView>(ViewIds.lblLearn).text = event.learn
            requireView().findViewById<TextView>(ViewIds.lblLearn).visibility = View.VISIBLE
        }

        //Partner section
        val partners = event.partner
        // When partner is null, nothing here runs and the title keeps the visibility the layout
        // gave it.
        partners?.let {
            if(it.isNotEmpty()){
                requireView().findViewById<TextView>(ViewIds.lblRelatedLinksTitle).visibility = View.VISIBLE
                // bindEvent runs again on every resume, so the container is cleared first; without
                // this each resume would append the partners again.
                requireView().findViewById<LinearLayout>(ViewIds.lnPartnerContainer).removeAllViews()
                for (p: Partner in it) {
                    val partnersView = ClassEventPartnerView(requireView().findViewById<LinearLayout>(ViewIds.lnPartnerContainer).context)
                    partnersView.bindPartner(p)
                    requireView().findViewById<LinearLayout>(ViewIds.lnPartnerContainer).addView(partnersView)
                }

            }else{
                requireView().findViewById<TextView>(ViewIds.lblRelatedLinksTitle).visibility = View.GONE
            }
        }

        // The status is read at click time; both branches call the same requestRegistration and
        // differ only in the analytics name.
        requireView().findViewById<Button>(ViewIds.btnRegister).setOnClickListener {
            if (event.status == "OPEN") {
                AnalyticsTracker.trackFormatted("opo_register")
            } else {
                AnalyticsTracker.trackFormatted("opo_notify me")
            }
            classEventHubViewModel.requestRegistration(event)
        }

        // Before onMapReady this has no effect on the map; onMapReady calls updateMap itself.
        updateMap(event)
    }

    private fun bindStoredEvent() = bindEvent(classEvent)

    /**
     * Builds a LatLng from lat and lon and adds a marker titled with the location name. moveCamera
     * then jumps to that point at zoomLevel with no animation.
     */
    private fun updateMap(event: ClassEvent) {
        val eventLatLng = LatLng(event.lat, event.lon)
        val update = CameraUpdateFactory.newLatLngZoom(eventLatLng, zoomLevel)
        googleMap?.addMarker(MarkerOptions().position(eventLatLng).title(event.locationName))
        googleMap?.moveCamera(update)
    }

    /**
     * Sets both lateinit fields; any method that reads classEvent or classEventHubViewModel before
     * this throws UninitializedPropertyAccessException.
     */
    override fun initViews() {
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        classEventHubViewModel = ViewModelProviders.of(this).get(ClassEventHubViewModel::class.java)
        // The cast fails with an exception if the "classEvent" key is absent, so the fragment must
        // be built through Factory.create.
        classEvent = requireArguments().getSerializable("classEvent") as ClassEvent
        refreshOnResume = requireArguments().getBoolean("refresh", true)
    }

    override fun initListeners() {
        // Observers are bound to the fragment's lifecycle, so they stop delivering once it is
        // destroyed.
        classEventHubViewModel.openEventCartLiveData.observe(this, cartListener)
        classEventHubViewModel.openNotifyMeLiveData.observe(this, notifyListener)
    }

    override fun getViewModel() = classEventHubViewModel

    override fun hasToolbar() = false

    override fun hasNavigationDrawer() = false

    /**
     * Every view id looked up in this class must exist in this layout, or findViewById returns
     * null and the non-null use throws.
     */
    override fun getLayoutResId() = R.layout.class_event_detail_view

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the map view release its resources together with the fragment's view.
        requireView().findViewById<CustomMapView>(ViewIds.mapView).onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Uses the safe call because onLowMemory can arrive when the fragment has no view.
        view?.findViewById<CustomMapView>(ViewIds.mapView)?.onLowMemory()
    }

    /**
     * isMyLocationEnabled is a location-permission call; here it is only set to false.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(gMap: GoogleMap) {
        // Any exception while configuring the map is shown as a short toast instead of
        // propagating.
        try {
            googleMap = gMap
            googleMap?.uiSettings?.isMyLocationButtonEnabled = false
            googleMap?.isMyLocationEnabled = false
            updateMap(classEvent)
        } catch (e: Exception) {
            Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        }

    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<CustomMapView>(ViewIds.mapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        setToolbarTitle(R.string.event_details)
        // The map view resumes before updateMap moves the camera; the course detail is then
        // tracked on every resume, not only the first.
        requireView().findViewById<CustomMapView>(ViewIds.mapView).onResume()
        updateMap(classEvent)
        AnalyticsTracker.trackCourseDetail(
            CourseDetailEvent(
                classEvent.courseId,
                classEvent.title,
                classEvent.sessionId
            )
        )
        if (refreshOnResume) bindStoredEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new empty Bundle is passed, so the map view gets no saved state from the fragment;
        // getMapAsync later calls onMapReady on this fragment.
        requireView().findViewById<CustomMapView>(ViewIds.mapView).onCreate(Bundle())
        requireView().findViewById<CustomMapView>(ViewIds.mapView).getMapAsync(this)
        bindStoredEvent()
    }

    /**
     * The keys "classEvent" and "refresh" written here must match the ones initViews reads;
     * refresh defaults to true.
     */
    companion object Factory {
        fun create(classEvent: ClassEvent, refresh: Boolean = true): ClassEventDetailFragment {
            val eventDetailFragment = ClassEventDetailFragment()
            eventDetailFragment.arguments = Bundle().apply {
                putSerializable("classEvent", classEvent)
                putBoolean("refresh", refresh)
            }
            return eventDetailFragment
        }
    }

}
