/*
 * Casts each value to Boolean, passes it to CartRestrictionChecks.access$1800, then returns that
 * same value unchanged; non-Boolean input throws.
 */
package com.lanvenix.rei.util;

import rx.functions.Func1;

public final class BooleanPassthroughFunc implements Func1 {

    public static final BooleanPassthroughFunc INSTANCE = new BooleanPassthroughFunc();

    private BooleanPassthroughFunc() {
    }

    @Override
    public final Object call(Object value) {
        final Boolean item = (Boolean) value;
        CartRestrictionChecks.access$1800(item);
        return item;
    }
}
