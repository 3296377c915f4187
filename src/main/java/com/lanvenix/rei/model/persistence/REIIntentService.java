/*
 * Runs queued background work for wishlist bookmarks and order submission, and reports order
 * outcomes by writing status rows to the app's content provider. Callers build an intent with one
 * of the static factories, which set an action and extras, then pass it to enqueueWork.
 * onHandleWork reads the action and either changes bookmark rows directly or calls one of the
 * submit or delete helpers. Each submit helper writes a row holding the order id plus either the
 * encrypted response JSON or an error message. The factories and the dispatcher share the private
 * action and key constants, so both sides must change together.
 */
package com.lanvenix.rei.model.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.service.checkout.OrderSubmitService;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ReiServiceError;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.api.SubmitOrderRequest;
import com.lanvenix.rei.model.WishlistBookmark;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.checkout.Tender;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.AppPrefs;
import com.lanvenix.rei.util.ErrorParsing;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.REIException;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.BaseLoader;
import unnamed.CryptoUtils;
import rx.Observable;
import unnamed.SchedulerProvider;

@Instrumented
public class REIIntentService extends JobIntentService {
    /** Unique id for the job */
    public static final int JOB_ID = 1;

    private static final String LOG_TAG = "REIIntentService";

    /**
     * Each action string is set by one factory and matched with equals in onHandleWork; an intent
     * whose action matches none of these constants is dropped without any work.
     */
    private static final String INTENT_ACTION_CREATE_BOOKMARK_WISHLIST =
        "com.valrivio.wishlistBookmarkCreate";

    private static final String INTENT_ACTION_UPDATE_BOOKMARK_WISHLIST =
        "com.valrivio.wishlistBookmarkUpdate";

    private static final String INTENT_ACTION_DELETE_WISHLIST_BOOKMARK =
        "com.valrivio.wishlistBookmarkDelete";

    /**
     * The legacy action carries the older Order model with tenders and a CVV; the current action
     * carries the newer Order model with a CreditCardResult.
     */
    private static final String INTENT_ACTION_LEGACY_SUBMIT_ORDER = "com.valrivio.checkoutSubmit";
    private static final String INTENT_ACTION_SUBMIT_ORDER = "com.valrivio.checkoutOrderSubmit";

    /**
     * Extra keys read only by submitOrder.
     */
    private static final String INTENT_KEY_CREDIT_CARD = "INTENT_KEY_CREDIT_CARD";
    private static final String INTENT_KEY_ORDER = "INTENT_KEY_ORDER";

    /**
     * Extra keys read only by legacySubmitOrder.
     */
    private static final String INTENT_KEY_LEGACY_ORDER = "order";
    private static final String INTENT_KEY_TENDERS = "tenders";
    private static final String INTENT_KEY_ORDER_CVV = "cvv";

    /**
     * The first action clears the legacy order status rows and the second clears the newer
     * checkout status rows.
     */
    private static final String INTENT_ACTION_DELETE_ORDERS = "com.valrivio.legacyDeleteOrders";
    private static final String INTENT_ACTION_DELETE_CHECKOUT_ORDERS = "com.valrivio.deleteOrders";

    /**
     * The wishlist id extra is used only by the delete action; the bookmark parcel is used by
     * create and update.
     */
    private static final String INTENT_KEY_WISHLIST_ID = "wishlist_id";
    private static final String INTENT_KEY_BOOKMARK = "bookmark";

    /**
     * Issues a delete on the checkout status URI with no selection or arguments; any exception is
     * swallowed, so a failed delete never ends the job with an error.
     */
    private void deleteOrders() {
        try {
            // Delete existing entry if it exists!
            getContentResolver().delete(REIContentProvider.CHECKOUT_STATUS_ID_URI, null, null);
        } catch (Exception e) {
            // Not much we can do.
        }
    }

    /**
     * Same as deleteOrders, but for the URI that legacySubmitOrder writes to.
     */
    private void legacyDeleteOrders() {
        try {
            // Delete existing entry if it exists!
            getContentResolver().delete(REIContentProvider.ORDER_STATUS_ID_URI, null, null);
        } catch (Exception e) {
            // Not much we can do.
        }
    }

