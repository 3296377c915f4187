/*
 * Holds one read-only flag; not a data class, so equality is by reference.
 */
package com.lanvenix.rei.event

class BooleanEvent(val flag:Boolean) {
}
