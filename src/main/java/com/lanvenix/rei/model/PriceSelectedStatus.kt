/*
 * Data class pairing a price with a markdown flag; equality compares both.
 */
package com.lanvenix.rei.model

data class PriceSelectedStatus(val price:Double, val isMarkDown:Boolean){

}
