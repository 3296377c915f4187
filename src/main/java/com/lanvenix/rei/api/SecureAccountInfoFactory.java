/*
 * Creates a new SecureAccountInfoRequest for the stored user id on each call. Since an AsyncTask
 * can run only once, this lets the same factory start fresh requests repeatedly.
 */
package com.lanvenix.rei.api;

import android.os.AsyncTask;

import com.lanvenix.rei.model.checkout.Account;

public class SecureAccountInfoFactory implements TaskFactory<Account>
{
	private final long userId;

	public SecureAccountInfoFactory(long userId)
	{
		this.userId = userId;
	}

	@Override
	public AsyncTask<Void, Void, Account> createTask(RequestCallback<Account> callback)
	{
		return new SecureAccountInfoRequest(callback, userId);
	}
}
