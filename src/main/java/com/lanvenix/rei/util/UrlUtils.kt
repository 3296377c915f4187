/*
 * Builds media image URLs from a uuid and size; trimToNull turns " a " into "a" and blank text
 * into null.
 */
package com.lanvenix.rei.util

import unnamed.UrlBuilder

fun String.generateUUIDImageUrl(size: String): String {
    return UrlBuilder.getUrl("media", "uuid", this, "size", size)
}

fun String?.trimToNull(): String? {
    return this?.trim()?.let {
        if (it.isBlank()) null
        else it
    }
}

fun uuidImageUrl(uuid: String, size: String): String = uuid.generateUUIDImageUrl(size)
