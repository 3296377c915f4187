/*
 * Implements AuthenticationApi over a ShopApi client built as a DefaultReiRepository. login builds
 * credentials from its arguments plus the tokens already held in REIAccountInfo. It then
 * authenticates, maps the client result with MappingUtil and stores it back. loginWithCredentials
 * first takes sensor data and creates the user. It then turns the response tokens into a
 * LoginTaskResult and stores account and email. The network calls are made inside flatMap steps,
 * so they start only when an item flows. The static writes happen in doOnNext on the thread that
 * delivers the item.
 */
package unnamed;

import rx.Observable;

import rx.Observable;

import com.valrivio.domain.rei.object.CreateUserRequestObject;
import com.valrivio.domain.util.MappingUtil;
import com.valrivio.mobile.model.user.createuser.Tokens;
import com.valrivio.mobile.model.user.createuser.UserCreatedResponseEntity;
import com.valrivio.mobile.model.user.AccountAuthentication;
import com.valrivio.mobile.model.user.forgotpassword.ForgotPasswordRequest;
import com.valrivio.mobile.model.user.forgotpassword.ForgotPasswordResponse;
import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.model.REIAccountInfo;

/**
 * Wraps account API calls in Observable chains and writes the results into REIAccountInfo's static
 * state.
 */
public class UserAccountRepository implements AuthenticationApi {

    /**
     * Client for the account endpoints. It is package-private and set in the constructor.
     */
    ShopApi api;

    public UserAccountRepository() {
        this.api = new DefaultReiRepository();
    }

    /**
     * Order: the stored authentication is reset to null and then replaced with the login result's,
     * the email is stored, and AirshipTagSync runs after both are in place.
     */
    private void storeAccount(String email, LoginTaskResult loginResult) {
        REIAccountInfo.setAuthentication(null);
        REIAccountInfo.setAuthentication(loginResult.getAccountAuthentication());
        REIAccountInfo.setEmail(email);
        com.lanvenix.rei.api.AirshipTagSync.syncAirshipTag();
    }

