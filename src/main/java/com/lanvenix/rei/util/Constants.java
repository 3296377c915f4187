/*
 * Holds the build type that picks the analytics report suite.
 */
package com.lanvenix.rei.util;

public class Constants
{
	public static final String BUILD_TYPE = "release";
	
}
