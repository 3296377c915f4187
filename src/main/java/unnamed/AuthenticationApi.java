/*
 * Declares the account calls a caller subscribes to: logging in with three password strings,
 * requesting a password reset by email, and signing in from a user request object.
 */
package unnamed;

import rx.Observable;

import rx.Observable;

import com.valrivio.domain.rei.object.CreateUserRequestObject;
import com.valrivio.mobile.model.user.forgotpassword.ForgotPasswordResponse;
import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.model.REIAccountAuthentication;

/**
 * Account operations, each returned as an Observable that yields its typed result.
 */
public interface AuthenticationApi
{

	/**
	 * New, verify and current password are all plain strings, so callers must keep this order; a
	 * swap still compiles.
	 */
	public abstract Observable<REIAccountAuthentication> login(String newPassword, String verifyPassword, String currentPassword);

	public abstract Observable<ForgotPasswordResponse> forgotPassword(String email);

	public abstract Observable<LoginTaskResult> loginWithCredentials(CreateUserRequestObject request);
}
