/*
 * Counts product variations by stock state and picks the members-only campaign that applies now.
 */
package com.lanvenix.rei.util

import com.lanvenix.rei.model.product.ProductCampaign
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation
import java.util.Date

fun ProductDetails.getAvailableSkuCount(): Int = variations.count { it.isAvailable }

fun ProductDetails.getBackOrderSkuCount(): Int = variations.count { it.isBackorder }

fun ProductDetails.getPreOrderSkuCount(): Int = variations.count { it.isPreOrder }

/**
 * Both lookups share one current Date. The variation's active members-only campaign wins;
 * otherwise, or for a null variation, the product-wide campaign is used.
 */
fun ProductDetails.getMopCampaign(variation: ProductVariation?): ProductCampaign? =
        Date().let {
            variation?.getFirstActiveMembersOnlyCampaign(it)
                    ?: getCurrentMopCampaignCommonToAllVariations(it)
        }
