/*
 * Carries out wishlist bookmark and order-status work on the IntentService worker thread, which
 * handles queued intents one at a time. The static factory methods build explicit intents with an
 * action string and extras, and onHandleIntent dispatches on that action to REIContentProvider
 * through the ContentResolver. Checkout submission runs SubmitOrderTask and waits for its result.
 * It then records the outcome, meaning an error message, an error code and the encrypted response
 * JSON, as an order_status row keyed by order id.
 */
package com.lanvenix.rei.data.persistence;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.crittercism.app.Crittercism;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.AppLogger;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.WishlistBookmark;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.util.JsonEncryptor;
import com.lanvenix.rei.util.REIException;

import java.util.ArrayList;

import unnamed.ErrorMessages;
import unnamed.HttpResponse;
import unnamed.Logger;
import unnamed.SubmitOrderTask;

public class REIIntentService extends IntentService {

    public REIIntentService() {
        super(REIIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored, and unrecognised actions fall through without doing anything.
        if (intent != null) {
            final String action = intent.getAction();
            AppLogger.log(this, "onHandleIntent", "action=" + action);

            if ("com.valrivio.wishlistBookmarkCreate".equals(action)) { // Create bookmark event
                WishlistBookmark bookmark = intent.getParcelableExtra("bookmark");

                getContentResolver().insert(
                        REIContentProvider.wishlistBookmarksUri,
                        bookmark.toContentValues()
                );
            } else if ("com.valrivio.wishlistBookmarkUpdate".equals(action)) { // Update bookmark event
                WishlistBookmark bookmark = intent.getParcelableExtra("bookmark");
                // The item URI ends in '/', so wishlist id "abc" gives
                // ".../wishlist_bookmarks/abc". The provider then reads "abc" from the last path
                // segment.
                Uri wishlistUri = Uri.parse(REIContentProvider.wishlistBookmarkItemUri + bookmark.getWishlistId());

                getContentResolver().update(wishlistUri, bookmark.toContentValues(), null, null);
            } else if ("com.valrivio.wishlistBookmarkDelete".equals(action)) { // Delete bookmark event
                final String wishlistId = intent.getStringExtra("wishlist_id");
                Uri wishlistUri = Uri.parse(REIContentProvider.wishlistBookmarkItemUri + wishlistId);

                getContentResolver().delete(wishlistUri, null, null);
            } else if ("com.valrivio.checkoutSubmit".equals(action)) {
                submitCheckout(intent);
            } else if ("com.valrivio.deleteOrders".equals(action)) {
                deleteOrders();
            }
        }
    }

    private void submitCheckout(Intent intent) {
        final Order order = intent.getParcelableExtra("order");
        final ArrayList tenders = intent.getParcelableArrayListExtra("tenders");
        final String cvv = intent.getStringExtra("cvv");

        final SubmitOrderTask task = new SubmitOrderTask(order, tenders, cvv);

        String json = null;
        String reason = "";
        int errorCode = 0;
        try {
            // get() blocks this worker thread until the task yields its JSON. A null result is
            // treated as a failed submission.
            json = task.execute().get();

            if (json == null) {
                HttpResponse response = (HttpResponse) task.getHttpRequest().getResponse();
                HttpError error = response.getError();

                // Without an HttpError, a generic message is stored, and error_code stays 0.
                if (error == null) {
                    reason = "We're sorry, something went wrong. Please check your order history to make sure your order went through.";
                } else {
                    reason = ErrorMessages.getReasonableErrorMessage(error);

                    Throwable causeObj = error.getCause();
                    if (causeObj instanceof REIException) {
                        REIException reiException = (REIException) causeObj;
                        // An error code is taken only when the cause is an REIException. Any other
                        // cause keeps 0.
                        errorCode = reiException.getErrorType().getErrorCode();
                    }
                }
            }
        } catch (Exception e) {
            reason = "Error submitting order. Please try again.";

            Crittercism.logHandledException(e);
        }

        // On success reason is still "" and error_code 0. order_id and error_msg are always set,
        // satisfying the provider's required fields.
        final ContentValues values = new ContentValues();
        values.put("order_id", order.getOrderId());
        values.put("error_msg", reason);
        values.put("error_code", errorCode);

        try {
            // If encryption throws, order_json is simply left out, and the status row is still
            // inserted.
            String encryptedJson = JsonEncryptor.encrypt(AccountSession.getInstance().getEncryptionKey(), json);
            values.put("order_json", encryptedJson);

        } catch (Exception e) {
            Logger.debug("REIIntentService", "Something went wrong when encrypting the json");

            Crittercism.logHandledException(e);
        }

        // The provider deletes any earlier row for this order id first, so only the latest attempt
        // is kept.
        getContentResolver().insert(REIContentProvider.orderStatusUri, values);
    }

    private void deleteOrders() {
        try {
            // With a null selection the provider's order_status delete removes every row.
            int deletedRows = getContentResolver().delete(REIContentProvider.orderStatusUri, null, null);
            Logger.warning("REIIntentService", "%d rows deleted from order status table", deletedRows);
        } catch (IllegalArgumentException e) {
            Crittercism.logHandledException(e);
        }
    }

    /**
     * The wishlist id travels as a plain string extra, and onHandleIntent appends it to the item
     * URI.
     */
    public static Intent createDeleteBookmarkIntent(Context context, String wishlistId) {
        Intent intent = new Intent(context, REIIntentService.class);
        intent.setAction("com.valrivio.wishlistBookmarkDelete");
        intent.putExtra("wishlist_id", wishlistId);
        return intent;
    }

    /**
     * The five fields are packed into a Parcelable WishlistBookmark under the "bookmark" extra.
     */
    public static Intent createCreateBookmarkIntent(Context context, String firstName, String lastName, String wishlistId, String wishlistName, String location) {
        Intent intent = new Intent(context, REIIntentService.class);
        intent.setAction("com.valrivio.wishlistBookmarkCreate");
        intent.putExtra("bookmark", new WishlistBookmark(
                firstName,
                lastName,
                wishlistId,
                wishlistName,
                location
        ));

        return intent;
    }

    /**
     * Same extras as the create intent, but the service routes it to update, which targets the
     * bookmark's wishlist id.
     */
    public static Intent createUpdateBookmarkIntent(Context context, String firstName, String lastName, String wishlistId, String wishlistName, String location) {
        Intent intent = new Intent(context, REIIntentService.class);
        intent.setAction("com.valrivio.wishlistBookmarkUpdate");
        intent.putExtra("bookmark", new WishlistBookmark(
                firstName,
                lastName,
                wishlistId,
                wishlistName,
                location
        ));

        return intent;
    }

    /**
     * Uses the application instance as the Context, so callers need not supply one.
     */
    public static Intent createCheckoutSubmitIntent(Order order, ArrayList tenders, String cvv) {
        Intent intent = new Intent(REIApplication.getInstance(), REIIntentService.class);
        intent.setAction("com.valrivio.checkoutSubmit");
        intent.putExtra("order", order);
        intent.putExtra("tenders", tenders);
        intent.putExtra("cvv", cvv);
        return intent;
    }

    /**
     * Carries no extras, and the service deletes all order status rows.
     */
    public static Intent createDeleteOrdersIntent() {
        Intent intent = new Intent(REIApplication.getInstance(), REIIntentService.class);
        intent.setAction("com.valrivio.deleteOrders");
        return intent;
    }
}
