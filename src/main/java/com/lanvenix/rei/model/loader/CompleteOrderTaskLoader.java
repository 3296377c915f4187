/*
 * Reads a stored checkout order by id on a background thread, decrypts the JSON saved with it, and
 * parses that JSON into an Order. The result is null when the query returns no cursor or no rows,
 * and buildEmptyResult also supplies null. Exceptions from decryption or parsing propagate to the
 * caller, and the cursor is closed in every case.
 */
package com.lanvenix.rei.model.loader;

import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.persistence.REIContentProvider;

import unnamed.BaseTaskLoader;
import unnamed.CryptoUtils;
import unnamed.DefaultQueryArgs;

@Instrumented
public class CompleteOrderTaskLoader extends BaseTaskLoader<Order> {

    /**
     * The id serves both as the URI path segment and as the first argument to decryption.
     */
    private final String orderId;

    public CompleteOrderTaskLoader(String orderId) {
        super(ReiApplication.getInstance());
        this.orderId = orderId;
    }

    @Override
    protected Order loadDataInBackground() throws Exception {
        Cursor cursor = getContext().getContentResolver().query(
                Uri.withAppendedPath(REIContentProvider.CHECKOUT_STATUS_ID_URI, orderId),
                DefaultQueryArgs.projection, DefaultQueryArgs.selection, DefaultQueryArgs.selectionArgs, DefaultQueryArgs.sortOrder);
        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.getCount() == 0) {
                return null;
            }

            // Only the first row is read; any further rows are ignored.
            cursor.moveToFirst();
            String json = cursor.getString(cursor.getColumnIndex("checkout_order_json"));
            // The stored column is ciphertext, and decrypt receives the order id along with it.
            json = CryptoUtils.decrypt(orderId, json);
            Gson gson = ReiApplication.getGson();
            // Parsing uses the application's shared Gson, so any adapters registered on it apply
            // to Order.
            return GsonInstrumentation.fromJson(gson, json, Order.class);
        } catch(Exception e) {
            throw e;
        } finally {
            // Closing in finally releases the cursor on the success path, on the empty path and
            // when decryption or parsing throws.
            cursor.close();
        }
    }

    @Override
    protected Order buildEmptyResult() {
        return null;
    }
}
