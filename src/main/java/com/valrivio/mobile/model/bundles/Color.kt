/*
 * Describes a color by family, id and name, all nullable.
 */
package com.valrivio.mobile.model.bundles

data class Color(
        val colorFamily: String?,
        val id: Int?,
        val name: String?
)
