/*
 * Groups the fields of one product media entry. Every field is nullable, so any may be absent;
 * color nests a Color value, and swatchColors holds a list of strings.
 */
package com.lanvenix.rei.model.product.media

data class Media(
        var color: Color?,
        var description: String?,
        var fileExtension: String?,
        var fileSize: String?,
        var hiRes: String?,
        var isFeatured: Boolean?,
        var label: String?,
        var large: String?,
        var link: String?,
        var lowRes: String?,
        var maxHeight: Int?,
        var maxWidth: Int?,
        var mediaUuid: String?,
        var product: String?,
        var reference: String?,
        var sku: String?,
        var status: String?,
        var swatchColors: List<String>?,
        var tag: String?,
        var type: String?
)
