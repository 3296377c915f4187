/*
 * Presenter for a password change that checks the new and verify passwords with PasswordValidator
 * and requires a non-blank current password. When both pass, it calls the account service's login
 * and reports the outcome to the AccountCallback view. A success forwards the
 * REIAccountAuthentication. A failure becomes a message string, resolved against the application
 * context, and is passed to onLoginError.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.util.ErrorParsing;

public class LoginPresenter implements LoginContract {

    /**
     * Each presenter owns its own validator.
     */
    private PasswordValidator validator = new PasswordValidator();
    AccountCallback view;
    /**
     * Set to a new UserAccountRepository in the constructor. It is package-private, so code in the
     * same package can replace it.
     */
    AuthenticationApi accountService;

    public LoginPresenter(AccountCallback view) {
        this.view = view;
        accountService = new UserAccountRepository();
    }

    /**
     * Every branch assigns errorMessage, so the empty initial value never reaches the view.
     */
    private void showError(Throwable throwable) {
        String errorMessage = "";
        if(throwable instanceof ReiServiceException) {
            ReiServiceException reiServiceException = (ReiServiceException)throwable;
            // Service error 1401 gets the specific current-password message. Every other error
            // goes through ErrorParsing.
            if(reiServiceException.getReiErrorCode() == 1401) {
                // Not your current password
                errorMessage = ReiApplication.getInstance().getApplicationContext().getString(R.string.not_your_current_password);
            } else {
                errorMessage = ErrorParsing.getErrorMessageIn(throwable, ReiApplication.getInstance().getApplicationContext());
            }

        } else {
            errorMessage = ErrorParsing.getErrorMessageIn(throwable, ReiApplication.getInstance().getApplicationContext());
        }

        // A null view drops the message.
        if(view != null) view.onLoginError(errorMessage);
    }

    /**
     * Used as the success handler of the subscription.
     */
    private void onLoginSuccess(REIAccountAuthentication authentication) {
        if(view != null) view.onLoginSuccess(authentication);
    }

    /**
     * Used as the error handler of the subscription. It only forwards to showError.
     */
    private void onLoginError(Throwable throwable) {
        showError(throwable);
    }

    @Override
    public void changePassword(String newPassword, String verifyPassword, String currentPassword) {
        PasswordValidator.PasswordValidation validation = validator.validatePassword(newPassword, verifyPassword);
        boolean isCurrentPasswordBlank = StringUtils.isBlank(currentPassword);
        // The request is sent only when validation has no errors and the current password is not
        // blank. Otherwise the view gets both results so it can show them.
        if(!validation.hasErrors() && !isCurrentPasswordBlank) {
            // The request is subscribed on SchedulerProvider.io() and observed on the Android main
            // thread, so onLoginSuccess and onLoginError run on the UI thread.
            accountService.login(newPassword, verifyPassword, currentPassword).subscribeOn(SchedulerProvider.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( authentication -> onLoginSuccess(authentication), throwable -> onLoginError(throwable));
        } else {
            // No request is made in this branch.
            view.onLoginResult(isCurrentPasswordBlank,validation);
        }
    }

}
