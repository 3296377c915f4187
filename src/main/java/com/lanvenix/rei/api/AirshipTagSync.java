/*
 * Passes the logged-in user's universal id to the Airship SDK. syncAirshipTag does nothing unless
 * a user is logged in with an email. If no account resource is cached yet, it fetches the user
 * account on the io scheduler, stores it through convertAndSetResource, and tags on the main
 * thread. Otherwise it tags straight away from the cached resource.
 */
package com.lanvenix.rei.api;

import com.valrivio.mobile.model.user.UserAccount;
import com.lanvenix.rei.model.REIAccountInfo;
import com.urbanairship.UAirship;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.DefaultReiRepository;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;

public class AirshipTagSync
{
	//Once account information has been received, register the user's tags with Airship.
	public static void syncAirshipTag()
	{
		if (REIAccountInfo.isLoggedIn() && REIAccountInfo.getEmail() != null)
		{
			// On the fetch path, doOnNext runs before the subscriber's onNext, so the resource is
			// already set when refreshAirshipTag reads it.
			if (AccountResourceManager.getInstance().getResource() == null)
			{
				new DefaultReiRepository().getUserAccount(CurrentUser.getInstance().getUserId())
                  .doOnNext(account -> AccountResourceManager.getInstance().convertAndSetResource(account))
                  .subscribeOn(SchedulerProvider.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new ResultObserver<UserAccount>()
                {
                    @Override
                    public void onNext(UserAccount account)
                    {
                        refreshAirshipTag();
                    }
                });
			}
			else
			{
				addAirshipTag();
			}
		}
	}

	static void refreshAirshipTag()
	{
		addAirshipTag();
	}

	private static void addAirshipTag()
	{
		// Checked again because a fetched account may still leave no resource. A null or empty
		// universal id is skipped as well.
		if (AccountResourceManager.getInstance().getResource() != null)
		{
			String universalId = AccountResourceManager.getInstance().getResource().getUniversalId();

			if (StringUtils.isNotEmpty(universalId))
			{
				UAirship.H().u().u(universalId);
			}
		}
	}
}
