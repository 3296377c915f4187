/*
 * Pairs one color family name with its swatch color strings; two items are equal only when both
 * fields match.
 */
package com.valrivio.mobile.model.search.color

data class ColorFamilyResponseItem(
  val colorFamily: String,
  val swatchColors: List<String>
)
