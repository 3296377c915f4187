/*
 * Gson model for a JWT's exp and iat claims; a claim is null when it is missing.
 */
package com.valrivio.mobile.model.auth

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class JwtPayload(
    @field:SerializedName("exp")
    val expiresAt: Long?,
    @field:SerializedName("iat")
    val issuedAt: Long?
)
