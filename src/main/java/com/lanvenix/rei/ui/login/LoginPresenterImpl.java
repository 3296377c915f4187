/*
 * Runs a login as one RxJava chain and reports the outcome to a LoginView. A sensor-data payload
 * is fetched first and sent with the credentials. The returned Session becomes an
 * REIAccountAuthentication, which is published through REIAccountInfo and saved in lastResult. The
 * user account is then fetched, and on the main thread the view receives lastResult, followed by a
 * cart refresh. Failures are turned into an HttpError for the view, and release cancels pending
 * work and drops the view, which the success and error paths check before using it.
 */
package com.lanvenix.rei.ui.login;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.auth.Session;
import com.valrivio.mobile.model.user.UserAccount;
import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import rx.Observer;
import unnamed.SchedulerProvider;
import rx.Subscription;

@Instrumented
public class LoginPresenterImpl implements LoginPresenter {


    /**
     * Set to null by release; after that, the success and error paths return without calling it.
     */
    LoginView view;
    /**
     * The current login chain, replaced on each login call so that the earlier one can be removed
     * from the composite.
     */
    private Subscription loginSubscription;
    /**
     * Holds the login subscription; release clears it and sets it to null.
     */
    private CompositeSubscription subscriptions;
    /**
     * Written during the authentication step on the background scheduler and read later in onNext
     * on the main thread, so it carries the result of the attempt that just finished.
     */
    private LoginTaskResult lastResult;


    public LoginPresenterImpl(LoginView view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();
    }

    private Observable<REIAccountAuthentication> createAuthObservable(final Session session) {
        return Observable.create(emitter -> emitAuthentication(session, emitter));
    }

    private LoginTaskResult getLastResult() {
        return lastResult;
    }

    /**
     * Builds the authentication from the session's tokens, user id and employee flag. It makes
     * that the app-wide authentication, records it with the password-expired flag, then emits it
     * for the account fetch.
     */
    private void emitAuthentication(Session session, Observer emitter) {

        REIAccountAuthentication authentication = new REIAccountAuthentication(session.getUnsecureToken(),
                session.getSecureToken(), session.getRememberMeToken(), session.getUserId(),
                session.isUserEmployee(), false);
        REIAccountInfo.setAuthentication(authentication);

        storeLoginResult(authentication, session);

        emitter.onNext(authentication);
    }


    private Observable<REIAccountAuthentication> authenticate(final Session session) {
        return createAuthObservable(session);
    }

    /**
     * Maps a failure to an HttpError. For a ReiServiceException the checks run in a fixed order,
     * so an exception carrying both the captcha-required code and another code is classed as
     * captcha-required. Anything unmatched becomes DEFAULT_ERROR. The REIException built here
     * becomes the HttpError's cause, which is what LoginRequestCallback dispatches on; any other
     * throwable is kept as the cause unchanged.
     */
    private void handleLoginError(Throwable throwable) {
        if (view == null)
            return;
        HttpError httpError;
        if (throwable instanceof ReiServiceException) {
            ReiServiceException reiServiceException = (ReiServiceException) throwable;
            final int errorCode = reiServiceException.getReiErrorCode();
            ServiceErrorType errorType;
            String errorMessage = reiServiceException.getErrorMessage();
            if (reiServiceException.containsError(ServiceErrorType.ACCOUNT_LOGON_FAILED_CAPTCHA_REQUIRED.getErrorCode())) {
                errorType = ServiceErrorType.ACCOUNT_LOGON_FAILED_CAPTCHA_REQUIRED;
            } else
                if (reiServiceException.containsError(ServiceErrorType.ACCOUNT_LOGON_FAILED_CAPTCHA_INVALID.getErrorCode())) {
                errorType = ServiceErrorType.ACCOUNT_LOGON_FAILED_CAPTCHA_INVALID;
            } else if (reiServiceException.containsError(ServiceErrorType.LOGIN_ERROR_V2.getErrorCode())) {
                errorType = ServiceErrorType.LOGIN_ERROR_V2;
            } else if (reiServiceException.containsError(ServiceErrorType.LOGIN_ERROR_UNAUTHORIZED.getErrorCode())) {
                errorType = ServiceErrorType.LOGIN_ERROR_UNAUTHORIZED;
                // The unauthorized case replaces the server message with a localized string.
                errorMessage = ReiApplication.getInstance().getApplicationContext().getString(R.string.user_is_not_authorized);
            } else {
                errorType = ServiceErrorType.DEFAULT_ERROR;
            }

            REIException reiException = new REIException(errorType, errorCode, errorMessage, "", "");
            httpError = new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS, errorMessage, reiException);

        } else {
            httpError = new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS,
                    throwable.getMessage(), throwable);
        }
        view.onLoginError(httpError);
    }

    /**
     * The cart is refreshed only after the view has been told of success, and not at all once the
     * presenter is released.
     */
    private void notifyLoginSuccess(LoginTaskResult loginTaskResult) {
        if (view != null) {
            view.onLoginSuccess(loginTaskResult);
            refreshCart();
        }
    }

    private void storeLoginResult(REIAccountAuthentication authentication, Session session) {
        lastResult = new LoginTaskResult(authentication, session.isPasswordExpired());
    }

    private void refreshCart() {
        ApiServices.getCartService().getCart().subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cart -> CartManager.getInstance().setCart(cart), throwable ->
                        ToastUtils.showShortToast(throwable.getMessage()
                        )
                );
    }

    @Override
    public void login(String username, String password, String captchaToken) {


        // Removing the earlier subscription from the composite also unsubscribes it, so only the
        // newest attempt can reach the view.
        subscriptions.remove(loginSubscription);


        // The steps run in order on the background scheduler: sensor payload, login call,
        // authentication, account fetch. Results and errors arrive on the main thread. The user
        // service takes the password and captcha token before the username.
        loginSubscription = SensorDataManager.getInstance().sensorDataObservable()
                .flatMap(sensorDataPayload -> ApiServices.getUserService()
                        .login(sensorDataPayload, password, captchaToken, username))
                .flatMap(this::authenticate)
                .flatMap(authentication -> AccountResourceManager.getInstance().fetchUserAccount(authentication.getUserId()))
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<UserAccount>() {
                    @Override
                    public void onNext(UserAccount userAccount) {
                        // The fetched account is not passed on; the view gets the result stored by
                        // the authentication step.
                        notifyLoginSuccess(getLastResult());
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleLoginError(e);
                    }
                });
        subscriptions.add(loginSubscription);
    }

    @Override
    public void release() {
        // The null check makes a second release call harmless.
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
        view = null;
    }
}
