/*
 * Holds a single minute count; @Keep preserves its name through code shrinking.
 */
package com.valrivio.mobile.model.user.forgotpassword

import androidx.annotation.Keep

@Keep
data class ForgotPasswordResponse(
        val expiresAfterMinutes: Int
)
