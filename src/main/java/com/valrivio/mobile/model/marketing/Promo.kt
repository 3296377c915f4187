/*
 * Models one promotion entry read by Gson, mapping JSON keys, including hyphenated ones, onto
 * properties. Getters rebuild Date and Uri values from the raw strings on every access. They
 * return null rather than throwing when a string is missing or cannot be parsed.
 */
package com.valrivio.mobile.model.marketing

import android.net.Uri
import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.google.gson.annotations.SerializedName

@Keep
data class Promo(

        @SerializedName("campaign")
        val campaign: String,

        @SerializedName("url")
        val url: String,

        @SerializedName("android2HiRes")
        val imagePath: String,

        @SerializedName("duration")
        val duration: Int?,

        @SerializedName("description")
        val description: String?,

        @SerializedName("start-date-time")
        val startDateString: String?,

        @SerializedName("end-date-time")
        val endDateString: String?,

        @SerializedName("minimum-android-version")
        val minAndroidVersion: Int?,

        @SerializedName("maximum-android-version")
        val maxAndroidVersion: Int?

        ) {

    val startDate: Date?
        get() = try { startDateString?.let{ DATE_FORMAT.parse(startDateString)} } catch (t: Throwable) { null }

    val endDate: Date?
        get() = try { endDateString?.let{ DATE_FORMAT.parse(endDateString)} } catch (t: Throwable) { null }


    val uri: Uri?
        get() = try { Uri.parse(url) } catch (t: Throwable) { null }

    companion object {

        /**
         * Expects a 12-hour clock with an AM/PM marker and a zone name. Locale.US keeps marker
         * parsing independent of the device language.
         */
        private val DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm a z", Locale.US)
    }
}
