/*
 * Holds the state of the class and event filter screen as LiveData: the chosen distance, activity,
 * location and the search results. A location comes from the device's last known fix, is reverse
 * geocoded, and is formatted by reiLocation into locationLiveData. Once a location is chosen, the
 * distance and activity are reset to the first entries of each list and a search starts.
 * loadClassEvents turns the display labels into miles and an activity id. It runs the interactor
 * on the io scheduler and delivers results or errors on the main thread. Each path that ends a
 * request hides the progress shown at its start.
 */
package com.lanvenix.rei.ui.classevent

import android.content.Context
import android.location.Address
import androidx.lifecycle.MutableLiveData
import com.valrivio.domain.rei.classevent.ClassesEventsImpl
import com.valrivio.domain.rei.classevent.ClassesEventsInteractor
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.model.REIAccountInfo
import com.lanvenix.rei.model.classevent.ClassEventResults
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.util.ErrorParsing
import rx.android.schedulers.AndroidSchedulers
import unnamed.LocationResolver
import unnamed.PlaceSearchLocator
import unnamed.SchedulerProvider
import io.nlopez.smartlocation.SmartLocation

class FilterClassEventViewModel(private val reiLocation : LocationResolver = PlaceSearchLocator(null)) : BaseViewModel() {

    private val classesEventsInteractor: ClassesEventsInteractor by lazy {
        ClassesEventsImpl()
    }

    /**
     * These hold display labels rather than indexes, and later lookups match on those labels.
     */
    val distanceLiveData by lazy { MutableLiveData<String>()}
    val activityLiveData by lazy { MutableLiveData<String>()}
    val locationLiveData by lazy { MutableLiveData<String>()}
    val classEventLiveData by lazy { MutableLiveData<ClassEventResults>()}
    val openEventCartLiveData by lazy { MutableLiveData<String>()}

    fun getActivityNames(): List<String> {
        return activites.map { it.display }
    }

    fun getDistanceLabels(): List<String> {
        return distances.map { it.display }
    }

    private fun getDistanceMiles(distance: String): Int {
        // A label not in the list searches 100 miles. For example, "Within 30 miles" gives 100.
        return distances.firstOrNull { it.display == distance }?.miles ?: 100
    }

    /**
     * A null or empty address list, an empty formatted string and a failed format all end in the
     * same location error.
     */
    private fun searchNearbyAddresses(address: List<Address>?) {
        if (address != null && address.isNotEmpty()) {
            reiLocation.formatAddress(address)
                    .subscribeOn(SchedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.isNullOrEmpty()) {
                            showLocationError()
                        } else {
                            hideProgress()
                            locationLiveData.value = it
                        }

                    }, {
                        showLocationError()
                    })
        } else {
            showLocationError()
        }
    }


    fun loadCurrentLocation(context: Context) {
        showProgress()
        // Only the last known fix is read. No new fix is requested, so a null result goes straight
        // to the error.
        val loc = SmartLocation.with(context).location().lastLocation
        if (loc != null) {
            SmartLocation.with(context).geocoding().reverse(loc) {
                _, listAddress ->
                searchNearbyAddresses(listAddress)
            }
        } else {
            showLocationError()
        }
    }

    fun onOpenCartClicked() {
        // A logged out user gets a notice through the message LiveData. Otherwise the empty string
        // only signals observers to open the cart.
        if (!REIAccountInfo.isLoggedIn()) {
            getMessageLiveData().value = ReiApplication.getInstance().applicationContext.getString(R.string.event_open_cart_notification)
        } else {
            openEventCartLiveData.value = ""
        }
    }

    fun clearLiveData() {
        // Re-sets the current values instead of clearing them, so observers receive them again.
        // Set at once (not posted): a posted copy would land after, and undo, the activity the
        // category screen picks right after this runs.
        distanceLiveData.value = distanceLiveData.value
        activityLiveData.value = activityLiveData.value
        locationLiveData.value = locationLiveData.value
        classEventLiveData.value = classEventLiveData.value
    }

    fun onLocationChosen(location: String?) {
        location?.let {
            locationLiveData.postValue(it)

            // Index 0 is "Within 25 miles" and "All activities" (id 0). Values are posted, so they
            // reach the LiveData later on the main thread, while the search below already uses
            // them directly.
            val distance = distances[0].display
            distanceLiveData.postValue(distance)
            val activity = activites[0].display
            loadClassEvents(it, distance, activity)
        }
    }

    fun selectActivity(initialContent: String) {
        // A label with no match leaves the current activity unchanged.
        val position = activites.indexOfFirst { it.display == initialContent }
        if (position >= 0) {
            setActivityIndex(position)
        }

    }

    fun setActivityIndex(index: Int) {
        // The index must lie within activites, or the list access throws.
        activityLiveData.value = activites[index].display
    }

    fun setDistanceIndex(index: Int) {
        // Same rule: the index must lie within distances.
        distanceLiveData.value = distances[index].display
    }

    fun loadClassEvents(location: String, distance: String, activity: String) {
        showProgress()
        val miles = getDistanceMiles(distance)
        // An unknown activity label maps to id 0, the same id as "All activities".
        val activityId = getActivityIdByActivityName(activity)
        classesEventsInteractor.getClassesAndEvents(location,
                miles,
                activityId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showResults(it)
                }, {
                    showError(it)
                })
    }

    private fun showError(it: Throwable) {
        hideProgress()
        // Map exception error message ourselves
        val msg = ErrorParsing.getErrorMessageIn(it, ReiApplication.getInstance().applicationContext)
        showMessage(msg)
    }

    private fun showResults(results: ClassEventResults) {
        hideProgress()
        // The label is rebuilt from the id the results carry, and becomes "" if no activity has
        // that id.
        results.activityDisplay  = activityNameById(results.activityId)
        classEventLiveData.value = results
    }

    private fun showLocationError() {
        hideProgress()
        val msg = "Unable to get location!"
        showMessage(msg)
    }

    private fun getActivityIdByActivityName(activityName: String): Int {
        return activites.firstOrNull { it.display == activityName }?.value ?: 0
    }

    private fun activityNameById(id: Int): String {
        return activites.firstOrNull { it.value == id}?.display ?:""
    }
}
