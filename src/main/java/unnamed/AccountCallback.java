/*
 * Receives login outcomes: success with an authentication, an error message, or a missing-password
 * flag with its password validation.
 */
package unnamed;

import com.lanvenix.rei.model.REIAccountAuthentication;

public interface AccountCallback
{

	public abstract void onLoginSuccess(REIAccountAuthentication authentication);

	public abstract void onLoginError(String message);

	public abstract void onLoginResult(boolean currentPasswordMissing, PasswordValidator.PasswordValidation passwordValidation);
}
