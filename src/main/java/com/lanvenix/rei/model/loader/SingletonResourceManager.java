/*
 * Caches one resource, runs its loading through the subclass's startLoading, and reports each
 * state change to registered listeners. refresh starts a load only when none is marked in
 * progress, unless forced, and announces through the main thread whatever state startLoading
 * returns. ResourceResultListener then stores the result and maps it to a success or failure code,
 * which it announces on the thread the callback arrived on. clear and setResource raise a flag so
 * that a load still running when they were called finishes silently. mLastState changes only in
 * the notify methods, so it always matches the last state listeners were told.
 */
package com.lanvenix.rei.model.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.rei.api.RequestCallback;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * This class is best for managing a "cache" of a single resource.
 * If the resource is already being loaded, a refresh does nothing unless forced;
 * otherwise it starts a loading task. Registered listeners are notified of every state change.
 * @param <T> The Resource type to be cached.
 */
public abstract class SingletonResourceManager<T> {


    /**
     * SUCCESS is zero and the other codes are negative. Any code other than CLEARED, STARTED or
     * SUCCESS reaches onResourceLoadFailure, including a code a subclass invents.
     */
    public interface ResourceUpdateListener {

        public static final int CLEARED = -2;
        public static final int STARTED = -1;
        public static final int SUCCESS = 0;
        public static final int FAILURE_NOT_LOGGED_IN = -3;
        public static final int FAILURE_NO_NETWORK = -4;
        public static final int FAILURE_HTTP_ERROR = -5;
        public static final int FAILURE_OTHER = -100;

        public void onResourceLoadStarted();

        public void onResourceLoadFailure(int state);

        public void onResourceCleared();

        public void onResourceLoadSuccess();
    }


    /**
     * A copy-on-write list lets listeners register or unregister during a notification loop,
     * because each loop iterates over a snapshot.
     */
    private List<SingletonResourceManager.ResourceUpdateListener> mListeners;
    private T mResource;
    private NotifyHandler mNotifyHandler;
    private int mLastState = ResourceUpdateListener.CLEARED;
    /**
     * The flag is set by clear and setResource and reset by refresh. While it is set, a result
     * callback only clears mLoading and is otherwise dropped.
     */
    private boolean mIgnoreInProgressTaskCompletion;
    private boolean mLoading;
    private HttpError mHttpError;

    protected SingletonResourceManager() {
        mNotifyHandler = new NotifyHandler(this);
        mListeners = new CopyOnWriteArrayList<>();
    }

    public void clear() {
        // The flag is raised first so that a result arriving later cannot refill the cleared
        // resource.
        mIgnoreInProgressTaskCompletion = true;
        mResource = null;
        // Unlike refresh, clear notifies on the calling thread rather than posting to the main
        // thread.
        notifyClear();
    }

    /**
     * Only assigns the resource, but the success path and setResource both go through it, so an
     * override sees every stored value.
     */
    protected void deliverResource(T resource) {
        mResource = resource;
    }

    public HttpError getHttpError() {
        return mHttpError;
    }

    /**
     * Besides returning a code, this records the error for getHttpError. A NO_NETWORK code, or a
     * cause that is a connect or socket timeout, gives FAILURE_NO_NETWORK (-4); anything else
     * gives FAILURE_HTTP_ERROR (-5). A null error also gives -5 and clears the recorded error.
     */
    protected int getHttpErrorStatus(HttpError error) {
        mHttpError = error;
        if (mHttpError == null) {
            return ResourceUpdateListener.FAILURE_HTTP_ERROR;
        }
        HttpErrorCode code = error.getErrorCode();
        Throwable cause = mHttpError.getCause();
        if ( (code == HttpErrorCode.NO_NETWORK) || (cause instanceof ConnectTimeoutException)
                || (cause instanceof SocketTimeoutException) ) {
            return ResourceUpdateListener.FAILURE_NO_NETWORK;
        }
        return ResourceUpdateListener.FAILURE_HTTP_ERROR;
    }

    public int getLastState() {
        return mLastState;
    }

    public T getResource() {
        return mResource;
    }

    protected void refresh(boolean force) {
        if ( (!mLoading) || (force) ) {
            mIgnoreInProgressTaskCompletion = false;
            // startLoading returns the state to announce. STARTED sets mLoading; returning
            // FAILURE_NOT_LOGGED_IN instead makes listeners receive onResourceLoadFailure(-3) and
            // leaves mLoading false.
            int state = startLoading(new ResourceResultListener());
            notifyListenersOnMainThread(state);
        }
    }

    public void refresh() {
        refresh(false);
    }

