/*
 * Loads secure account info for a user id. The id is sent as the userId URL parameter and also
 * given to AccountConverter, which parses the reply into an Account.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.converter.AccountConverter;

import unnamed.UrlBuilder;

public class SecureAccountInfoRequest extends CancellableCallbackTask<Void, Account>
{
	public SecureAccountInfoRequest(RequestCallback<Account> callback, long userId)
	{
		super(buildUrl(userId), new AccountConverter(userId), callback, "reiSecureAccountInfo");
	}

	private static String buildUrl(long userId)
	{
		return UrlBuilder.getUrlWithParams("reiSecureAccountInfo", "userId", String.valueOf(userId));
	}
}
