/*
 * A named partner uri, Serializable so ClassEvent's partner list serializes.
 */
package com.lanvenix.rei.model.classevent

data class Partner(val name: String, val uri: String) : java.io.Serializable
