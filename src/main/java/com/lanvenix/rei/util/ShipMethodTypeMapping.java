/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanvenix.rei.util;

public final class ShipMethodTypeMapping {

}
