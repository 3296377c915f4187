/*
 * Builds the base parameter map for a recommendations request from a session id, setting "ts" to
 * the current time in milliseconds and "excludeHtml" to "true".
 */
package com.valrivio.domain.torvoria

import com.lanvenix.rei.model.REIAccountInfo
import rx.functions.Func1
import java.util.Calendar

internal object DefaultParamsBuilder : Func1<String, MutableMap<String, String>> {
    override fun call(sessionId: String): MutableMap<String, String> {
        val mapValue = mutableMapOf(
                "apiKey" to "YOUR_API_KEY",
                "apiClientKey" to "YOUR_API_CLIENT_KEY",
                "ts" to Calendar.getInstance().timeInMillis.toString(),
                "sessionId" to sessionId,
                "excludeHtml" to true.toString()
        )

        // Adds userId only when the hashed member number is non-null and non-empty; otherwise the
        // map has no userId key.
        REIAccountInfo.getMemberNumberHashed()?.let {
            if (it.isNotEmpty()) mapValue["userId"] = it
        }

        return mapValue
    }
}
