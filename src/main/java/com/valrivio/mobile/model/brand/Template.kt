/*
 * Data holder pairing a template's id and title with its URL.
 */
package com.valrivio.mobile.model.brand

data class Template(
        var id: String,
        var title: String,
        var url: String

)