    /**
     * Any exception while reading tokens or the user, such as a null field, becomes an error
     * Observable instead of being thrown.
     */
    private Observable<LoginTaskResult> convertToLoginTaskResult(UserCreatedResponseEntity response) {
        try {
            // Tokens supply both token strings, the employee flag and the password-expired flag.
            Tokens tokens = response.getTokens();
            String unsecureToken = tokens.getUnsecureToken();
            String secureToken = tokens.getSecureToken();

            // The account is built from the two tokens, the user's id and the employee flag. The
            // third argument is null and the last is false.
            REIAccountAuthentication account = new REIAccountAuthentication(
                    unsecureToken,
                    secureToken,
                    null,
                    response.getUser().getId(),
                    tokens.isIsUserEmployee(), false);

            // The expired flag becomes the result's password-change-required flag. For example, an
            // expired password gives a LoginTaskResult with true.
            boolean passwordChangeRequired = tokens.isPasswordExpired();
            return Observable.just(new LoginTaskResult(account, passwordChangeRequired));
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    private Observable<AccountCredentials> createAuthenticationObservable(String email, String password, String locale) {
        // The lambda runs on each subscription. It emits one credentials object and completes.
        return Observable.create(e -> {
            // The constructor takes locale first, then email and password.
            AccountCredentials accountCredentials = new AccountCredentials(locale, email, password);
            // Tokens are read from REIAccountInfo at subscription time, so they match whatever
            // authentication is stored then.
            accountCredentials.setUnsecureToken(REIAccountInfo.getAuthentication().getUnsecureToken());
            accountCredentials.setSecureToken(REIAccountInfo.getAuthentication().getSecureToken());
            e.onNext(accountCredentials);
            e.onCompleted();
        });
    }

    /**
     * Thin wrapper that swaps the argument order for requestCreateUser.
     */
    private Observable<UserCreatedResponseEntity> createUserRequest(CreateUserRequestObject request, String sensorData) {
        return requestCreateUser(sensorData, request);
    }

    /**
     * Thin wrapper used in the loginWithCredentials chain.
     */
    private Observable<LoginTaskResult> convertToLoginResult(UserCreatedResponseEntity response) {
        return convertToLoginTaskResult(response);
    }

    /**
     * Stores the account under the email from the create-user request.
     */
    private void storeResult(CreateUserRequestObject request, LoginTaskResult loginTaskResult) {
        storeAccount(request.getEmail(), loginTaskResult);
    }

    private Observable<ForgotPasswordResponse> requestPasswordReset(ForgotPasswordRequest forgotPasswordRequestEntity) {
        return api.requestPasswordReset(forgotPasswordRequestEntity);
    }

    private Observable<AccountAuthentication> authenticateAccount(AccountCredentials accountCredentials) {
        return api.authenticateAccount(accountCredentials);

    }

    private Observable<UserCreatedResponseEntity> requestCreateUser(String sensorData, final CreateUserRequestObject createUserRequestObject) {
        // Fields go positionally: sensor data, email, promo-emails flag, first name, last name,
        // postal code, password, password verify. This order must match ShopApi.createUser's
        // parameters.
        return api.createUser(sensorData, createUserRequestObject.getEmail(), createUserRequestObject.getPromoEmails(), createUserRequestObject.getFirstName(), createUserRequestObject.getLastName(), createUserRequestObject.getPostalCode(), createUserRequestObject.getPassword(), createUserRequestObject.getPasswordVerify());
    }

    @Override
    public Observable<REIAccountAuthentication> login(String email, String password, String locale) {
        // Trace: one credentials object, then authenticateAccount, then MappingUtil converts the
        // client result, and doOnNext stores it in REIAccountInfo before the subscriber sees it.
        // Unlike storeAccount, this path stores no email and runs no tag sync.
        return createAuthenticationObservable(email, password, locale).flatMap(credentials -> authenticateAccount(credentials))
                .map(clientAccountAuthentication -> MappingUtil.INSTANCE.toAccountAuthentication(clientAccountAuthentication))
                .doOnNext(authentication -> REIAccountInfo.setAuthentication(authentication));
    }

    @Override
    public Observable<ForgotPasswordResponse> forgotPassword(String email) {
        // The request carries the email and the channel string "ONLINE". The response passes
        // through unchanged, and nothing is stored.
        return Observable.just(new ForgotPasswordRequest(email, "ONLINE")).flatMap(forgotPasswordRequestEntity -> requestPasswordReset(forgotPasswordRequestEntity));
    }


    @Override
    public Observable<LoginTaskResult> loginWithCredentials(CreateUserRequestObject requestObject) {
        // Each sensor data value emitted starts one create-user request. A failed conversion
        // reaches subscribers as onError, so storeResult runs only for a successful
        // LoginTaskResult.
        return com.lanvenix.rei.api.SensorDataManager.getInstance().sensorDataObservable().flatMap(sensorData -> createUserRequest(requestObject, sensorData)).flatMap(response -> convertToLoginResult(response))
                .doOnNext(loginTaskResult -> storeResult(requestObject, loginTaskResult));
    }

    /**
     * Holder for login input plus the two tokens. The tokens are set after construction by
     * createAuthenticationObservable.
     */
    public static class AccountCredentials {
        String email;
        String password;
        String locale;
        String unsecureToken;
        String secureToken;

        public AccountCredentials(String locale, String email, String password) {
            this.email = email;
            this.password = password;
            this.locale = locale;
        }

        public String getPassword() {
            return password;
        }

        public String getEmail() {
            return email;
        }

        public String getSecureToken() {
            return secureToken;
        }

        public String getUnsecureToken() {
            return unsecureToken;
        }

        public String getLocale() {
            return locale;
        }

        public void setSecureToken(String secureToken) {
            this.secureToken = secureToken;
        }

        public void setUnsecureToken(String unsecureToken) {
            this.unsecureToken = unsecureToken;
        }
    }


}
