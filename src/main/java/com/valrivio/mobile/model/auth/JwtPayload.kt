package com.valrivio.mobile.model.auth

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Both claims are nullable, so a token without exp or iat still maps.
 */
@Keep
data class JwtPayload(
    @field:JsonFieldName("exp")
    val expiresAt: Long?,
    @field:JsonFieldName("iat")
    val issuedAt: Long?
)
