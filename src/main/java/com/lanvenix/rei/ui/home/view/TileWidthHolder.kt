/*
 * Holds the tile width shared by every HomeTileView; 0 until first measured.
 */
package com.lanvenix.rei.ui.home.view

var tileWidth: Int = 0
