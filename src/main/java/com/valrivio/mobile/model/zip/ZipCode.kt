package com.valrivio.mobile.model.zip

import unnamed.ci

data class ZipCode(
        @ci("latitude") val latitude: Double,
        @ci("longitude") val longitude: Double
)
