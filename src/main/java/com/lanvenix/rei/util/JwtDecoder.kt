/*
 * Reads the middle payload part of a dot-separated token with URL-safe Base64 and Gson, without
 * checking any signature. It then compares the payload's expiresAt against the device clock.
 */
package com.lanvenix.rei.util

import android.util.Base64
import com.google.gson.Gson
import com.valrivio.mobile.model.auth.JwtPayload
import java.util.Date

class JwtDecoder {
    private val gson = Gson()

    fun decodePayload(s: String?): JwtPayload? {
        // Null input, a part count other than three, or a payload Gson cannot parse all return
        // null.
        val parts = s?.split(".")
        if (parts?.size == 3) {

            val decodedPayload =
                Base64.decode(parts[1], Base64.URL_SAFE).toString(Charsets.UTF_8)

            try {
                return gson.fromJson(decodedPayload, JwtPayload::class.java)
            } catch (t: Throwable) {
            }
        }
        return null
    }

    fun isTokenExpired(s: String?): Boolean {
        val decodedPayload: JwtPayload? = decodePayload(s)
        // expiresAt is in seconds, so 60 becomes 60000 ms. A missing payload or expiresAt counts
        // as not expired.
        val expiresAt: Date? = decodedPayload?.expiresAt?.let { Date(it * 1000) }
        return expiresAt?.let {
            it.before(Date())
        } ?: false
    }
}
