/*
 * A list of color family items that behaves exactly like an ArrayList. Each override below only
 * forwards to the ArrayList implementation, so lookups and removals compare items by data-class
 * equality.
 */
package com.valrivio.mobile.model.search.color

import java.util.ArrayList

class ColorFamilyResponse : ArrayList<ColorFamilyResponseItem>() {
  override fun contains(element: ColorFamilyResponseItem): Boolean {
    return super.contains(element)
  }

  override val size: Int
    get() = super.size

  override fun indexOf(element: ColorFamilyResponseItem): Int {
    return super.indexOf(element)
  }

  override fun lastIndexOf(element: ColorFamilyResponseItem): Int {
    return super.lastIndexOf(element)
  }

  override fun removeAt(index: Int): ColorFamilyResponseItem {
    return super.removeAt(index)
  }

  override fun remove(element: ColorFamilyResponseItem): Boolean {
    return super.remove(element)
  }
}