    public void registerListener(SingletonResourceManager.ResourceUpdateListener listener) {
        // indexOf compares with equals, so registering an equal listener twice has no effect.
        if (mListeners.indexOf(listener) < 0) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(SingletonResourceManager.ResourceUpdateListener listener) {
        mListeners.remove(listener);
    }

    protected void setResource(T resource) {
        mIgnoreInProgressTaskCompletion = true; //ignore the result of any running task
        deliverResource(resource);
        // SUCCESS is announced even when the resource is null, unlike the load path, which passes
        // the result through getSuccessStatus.
        notifyListenersOnMainThread(ResourceUpdateListener.SUCCESS);
    }

    /**
     * A null result counts as FAILURE_OTHER (-100). Subclasses can override this to treat null
     * differently.
     */
    protected int getSuccessStatus(T result) {
        return (result != null)?
                ResourceUpdateListener.SUCCESS :
                    ResourceUpdateListener.FAILURE_OTHER;
    }

    private void notifyClear() {
        mLastState = ResourceUpdateListener.CLEARED;
        for (ResourceUpdateListener listener : mListeners) {
            listener.onResourceCleared();
        }
    }

    private void notifyListeners(int state) {
        switch(state) {
            case ResourceUpdateListener.CLEARED:
                notifyClear();
                break;
            case ResourceUpdateListener.STARTED:
                notifyLoadStarted();
                break;
            case ResourceUpdateListener.SUCCESS:
                notifyLoadSuccess();
                break;
            default:
                notifyLoadFailure(state);
                break;
        }
    }

    private void notifyListenersOnMainThread(int state) {
        //ensure that this occurs on the correct thread
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            notifyListeners(state);
        } else {
            // The state travels as the message's what field. NotifyHandler replays it on the main
            // looper, so listeners hear about it later, in the order the states were posted.
            mNotifyHandler.sendEmptyMessage(state);
        }
    }


    /**
     * Convenience implementation that calls the any change method for any state change.
     */
    public static abstract class SimpleResourceUpdateListener implements SingletonResourceManager.ResourceUpdateListener {

        @Override
        public void onResourceCleared() {
            onEveryResourceChange();
        }

        @Override
        public void onResourceLoadFailure(int state) {
            onEveryResourceChange();
        }

        @Override
        public void onResourceLoadStarted() {
            onEveryResourceChange();
        }

        @Override
        public void onResourceLoadSuccess() {
            onEveryResourceChange();
        }

        protected void onEveryResourceChange() {
            //default empty impl
        }
    }

    /**
     * The subclass begins the load, reports its outcome through the given callback, and returns
     * the initial state to announce.
     */
    protected abstract int startLoading(RequestCallback<T> loaderCallback);

    private void notifyLoadFailure(int state) {
        mLastState = state;
        mLoading = false;

        for (ResourceUpdateListener listener : mListeners) {
            listener.onResourceLoadFailure(state);
        }
    }

    private void notifyLoadStarted() {
        mLastState = ResourceUpdateListener.STARTED;
        mLoading = true;

        for (ResourceUpdateListener listener : mListeners) {
            listener.onResourceLoadStarted();
        }
    }

    private void notifyLoadSuccess() {
        mLastState = ResourceUpdateListener.SUCCESS;
        mLoading = false;

        for (ResourceUpdateListener listener : mListeners) {
            listener.onResourceLoadSuccess();
        }
    }


    private final class ResourceResultListener implements RequestCallback<T> {

        @Override
        public void handleNetworkRequestError(HttpError error) {
            // This result comes from a load superseded by clear or setResource, so only the
            // loading flag is reset and no listener is told.
            if (mIgnoreInProgressTaskCompletion) {
                mLoading = false;
                return;
            }

            int status = getHttpErrorStatus(error);
            notifyListeners(status);
        }

        @Override
        public void handleNetworkRequestSuccess(T result) {
            if (mIgnoreInProgressTaskCompletion) {
                mLoading = false;
                return;
            }

            // The result is stored before notifying, so listeners calling getResource see it. A
            // null result is stored too, and is then reported as FAILURE_OTHER.
            deliverResource(result);
            int status = getSuccessStatus(result);
            notifyListeners(status);
        }
    }


    private static class NotifyHandler extends Handler {

        /**
         * The reference is weak so that pending messages do not keep the manager alive; if it has
         * been collected, the message is dropped.
         */
        private WeakReference<SingletonResourceManager<?>> mRef;

        public NotifyHandler(SingletonResourceManager<?> singletonResourceManager) {
            // The handler is bound to the main looper whichever thread constructed the manager.
            super(Looper.getMainLooper());
            mRef = new WeakReference<>(singletonResourceManager);
        }

        @Override
        public void handleMessage(Message msg) {
            SingletonResourceManager<?> manager = mRef.get();
            if (manager != null) {
                manager.notifyListeners(msg.what);
            }
        }
    }

}
