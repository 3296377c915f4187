/*
 * Holds a brand record in which only name is non-nullable.
 */
package com.valrivio.mobile.model.bundles

data class BundleBrand(
        val canonicalName: String?,
        val id: Int?,
        val link: String?,
        val name: String
)
