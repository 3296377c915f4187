/*
 * Pairs a SKU identifier with its status string, both required.
 */
package com.valrivio.mobile.model.bundles

data class SkuDetail(
        val skuId: String,
        val status: String
)
