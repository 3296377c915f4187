/*
 * Returns a class's simple name, trimmed to its first 23 characters when longer.
 */
package com.lanvenix.rei.util;

public class ClassNameUtils {

    public static String getShortName(Class<?> viewClass){
        final String className = viewClass.getSimpleName();
        return className.length() > 23 ? className.substring(0, 23) : className;
    }
}
