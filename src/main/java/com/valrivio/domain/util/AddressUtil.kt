/*
 * Loads a country list from a bundled JSON asset and uses it to turn an Android Address into a
 * short location string. formatLocation takes that list, which loadCountries reads through
 * readAsset. readAsset gives back an empty string when the asset cannot be read.
 */
package com.valrivio.domain.util

import android.location.Address
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.util.HttpUtils
import java.io.InputStreamReader
import unnamed.Country2

@Instrumented
object AddressUtil {
    fun loadCountries(): List<Country2> {
        val allVar = readAsset("contries.json")
        return GsonInstrumentation.fromJson(Gson(), allVar, object : TypeToken<List<Country2>>() {}.type)
    }

    fun formatLocation(countries: List<Country2>?, address: Address): String {
        var countabc: String

        // Matches on country code; a null list or no match leads to the postal code result.
        val mainCountry = countries?.find { it.code == address.countryCode }

        if (mainCountry != null) {
            // A state whose name equals the admin area yields locality plus state code, e.g.
            // locality "Portland" with state code "OR" gives "Portland, OR".
            mainCountry.stateProvinces?.find { it.name == address.adminArea }?.let {
                return "${address.locality}, ${it.code}"
            }

            // A matched country with no matching state falls back to the postal code, or an empty
            // string when it is null.
            countabc = address.postalCode ?: ""
        } else {
            countabc = address.postalCode ?: ""
        }

        return countabc
    }

    /**
     * Reads a whole asset as UTF-8; any exception is printed and the method returns an empty
     * string.
     */
    fun readAsset(fileName: String): String {
        try {
            val file = ReiApplication.getInstance().applicationContext.assets.open(fileName)
            val reader = InputStreamReader(file, "UTF-8")
            val data = HttpUtils.readStreamToString(reader)
            reader.close()
            return data
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