    /**
     * Runs the submission synchronously and then always inserts exactly one status row. Blocking
     * is acceptable here because onHandleWork runs on a background thread.
     */
    private void legacySubmitOrder(Intent intent) {
        Order order = intent.getParcelableExtra(INTENT_KEY_LEGACY_ORDER);
        ArrayList<Tender> tenders = intent.getParcelableArrayListExtra(INTENT_KEY_TENDERS);
        String cvv = intent.getStringExtra(INTENT_KEY_ORDER_CVV);

        BaseLoader request = new SubmitOrderRequest(order, tenders, cvv);
        String orderJson = null;
        // A successful call leaves these defaults unchanged, so a success row has error_code 0 and
        // an empty error_msg.
        int errorCode = 0;
        String errorMessage = "";
        try {
            // Starts the loader as an async task and blocks on get() until it yields the response
            // JSON; a null result is treated as a failed submission.
            orderJson = (String) AsyncTaskInstrumentation.execute(request, new Void[0]).get();
            if (orderJson == null) {
                HttpError httpError = request.getHttpError();
                // With no recorded HttpError there is no detail to show, so a generic message asks
                // the user to check their order history.
                if (null == httpError) {
                    errorMessage = "We're sorry, something went wrong. Please check your order history to make sure your order went through.";
                } else {
                    errorMessage = ReiServiceError.getUserMessage(httpError);
                    Throwable cause = httpError.getCause();
                    // Only an REIException cause supplies an error code; any other cause keeps
                    // code 0 but still gets the parsed user message.
                    if (cause instanceof REIException) {
                        errorCode = ((REIException) cause).getErrorType().getErrorCode();
                    }
                }
            }
        } catch (Exception e) {
            // Covers exceptions from execute or get, such as interruption. orderJson stays null
            // and the row gets a retry message.
            errorMessage = "Error submitting order. Please try again.";
        }

        ContentValues values = new ContentValues();
        values.put("order_id", order.getOrderId());
        values.put("error_msg", errorMessage);
        values.put("error_code", errorCode);

        // The JSON is encrypted with the order id as input. If encryption throws, order_json is
        // simply left out of the row, so unencrypted JSON is never stored.
        try {
            // encrypt order json
            String encryptedOrder = CryptoUtils.encrypt(order.getOrderId(), orderJson);
            values.put("order_json", encryptedOrder);
        } catch (Exception e) {
            // just don't store the unencrypted...
        }

        getContentResolver().insert(REIContentProvider.ORDER_STATUS_ID_URI, values);
    }

