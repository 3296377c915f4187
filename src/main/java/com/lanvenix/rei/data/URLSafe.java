/*
 * Contract for objects that supply a fragment for use in URLs.
 */
package com.lanvenix.rei.data;

public interface URLSafe {
	String getURLSafeFragment();
}
