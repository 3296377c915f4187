package unnamed;

import com.valrivio.domain.rei.CreateUserRequestObject;
import com.valrivio.mobile.model.user.forgotpassword.ForgotPasswordResponse;
import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.model.REIAccountAuthentication;

/**
 * Account operations, each returned as an ApiCall that yields its typed result.
 */
public interface AuthenticationApi
{

	public abstract ApiCall<REIAccountAuthentication> login(String s, String s1, String s2);

	public abstract ApiCall<ForgotPasswordResponse> forgotPassword(String s);

	public abstract ApiCall<LoginTaskResult> loginWithCredentials(CreateUserRequestObject request);
}
