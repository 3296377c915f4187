/*
 * Pairs a search radius in miles with a boolean flag that is false unless given.
 */
package com.lanvenix.rei.ui.classevent

class ClassEventDistance(val miles: Int, val default:Boolean = false)
