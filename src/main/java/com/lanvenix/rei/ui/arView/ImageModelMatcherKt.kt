/*
 * Maps an augmented image's name to a model asset name by checking TENT, SHOES and BACKPACK in
 * turn; the first match wins and other names give null.
 */
package com.lanvenix.rei.ui.arView

import com.google.ar.core.AugmentedImage

fun findModelForImage(augmentedImage: AugmentedImage) : String? {
    return matchImageModel(augmentedImage)
}

private fun matchImageModel(augmentedImage: AugmentedImage): String? {
    val imageName = augmentedImage.name
    if (imageName == REIArFragment.IMAGE_COMPARISION.TENT.pair.first) {
        return REIArFragment.IMAGE_COMPARISION.TENT.pair.second
    }
    if (imageName == REIArFragment.IMAGE_COMPARISION.SHOES.pair.first) {
        return REIArFragment.IMAGE_COMPARISION.SHOES.pair.second
    }
    if (imageName == REIArFragment.IMAGE_COMPARISION.BACKPACK.pair.first) {
        return REIArFragment.IMAGE_COMPARISION.BACKPACK.pair.second
    }
    return null
}
