package com.lanvenix.rei.ui.arView

/*
Maps SKU numbers to their corresponding image comparisons
 */
object SkuComparisonMap {
    /**
     * SKUs absent from this map get no comparison, so lookups on them return null.
     */
    val skuComparisons: Map<String, REIArFragment.IMAGE_COMPARISION> = mapOf(
        "128687" to REIArFragment.IMAGE_COMPARISION.TENT,
        "128759" to REIArFragment.IMAGE_COMPARISION.SHOES,
        "111284" to REIArFragment.IMAGE_COMPARISION.BACKPACK
    )

}
