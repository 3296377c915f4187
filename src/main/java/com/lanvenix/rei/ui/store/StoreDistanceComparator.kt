/*
 * Orders stores nearest first to the user's location, building a throwaway Location for each store
 * on every comparison and comparing straight-line distances in meters.
 */
package com.lanvenix.rei.ui.store

import android.location.Location
import com.valrivio.mobile.model.store.RetailStore

class StoreDistanceComparator<T>(private val userLocation: Location) : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        Location("").apply {
            latitude = (a as RetailStore).latitude;
            longitude = (a as RetailStore).longitude
        }.distanceTo(userLocation),
        Location("").apply {
            latitude = (b as RetailStore).latitude;
            longitude = (b as RetailStore).longitude
        }.distanceTo(userLocation))
}
