/*
 * Null-tolerant helpers for casting, equality and hashing.
 */
package com.lanvenix.rei.util;

public final class ObjectUtils {

    /**
     * Subclass instances pass the isAssignableFrom test; null or a non-matching type returns null.
     */
    public static <T> T castIfInstance(Object object, Class<T> clazz) {
        return object != null && clazz.isAssignableFrom(object.getClass()) ? (T) object : null;
    }

    public static boolean equalsNullSafe(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static int hashCodeOrZero(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }
}
