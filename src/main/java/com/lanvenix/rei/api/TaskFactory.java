/*
 * Lets callers create a fresh AsyncTask bound to a callback on demand; since an AsyncTask instance
 * runs only once, each run needs a new task.
 */
package com.lanvenix.rei.api;

import android.os.AsyncTask;

public interface TaskFactory<Result> {
    public AsyncTask<Void, Void, Result> createTask(RequestCallback<Result> listener);
}
