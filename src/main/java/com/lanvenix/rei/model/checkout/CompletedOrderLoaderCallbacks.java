/*
 * Loads one completed order in the background through androidx LoaderManager. startLoader puts the
 * order number in a Bundle and calls restartLoader with the fixed id 1, so any earlier load under
 * that id is replaced. onCreateLoader reads the number back and builds a CompleteOrderTaskLoader,
 * and onLoadFinished passes the resulting Order to the listener.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.model.loader.CompleteOrderTaskLoader;

import java.lang.ref.WeakReference;

public class CompletedOrderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Order> {

    private static final int LOADER_ID = 1;

    private static final String BUNDLE_ORDER_ID = "bundle_order_id";

    /**
     * Holding the listener weakly does not keep it alive; once it has been collected, a finished
     * load is dropped without a call.
     */
    private final WeakReference<OnCompleteOrderLoadCompleteListener> listener;

    protected CompletedOrderLoaderCallbacks(OnCompleteOrderLoadCompleteListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public static void startLoader(LoaderManager loaderManager,
                                   String orderNumber,
                                   OnCompleteOrderLoadCompleteListener listener) {
        CompletedOrderLoaderCallbacks callbacks = new CompletedOrderLoaderCallbacks(listener);
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString(BUNDLE_ORDER_ID, orderNumber);
        loaderManager.restartLoader(LOADER_ID, loaderArgs, callbacks);
    }

    @Override
    public Loader<Order> onCreateLoader(int id, Bundle args) {
        Loader<Order> loader = null;
        // Any other id gets a null loader.
        if (id == LOADER_ID) {
            String orderNumber = args.getString(BUNDLE_ORDER_ID);
            loader = new CompleteOrderTaskLoader(orderNumber);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Order> loader, Order order) {
        OnCompleteOrderLoadCompleteListener listener = this.listener.get();
        if (listener != null) {
            listener.onCompleteOrderLoadComplete(order);
        }
    }

    /**
     * Nothing is stored from the loaded Order, so there is nothing to release on reset.
     */
    @Override
    public void onLoaderReset(Loader<Order> loader) {

    }

    public interface OnCompleteOrderLoadCompleteListener {
        void onCompleteOrderLoadComplete(Order order);
    }
}