    /**
     * Builds an Rx pipeline that first obtains sensor data and then submits the order; the
     * subscriber callbacks write the outcome row asynchronously after this method returns.
     */
    private void submitOrder(Intent intent) {
        final com.valrivio.mobile.model.checkout.Order order =
            (com.valrivio.mobile.model.checkout.Order) intent
                .getParcelableExtra(INTENT_KEY_ORDER);
        final CreditCardResult creditCard =
            (CreditCardResult) intent.getParcelableExtra(INTENT_KEY_CREDIT_CARD);

        final ContentValues values = new ContentValues();

        Observable<com.valrivio.mobile.model.checkout.Order> orderRequest;
        // Card details are sent only when no tender on the order has an email, a card is present
        // and the balance is positive. For example, an order with a balance of 0 takes the plain
        // branch even if a card was passed.
        if (!OrderUtils.hasTenderWithEmail(order) && null != creditCard
            && order.getBalance() > 0) {
            // A card with a sequence id is sent by reference: the number is omitted, the type is
            // CREDITCARD_REPOSITORY and the sequence id is set. Without a sequence id the full
            // number is sent as type CREDITCARD and the sequence id is null.
            final boolean hasSequenceNumber = null != creditCard.getSequenceId();
            OrderSubmitService.CreditCardRequest.CreditCardRequestBuilder builder = new OrderSubmitService.CreditCardRequest.CreditCardRequestBuilder();
            builder.setNumber(hasSequenceNumber ? null : creditCard.getNumber());
            builder.setPin(creditCard.getSecurityCode());
            builder.setExpiration(creditCard.getMonth() + creditCard.getYear());
            builder.setType(hasSequenceNumber ? CheckoutTender.CheckoutTenderType.CREDITCARD_REPOSITORY
                : CheckoutTender.CheckoutTenderType.CREDITCARD);
            builder.setUpdateSavedTender(creditCard.isSaveCard());
            builder.setSequenceId(hasSequenceNumber ? creditCard.getSequenceId()
                : null);

            final OrderSubmitService.CreditCardRequest ccRequest = builder.build();

            // flatMap turns each sensor-data emission into a submission that uses the order's
            // checksum and id.
            orderRequest = SensorDataManager
                .getInstance()
                .sensorDataObservable()
                .flatMap(sensorData -> ApiServices.getOrderSubmitService()
                    .submitOrder(sensorData, order.getChecksum(), order.getOrderId(), ccRequest))
                .doOnNext(order1 -> {
                    // After a submission emits, the card is passed to AndroidUtil.saveCreditCard,
                    // but only for a card that has a sequence id.
                    if (hasSequenceNumber) {
                        AndroidUtil.saveCreditCard(creditCard);
                    }
                });
        } else {
            // With no card fields attached, the request carries only sensor data, checksum and
            // order id.
            orderRequest = SensorDataManager
                .getInstance()
                .sensorDataObservable()
                .flatMap(sensorData -> ApiServices.getOrderSubmitService()
                    .submitOrderRequest(sensorData, order.getChecksum(), order.getOrderId()));
        }

        // The order id is put in before subscribing, so the rows written by both onNext and
        // onError carry it; the captured values object collects the rest.
        values.put("checkout_order_id", order.getOrderId());
        // The network work runs on the io scheduler, and both callbacks, including their provider
        // inserts, run on the Android main thread.
        orderRequest.subscribeOn(SchedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultObserver<com.valrivio.mobile.model.checkout.Order>() {
                @Override
                public void onNext(com.valrivio.mobile.model.checkout.Order response) {
                    // Steps run in order: serialize, encrypt, store, clear cart, clear guest
                    // email. An exception at any step skips the steps after it, so the cart and
                    // guest email are cleared only when the encrypted JSON was stored.
                    try {
                        Gson gson = ReiApplication.getGson();
                        // Either branch serializes the response as the checkout Order type using
                        // the application's Gson instance.
                        String orderJson = !(gson instanceof Gson)
                            ? gson.toJson(response, com.valrivio.mobile.model.checkout.Order.class)
                            : GsonInstrumentation.toJson(gson, response,
                                com.valrivio.mobile.model.checkout.Order.class);
                        String encryptedOrderJson = CryptoUtils.encrypt(order.getOrderId(),
                            orderJson);
                        values.put("checkout_order_json", encryptedOrderJson);
                        CartManager.getInstance().clearCart();
                        AppPrefs.clearGuestEmail();
                    } catch (Exception e) {
                        // just don't store the unencrypted...
                    }
                    // Sits outside the try, so a success row is written even when serialization or
                    // encryption failed; in that case it holds only the order id.
                    getContentResolver().insert(REIContentProvider.CHECKOUT_STATUS_ID_URI, values);
                }

                @Override
                public void onError(Throwable e) {
                    // Derives a user-facing message from the throwable, using the
                    // checkout_submit_error string resource when no better message can be parsed.
                    String errorMessage = ErrorParsing
                        .getErrorMessageWithFallback(e, getResources()
                            .getString(R.string.checkout_submit_error), getApplicationContext());

                    values.put("checkout_error_msg", errorMessage);
                    getContentResolver().insert(REIContentProvider.CHECKOUT_STATUS_ID_URI, values);
                }
            });
    }

    /**
     * Packs the five fields into a WishlistBookmark parcel, which onHandleWork converts to content
     * values for an insert.
     */
    public static Intent getIntentCreateWishlistBookmark(
        Context context, String firstName,
        String lastName, String location,
        String wishlistId, String wishlistName) {
        final Intent intent = new Intent(context, REIIntentService.class);
        intent.setAction(INTENT_ACTION_CREATE_BOOKMARK_WISHLIST);
        intent.putExtra(INTENT_KEY_BOOKMARK,
            new WishlistBookmark(firstName,
                lastName,
                location,
                wishlistId,
                wishlistName));
        return intent;
    }

    /**
     * Carries the same payload as the create factory; only the action differs, and onHandleWork
     * uses the bookmark's external wishlist id to address the existing row.
     */
    public static Intent getIntentUpdateWishlistBookmark(
        Context context, String firstName,
        String lastName, String location,
        String wishlistId, String wishlistName) {
        final Intent intent = new Intent(context, REIIntentService.class);
        intent.setAction(INTENT_ACTION_UPDATE_BOOKMARK_WISHLIST);
        intent.putExtra(INTENT_KEY_BOOKMARK,
            new WishlistBookmark(firstName,
                lastName,
                location,
                wishlistId,
                wishlistName));
        return intent;
    }

