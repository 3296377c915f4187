/*
 * Turns service failures whose cause is an REIException into app-wide EventBus events.
 * handleServiceError tests the predicates in a fixed order, posts one event for the first match
 * and returns true. It returns false, posting nothing, when none match. Each predicate returns
 * false for a null error or a cause of another type. Two of them, the order timestamp and order id
 * checks, also record an analytics event whenever they match. createInvalidSessionDialog
 * separately builds the invalid-session alert.
 */
package com.lanvenix.rei.util;

import androidx.fragment.app.DialogFragment;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.BuyMembershipNotAllowedEvent;
import com.lanvenix.rei.event.EmptyCartInCartEvent;
import com.lanvenix.rei.event.EmptyCartMembershipRemovedEvent;
import com.lanvenix.rei.event.EmptyCartOutsideCartEvent;
import com.lanvenix.rei.event.OrderIdMismatchEvent;
import com.lanvenix.rei.event.OrderTimestampMismatchEvent;
import com.lanvenix.rei.event.PaymentErrorEvent;
import com.lanvenix.rei.event.QuantityUnavailableEvent;
import com.lanvenix.rei.event.SessionExpiredEvent;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;

import org.greenrobot.eventbus.EventBus;

public class ServiceErrorHandler {

    /**
     * The dialog carries the caller's request code along with the fixed session-invalid title and
     * message.
     */
    public static DialogFragment createInvalidSessionDialog(int requestCode) {

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(
                R.string.error_session_invalid_message);
        builder.setTitleId(R.string.error_session_invalid_title);
        builder.setRequestCode(requestCode);

        return builder.build();
    }

    /*
     * handle common service call errors
     *
     * return true if the error has been handled
     */

    public static boolean handleServiceError(HttpError httpError, boolean isCartFragment) {

        // The order of the checks matters: the first match wins. Example: an invalid-session error
        // posts only SessionExpiredEvent. The analytics in the mismatch predicates are recorded
        // only when every earlier check failed.
        EventBus eventBus = ReiApplication.getAppState();
        // Session Expired
        if (REIException.isInvalidSession(httpError)) {
            eventBus.post(new SessionExpiredEvent());
            return true;
        }

        // Order "timestamp" mismatch
        if (isOrderTimestampMismatch(httpError)) {
            eventBus.post(new OrderTimestampMismatchEvent());
            return true;
        }


        // Order "id" mismatch
        if (isOrderIdMismatch(httpError)) {
            eventBus.post(new OrderIdMismatchEvent());
            return true;
        }

        // Quantity Unavailable
        if (isQuantityUnavailable(httpError)) {
            eventBus.post(new QuantityUnavailableEvent());
            return true;
        }

        if(isBuyMembershipNotAllowed(httpError)){
            eventBus.post(new BuyMembershipNotAllowedEvent());
            return true;
        }

        // Empty Cart
        if (isEmptyCart(httpError)) {

            // The cast holds because isEmptyCart returns true only after confirming that the cause
            // is an REIException.
            REIException reIException = (REIException)httpError.getCause();

            // This message picks the membership-removed event whatever isCartFragment says.
            // Putting the constant first also handles a null message.
            if("EMPTY_CART_MEMBERSHIP_REMOVED".equals(reIException.getMessage())){
                eventBus.post(new EmptyCartMembershipRemovedEvent());
            }else {
                if (isCartFragment) {
                    eventBus.post(new EmptyCartInCartEvent());
                } else {
                    eventBus.post(new EmptyCartOutsideCartEvent());
                }
            }
            return true;
        }

        // Pp
        if (isPaymentError(httpError)) {
            eventBus.post(new PaymentErrorEvent());
            return true;
        }

        return false;
    }

    /**
     * Every true result records one analytics event, including calls made from handleServiceError.
     */
    public static boolean isOrderTimestampMismatch(HttpError httpError) {
        if (httpError!=null && ( httpError.getCause() instanceof REIException)) {
            REIException reiException = (REIException) httpError.getCause();

            if (reiException.getErrorType() == ServiceErrorType.ORDER_TIMESTAMP_MISMATCH) {
                AnalyticsTracker.trackFormatted("error_order checksum mismatch");
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the mismatch checks, this check records no analytics.
     */
    public static boolean isEmptyCart(HttpError httpError) {
        if (httpError!=null && ( httpError.getCause() instanceof REIException)) {
            REIException reiException = (REIException) httpError.getCause();

            if (reiException.getErrorType() == ServiceErrorType.EMPTY_CART) {
                return true;
            }
        }

        return false;

    }


    public static boolean isOrderIdMismatch(HttpError httpError) {
        if (httpError!=null && ( httpError.getCause() instanceof REIException)) {
            REIException reiException = (REIException) httpError.getCause();

            if (reiException.getErrorType() == ServiceErrorType.ORDER_ID_MISMATCH) {
                AnalyticsTracker.trackFormatted("error_order id mismatch");
                return true;
            }
        }
        return false;
    }

    /**
     * Matches any of the four PP error types.
     */
    public static boolean isPaymentError(HttpError httpError) {
        if (httpError!=null && ( httpError.getCause() instanceof REIException)) {
            REIException reiException = (REIException) httpError.getCause();

            ServiceErrorType errorType = reiException.getErrorType();

            if (errorType == ServiceErrorType.PP_INVALID_REQUEST
                    || errorType == ServiceErrorType.APPLY_PP_FAILED
                    || errorType == ServiceErrorType.PP_SERVICE_UNAVAILABLE
                    || errorType == ServiceErrorType.PP_INVALID_TOKEN_REQUEST) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same cause check as the others, with no analytics.
     */
    public static boolean isQuantityUnavailable(HttpError httpError) {

        boolean quantityUnavailable = false;
        if (httpError!=null && ( httpError.getCause() instanceof REIException)) {
            REIException reiException = (REIException) httpError.getCause();

            quantityUnavailable =reiException.getErrorType() == ServiceErrorType.QUANTITY_UNAVAILABLE;
        }
        return quantityUnavailable;

    }

    public static boolean isBuyMembershipNotAllowed(HttpError httpError) {
        boolean buyMemberShipErrorType = false;
        if (httpError!=null && ( httpError.getCause() instanceof REIException)) {
            REIException reiException = (REIException) httpError.getCause();

            buyMemberShipErrorType =reiException.getErrorType() == ServiceErrorType.BUY_MEMBERSHIP_NOT_ALLOWED;
        }
        return buyMemberShipErrorType;

    }
}
