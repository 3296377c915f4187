package com.lanvenix.rei.api

import com.lanvenix.rei.model.REIAccountInfo
import com.urbanairship.j
import java.io.IOException
import java.util.regex.Pattern
import retrofit.client.Request
import retrofit.client.Response
import retrofit.client.UrlConnectionClient

/**
 * Wraps each request so that session cookies found in its response are captured before the
 * response is returned.
 */
class SessionCookieClient : UrlConnectionClient() {

    private fun storeSessionCookies(response: Response?) {
        if (response == null) return
        var sessionId: String? = null
        var sslSessionId: String? = null

        // The header name match is case-insensitive, so a header named "set-cookie" in lower case is
        // also read.
        for (setCookie in response.headers.filter { "Set-Cookie".equals(it.name, ignoreCase = true) }) {
            // "REI_SESSION_ID=abc; Path=/" yields the name REI_SESSION_ID and the value abc. A
            // cookie with nothing after a ';' does not match.
            val matcher = COOKIE_PATTERN.matcher(setCookie.value)

            if (matcher.find()) {
                val cookieTitle = matcher.group(1)
                val cookieValue = matcher.group(2)

                when (cookieTitle) {
                    "REI_SESSION_ID" -> {
                        // If the same cookie appears more than once, the later header wins.
                        sessionId = cookieValue
                    }
                    "REI_SSL_SESSION_ID" -> {
                        sslSessionId = cookieValue
                    }
                }
            }
        }

        // Tokens are only updated when both session cookies are present
        if (!sslSessionId.isNullOrBlank() && !sessionId.isNullOrBlank()) {
            j.a("Session JWT updated")
            REIAccountInfo.updateAuthenticationTokens(sslSessionId, sessionId)
        }
    }

    @Throws(IOException::class)
    override fun execute(request: Request): Response {
        // If super.execute throws an IOException, nothing is stored and the exception propagates.
        return super.execute(request).apply { storeSessionCookies(this) }
    }

    companion object {
        // Captures the cookie name and value from a Set-Cookie header
        private val COOKIE_PATTERN = Pattern.compile("(.+?)=(.+?);.+")
    }
}
