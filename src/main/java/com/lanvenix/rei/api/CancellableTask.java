/*
 * Runs a factory-made AsyncTask for a request callback and lets the caller cancel both. execute
 * starts work only when a guest token or login exists, handing the task a ForwardingCallback that
 * relays success, error and cancel to the wrapped callback. cancel interrupts the running task and
 * cancels the callback when it is cancellable.
 */
package com.lanvenix.rei.api;

import android.os.AsyncTask;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.model.REIAccountInfo;

@Instrumented
public class CancellableTask<Result> {
    final RequestCallback<Result> callback;
    final TaskFactory<Result> taskFactory;
    /**
     * Null until execute starts a task, which is why cancel checks it.
     */
    AsyncTask<Void, Void, Result> task;

    public CancellableTask(TaskFactory<Result> factory, RequestCallback<Result> callback) {
        this.callback = callback;
        taskFactory = factory;
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }

        if (callback instanceof CancellableCallback) {
            ((CancellableCallback) callback).cancel();
        }
    }

    public void execute() {
        // With neither a guest token nor a login, nothing runs and the callback is never invoked.
        if (REIAccountInfo.hasGuestToken() || REIAccountInfo.isLoggedIn()) {
            AsyncTask<Void, Void, Result> newTask = taskFactory.createTask(new CancellableTask.ForwardingCallback());
            task = AsyncTaskInstrumentation.execute(newTask, new Void[0]);
        }
    }

    public class ForwardingCallback implements CancellableCallback<Result> {
        @Override
        public void cancel() {
            if (callback instanceof CancellableCallback) {
                ((CancellableCallback) callback).cancel();
            }
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            callback.handleNetworkRequestError(error);
        }

        @Override
        public void handleNetworkRequestSuccess(Result result) {
            callback.handleNetworkRequestSuccess(result);
        }
    }
}
