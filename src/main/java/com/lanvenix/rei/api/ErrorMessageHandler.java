/*
 * Callback that turns request outcomes into toast messages. Errors show one chosen string resource
 * and successes show another, and a value of 0 in either slot means stay silent. The static
 * showErrorMessage can also be called directly, and it falls back to the service error's own user
 * message when no resource is given.
 */
package com.lanvenix.rei.api;

import android.app.Application;
import android.widget.Toast;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.util.ToastUtils;

import org.apache.commons.lang3.StringUtils;

public class ErrorMessageHandler<Result> implements CancellableCallback<Result> {

    private final int errorMessageResId;
    private final int successMessageResId;

    public ErrorMessageHandler() {
        this(0, 0);
    }

    public ErrorMessageHandler(int errorMessageResId) {
        this(errorMessageResId, 0);
    }

    public ErrorMessageHandler(int errorMessageResId, int successMessageResId) {
        this.errorMessageResId = errorMessageResId;
        this.successMessageResId = successMessageResId;
    }

    /**
     * A null error shows the default message. Otherwise a nonzero resource ID takes precedence
     * over ReiServiceError.getUserMessage, and an empty or null message shows nothing.
     */
    public static void showErrorMessage(int messageResId, HttpError error) {
        if (error == null) {
            ToastUtils.showToastResource(R.string.defaultErrorMessage);
        } else {
            error.getCause();
            String message = null;
            if (messageResId != 0) {
                Application application = ReiApplication.getInstance();
                message = application.getString(messageResId);
            } else {
                message = ReiServiceError.getUserMessage(error);
            }
            if (StringUtils.isNotEmpty(message)) {
                Toast.makeText(ReiApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void handleNetworkRequestError(HttpError error) {
        // With the no-argument constructor the ID is 0, so errors produce no toast.
        if (errorMessageResId != 0) {
            showErrorMessage(errorMessageResId, error);
        }
    }

    @Override
    public void handleNetworkRequestSuccess(Result result) {
        if (successMessageResId != 0) {
            Toast.makeText(ReiApplication.getInstance(), successMessageResId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancel() {

    }
}
