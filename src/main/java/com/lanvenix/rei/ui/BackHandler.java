/*
 * Lets a component consume back presses; handleBackPressed reports whether it did.
 */
package com.lanvenix.rei.ui;

public interface BackHandler {

	boolean handleBackPressed();
}
