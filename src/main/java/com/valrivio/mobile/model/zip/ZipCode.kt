/*
 * Holds a latitude and longitude pair that Gson reads from the JSON keys of the same names.
 */
package com.valrivio.mobile.model.zip

import com.google.gson.annotations.SerializedName

data class ZipCode(
        @SerializedName("latitude") val latitude: Double,
        @SerializedName("longitude") val longitude: Double
)
