/*
 * Sends a new credit card for a given user and sequence number to the cartCreditCardAdd endpoint,
 * and reports the outcome to a CreditCardAddListener. The card fields come from the ApiRequestTask
 * base. performRequest, given a card type, builds a form-parameter request, runs it and keeps any
 * parsed service error in the error field. handleResult then reads that field and either builds a
 * CreditCard for onCardAdded or passes the error on. performRequest must therefore complete before
 * handleResult runs.
 */
package com.lanvenix.rei.api;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.checkout.CreditCard;
import com.lanvenix.rei.model.checkout.CreditCardType;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.HttpUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BodyConverter;
import unnamed.HttpRequest;
import unnamed.Payload;
import unnamed.LoaderFactory;
import unnamed.AltLoaderFactory;
import unnamed.UrlBuilder;

public class AddCreditCardRequest extends ApiRequestTask<Payload> {

    /**
     * Receives either the added card together with the check code that was entered, or an
     * HttpError.
     */
    public interface CreditCardAddListener {

        void onCardAdded(CreditCard card, String cvv);

        void handleNetworkRequestError(HttpError error);
    }

    private final long userId;
    private final int sequenceId;
    /**
     * May be null, in which case onError and handleResult return without reporting anything.
     */
    private final CreditCardAddListener listener;
    private final boolean useAltService;
    private final CreditCardType cardType;
    private HttpRequest<Payload> request;
    /**
     * Written by performRequest after execute returns and read by handleResult; null there means
     * the add succeeded.
     */
    private HttpError error;

    /**
     * Delegates with a null card type, so getMaskedCardType returns null for requests built this
     * way.
     */
    public AddCreditCardRequest(CreditCardAddListener listener, String cardholderFirstName, String cardholderLastName,
                                String cardNumber, String expMonth, String expYear, String cardCheckCode, int sequenceId,
                                long userId, boolean useAltService) {
        this(listener, cardholderFirstName, cardholderLastName, null, cardNumber, expMonth, expYear, cardCheckCode,
                sequenceId, userId, useAltService);
    }

    public AddCreditCardRequest(CreditCardAddListener listener, String cardholderFirstName, String cardholderLastName,
                                CreditCardType cardType, String cardNumber, String expMonth,
                                String expYear, String cardCheckCode, int sequenceId,
                                long userId, boolean useAltService) {
        super(cardholderFirstName, cardholderLastName, cardNumber, expMonth, expYear, cardCheckCode);
        this.listener = listener;
        this.sequenceId = sequenceId;
        this.userId = userId;
        this.useAltService = useAltService;
        this.cardType = cardType;
    }

    /**
     * The card is sent as name/value form parameters, and the check code is not among them. Status
     * 200, 201 and 204 all count as success.
     */
    private HttpRequest<Payload> buildAddCardRequest(CreditCardType creditCardType) {
        ReiApplication app = ReiApplication.getInstance();
        String url = buildAddCardUrl(userId, sequenceId);
        HttpRequest request;
        if (useAltService) {
            request = LoaderFactory.getInstance().createLoader(app, url, BodyConverter.INSTANCE);
        } else {
            request = AltLoaderFactory.getInstance().createLoader(app, url, BodyConverter.INSTANCE);
        }
        SensorDataManager.getInstance().addRequestedWithHeader(request);
        HttpUtils.prepareRequest(request, "cartCreditCardAdd");
        request.setSuccessCodes(new int[] {HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED,
                HttpURLConnection.HTTP_NO_CONTENT});
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cc_name", getCardholderName()));
        params.add(new BasicNameValuePair("cc_type", creditCardType.getServiceName()));
        params.add(new BasicNameValuePair("cc", cardNumber));
        params.add(new BasicNameValuePair("cc_exp_month", expMonth));
        params.add(new BasicNameValuePair("cc_exp_year", expYear));
        request.setParams(params);
        return request;
    }

    /**
     * Passes userId and sequenceId to UrlBuilder as decimal strings for the cartCreditCardAdd
     * endpoint.
     */
    private static String buildAddCardUrl(long userId, int sequenceId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("sequenceId", String.valueOf(sequenceId));
        return UrlBuilder.getUrl("cartCreditCardAdd", params);
    }

    /**
     * Joins the names with one space, so "Ann" and "Lee" give "Ann Lee"; a null part is formatted
     * as the text null.
     */
    private String getCardholderName() {
        return String.format("%s %s", firstName, lastName);
    }

    @Override
    protected CreditCardType getMaskedCardType() {
        // Returns a type only when the main service is used, the stored number is masked and a
        // type was given. For example, useAltService false, a masked number and a given type yield
        // that type; any other combination yields null.
        return useAltService || !CreditCard.isNumberMasked(cardNumber) ? null : cardType;
    }

    @Override
    protected void onError(HttpError error) {
        if (listener == null) {
            return;
        }
        // The passed HttpError is not forwarded; the listener receives a ReiServiceError that
        // wraps a single REIException instead.
        REIException exception = new REIException("Card number is invalid");
        List<REIException> exceptionList = new ArrayList<REIException>();
        exceptionList.add(exception);
        ReiServiceError cause = new ReiServiceError("", exceptionList, null);
        listener.handleNetworkRequestError(cause);
    }



    @Override
    protected Payload performRequest(CreditCardType cardType) {
        // Keeps the built request in the field as well as in the local variable.
        HttpRequest newRequest = request = buildAddCardRequest(cardType);
        // This local shadows the listener field; it is the parser that collects the service error
        // read by getError after execute.
        ApiErrorParser listener = new ApiErrorParser<>();
        newRequest.setListener(listener);
        // execute returns the converted body, so error is set before this method returns.
        Payload response = request.execute();
        error = getError(request, listener);
        return response;
    }

    @Override
    protected void handleResult(Payload response) {
        if (listener == null) {
            return;
        }
        if (error == null) {
            // On success the card is built from the submitted fields, not from the response body.
            final CreditCard card =
                    new CreditCard(cardNumber, expMonth, expYear, sequenceId, getCardType(), "", true);
            listener.onCardAdded(card, this.cvv);
        } else {
            listener.handleNetworkRequestError(error);
        }
    }
}
