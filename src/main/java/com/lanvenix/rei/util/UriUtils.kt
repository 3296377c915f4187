/*
 * Sets one query parameter on a Uri, replacing its value or appending it.
 */
package com.lanvenix.rei.util

import android.net.Uri

fun Uri.addUriParameter(key: String, newValue: String): Uri {
    val queryParameters = queryParameterNames
    val b = buildUpon().clearQuery()
    var added = false
    queryParameters.forEach {
        // A name repeated in the query is written once, with its first value.
        b.appendQueryParameter(it, if (it == key) newValue else getQueryParameter(it))
        if (it == key) added = true
    }
    if (!added) b.appendQueryParameter(key, newValue)

    return b.build()
}
