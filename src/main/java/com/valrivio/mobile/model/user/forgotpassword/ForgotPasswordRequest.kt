/*
 * Holds a logon identifier and reset source; @Keep preserves the names through code shrinking.
 */
package com.valrivio.mobile.model.user.forgotpassword

import androidx.annotation.Keep

@Keep
data class ForgotPasswordRequest(
        val logonId: String,
        val resetSource: String
)
