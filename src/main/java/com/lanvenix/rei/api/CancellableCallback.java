/*
 * Network callback that can also be told to cancel.
 */
package com.lanvenix.rei.api;

public interface CancellableCallback<Result> extends NetworkCallback<Result> {
    void cancel();
}
