/*
 * Receives the result of a login: the task result on success, or an HttpError on failure.
 */
package com.lanvenix.rei.ui.login;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.api.LoginTaskResult;

public interface LoginView {

    void onLoginSuccess(LoginTaskResult loginTaskResult);

    void onLoginError(HttpError httpError);

}
