package com.valrivio.mobile.model.zip

import com.google.gson.annotations.SerializedName as ci

data class ZipCode(
        @ci("latitude") val latitude: Double,
        @ci("longitude") val longitude: Double
)