    /**
     * Only the id string is sent, since a delete needs nothing beyond the row's URI.
     */
    public static Intent getIntentRemoveBookmark(Context context, String bookmarkWishlistId) {
        final Intent intent = new Intent(context, REIIntentService.class);
        intent.setAction(INTENT_ACTION_DELETE_WISHLIST_BOOKMARK);
        intent.putExtra(INTENT_KEY_WISHLIST_ID, bookmarkWishlistId);
        return intent;
    }


    /**
     * Uses the application instance as the context, so callers need no Context of their own.
     */
    public static Intent getIntentLegacySubmitOrder(
        Order order,
        ArrayList<Tender> tenders,
        String cvv) {
        final Intent intent = new Intent(ReiApplication.getInstance(), REIIntentService.class);
        intent.setAction(INTENT_ACTION_LEGACY_SUBMIT_ORDER);
        intent.putExtra(INTENT_KEY_LEGACY_ORDER, order);
        intent.putExtra(INTENT_KEY_TENDERS, tenders);
        intent.putExtra(INTENT_KEY_ORDER_CVV, cvv);
        return intent;
    }

    public static Intent getIntentSubmitOrder(final com.valrivio.mobile.model.checkout.Order order,
        final CreditCardResult creditCard) {
        final Intent intent = new Intent(ReiApplication.getInstance(), REIIntentService.class);
        intent.setAction(INTENT_ACTION_SUBMIT_ORDER);
        intent.putExtra(INTENT_KEY_ORDER, order);
        intent.putExtra(INTENT_KEY_CREDIT_CARD, creditCard);
        return intent;
    }

    /**
     * Carries no extras; the action alone selects the legacy delete.
     */
    public static Intent getIntentDeleteLegacyOrders() {
        final Intent intent = new Intent(ReiApplication.getInstance(), REIIntentService.class);
        intent.setAction(INTENT_ACTION_DELETE_ORDERS);
        return intent;
    }

    public static Intent getIntentDeleteOrders() {
        final Intent intent = new Intent(ReiApplication.getInstance(), REIIntentService.class);
        intent.setAction(INTENT_ACTION_DELETE_CHECKOUT_ORDERS);
        return intent;
    }

    /**
     * Entry point for callers: intents built by the factories above must go through here to run.
     */
    public static void enqueueWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, REIIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // A null intent is ignored instead of dispatched.
        if (null == intent) {
            return;
        }

        final String action = intent.getAction();
        if (INTENT_ACTION_CREATE_BOOKMARK_WISHLIST.equals(action)) {
            WishlistBookmark bookmark = intent
                .getParcelableExtra(INTENT_KEY_BOOKMARK);
            getContentResolver().insert(REIContentProvider.WISHLIST_BOOKMARK_URI,
                bookmark.getContentValues());
        } else if (INTENT_ACTION_UPDATE_BOOKMARK_WISHLIST.equals(action)) {
            WishlistBookmark bookmark = intent
                .getParcelableExtra(INTENT_KEY_BOOKMARK);
            // Builds the item URI by appending the external wishlist id to the base URI string,
            // for example base followed by abc for the id abc.
            final Uri wishlistBookmarkUri = Uri
                .parse(REIContentProvider.WISHLIST_BOOKMARK_ID_URI_BASE +
                    bookmark.getWishlistExternalId());
            getContentResolver().update(wishlistBookmarkUri,
                bookmark.getContentValues(), null, null);
        } else if (INTENT_ACTION_DELETE_WISHLIST_BOOKMARK.equals(action)) {
            // Uses the same base-plus-id URI scheme as update, with the id taken from the string
            // extra.
            String bookmarkWishlistId = intent.getStringExtra(INTENT_KEY_WISHLIST_ID);
            final Uri wishlistBookmarkUri = Uri
                .parse(
                    REIContentProvider.WISHLIST_BOOKMARK_ID_URI_BASE + bookmarkWishlistId);
            getContentResolver().delete(wishlistBookmarkUri, null, null);
        } else if (INTENT_ACTION_LEGACY_SUBMIT_ORDER.equals(action)) {
            legacySubmitOrder(intent);
        } else if (INTENT_ACTION_SUBMIT_ORDER.equals(action)) {
            submitOrder(intent);
        } else if (INTENT_ACTION_DELETE_ORDERS.equals(action)) {
            legacyDeleteOrders();
        } else if (INTENT_ACTION_DELETE_CHECKOUT_ORDERS.equals(action)) {
            deleteOrders();
        }
    }
}
