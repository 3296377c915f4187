package com.lanvenix.rei.api;

import android.os.AsyncTask;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.model.checkout.CreditCardType;

import unnamed.HttpRequest;

/**
 * Background task for a credit card the user entered: holds the card fields, works out the card
 * type, runs {@link #performRequest} off the main thread and hands the outcome to
 * {@link #handleResult} on the main thread. By default a task without a request succeeds at once
 * ({@link #onRequestSuccess}); a task that fails reports {@link #onRequestError}.
 */
public abstract class ApiRequestTask<Result> extends AsyncTask<Void, Void, Result> {
    protected final String firstName;
    protected final String lastName;
    protected final String cardNumber;
    protected final String expMonth;
    protected final String expYear;
    protected final String cvv;

    private HttpError taskError;

    protected ApiRequestTask(String firstName, String lastName, String cardNumber, String expMonth,
                             String expYear, String cvv) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.cardNumber = cardNumber;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvv = cvv;
    }

    /** The type to use when the number is masked (a saved card); null when it must be guessed. */
    protected CreditCardType getMaskedCardType() {
        return null;
    }

    /** The card's type: the masked card's own type, or the one guessed from the number. */
    protected CreditCardType getCardType() {
        CreditCardType masked = getMaskedCardType();
        if (masked != null) {
            return masked;
        }
        return cardNumber == null ? null : CreditCardType.guessType(cardNumber);
    }

    /** Runs the request in the background. The default has no request and gives null. */
    protected Result performRequest(CreditCardType cardType) {
        return null;
    }

    /** The error of a finished request: the parsed error body, else the request's own error. */
    protected HttpError getError(HttpRequest<?> request, ApiErrorParser<?> parser) {
        if (parser != null && parser.getError() != null) {
            return parser.getError();
        }
        return request != null ? request.getError() : null;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        try {
            return performRequest(getCardType());
        } catch (RuntimeException e) {
            taskError = new HttpError(com.lanvenix.http.HttpErrorCode.USER_DEFINED, e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (taskError != null) {
            onError(taskError);
        } else {
            handleResult(result);
        }
    }

    /** The default outcome: success unless the task recorded an error. */
    protected void handleResult(Result result) {
        onRequestSuccess(result);
    }

    /** A failure while running the task. */
    protected void onError(HttpError error) {
        onRequestError(error);
    }

    protected void onRequestSuccess(Result result) {
    }

    protected void onRequestError(HttpError error) {
    }
}
