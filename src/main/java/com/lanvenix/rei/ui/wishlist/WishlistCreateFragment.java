/*
 * Shows a form for creating a new wish list, with a name field, a sharing switch and a create
 * button. A RequiredFieldsWatcher is built with the button and the name field, and it also clears
 * the inline error text on each edit. A click creates the list only when the network is available
 * and the user is logged in. It shows a progress dialog and runs CreateWishListTask asynchronously
 * with an inner callback. On success the callback posts an event carrying the new list and this
 * fragment's sku. On failure it shows a message inline, or as a toast if the view is gone.
 */
package com.lanvenix.rei.ui.wishlist;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.valrivio.mobile.model.wishlist.WishList;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.CreateWishListTask;
import com.lanvenix.rei.api.NetworkCallback;
import com.lanvenix.rei.api.ReiServiceError;
import com.lanvenix.rei.event.WishListItemSelectedEvent;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.REIException;

import java.util.List;

import unnamed.NetworkUtil;

public class WishlistCreateFragment extends ThemeableFragment
{
	/**
	 * Defaults to empty so the posted event never gets a null sku. Replaced by the "SKU" argument
	 * in onCreate when arguments exist.
	 */
	private String sku = "";

	public static WishlistCreateFragment newInstance(String sku)
	{
		WishlistCreateFragment fragment = new WishlistCreateFragment();

		Bundle args = new Bundle();
		args.putString("SKU", sku);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getArguments() != null)
			sku = getArguments().getString("SKU", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		final TextView wishlistName = (TextView)view.findViewById(R.id.wishlistNameField);
		final Button createNewWishList = (Button)view.findViewById(R.id.createNewWishlistBtn);
		final PatternSwitchRowView sharingSwitch = (PatternSwitchRowView)view.findViewById(R.id.wishlist_sharing);

		// Runs the base watcher logic, then hides any error left from an earlier attempt as soon
		// as the name changes.
		RequiredFieldsWatcher watcher = new RequiredFieldsWatcher(createNewWishList, wishlistName)
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				super.afterTextChanged(s);

				View view = WishlistCreateFragment.this.getView();

				if(view != null)
				{
					view.findViewById(R.id.wishListError).setVisibility(View.GONE);
				}
			}
		};

		wishlistName.addTextChangedListener(watcher);
		// The button starts disabled before any name has been typed.
		createNewWishList.setEnabled(false);
		createNewWishList.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AndroidUtil.hideKeyboard(v);

				// When offline or logged out, the click does nothing beyond hiding the keyboard;
				// no message is shown.
				if(NetworkUtil.isNetworkAvailable(getActivity()))
				{
					boolean isWishlistShared = sharingSwitch.isChecked();

					CreateWishListTask createWishlistTask;

					String wishlistNameText = ((TextView)getView().findViewById(R.id.wishlistNameField)).getText().toString();

					if(REIAccountInfo.isLoggedIn())
					{
						showProgressDialog(R.string.creatingWishlist);

						CreateWishlistCallback createWishlistCallback = new CreateWishlistCallback();
						createWishlistTask = new CreateWishListTask(createWishlistCallback, isWishlistShared, wishlistNameText);
						// The progress dialog shown above is hidden by the callback on both the
						// success path and the error path.
						AsyncTaskInstrumentation.execute(createWishlistTask, new Void[0]);
					}
				}
			}
		});

		// Each time the view is created, the switch starts unchecked, so the list is created as
		// not shared unless the user turns it on.
		sharingSwitch.setChecked(false);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		setActionBarTitle(R.string.createNewWishlist);
		setSelectedDrawerItem(DrawerType.WISH_LISTS);

		// Clears an error from a previous attempt when the fragment returns to the foreground.
		getView().findViewById(R.id.wishListError).setVisibility(View.GONE);
	}

	@Override
	protected boolean isTopLevel()
	{
		return true;
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.fragment_wishlist_create;
	}

	/**
	 * A non-static inner class, so it reads sku and calls getView() at response time rather than
	 * at click time.
	 */
	private class CreateWishlistCallback implements NetworkCallback<WishList>
	{
		@Override
		public void handleNetworkRequestSuccess(WishList result)
		{
			WishlistCreateFragment.this.hideProgress();
			AnalyticsTracker.trackFormatted("wishlist_create wishlist");

			WishListItemSelectedEvent event = new WishListItemSelectedEvent(result, sku);
			ReiApplication.getAppState().post(event);
		}

		@Override
		public void handleNetworkRequestError(HttpError error)
		{
			WishlistCreateFragment.this.hideProgress();

			String errorMessage = null;

			// Only a ReiServiceError can give a specific message. For example, if its first error
			// has code 0 and its parameter parses to "name", the user sees invalidWishlistName. An
			// empty error list, any other code, or any other parameter falls through to
			// error_creating_wishlist.
			if(error instanceof ReiServiceError)
			{
				List<REIException> errors = ((ReiServiceError)error).getErrors();
				REIException first = (errors.isEmpty() ? null : errors.get(0));
				String errorParameter = (first != null && first.getErrorCode() == 0 ? first.parseParameterName() : null);

				if("name".equals(errorParameter))
				{
					errorMessage = ReiApplication.getInstance().getString(R.string.invalidWishlistName);
				}
			}

			if(errorMessage == null)
			{
				errorMessage = ReiApplication.getInstance().getString(R.string.error_creating_wishlist);
			}

			// The view can be null if it was destroyed before the response arrived. The toast then
			// uses the application context, which does not depend on this fragment.
			final View view = getView();

			if(view != null)
			{
				TextView errorText = (TextView)view.findViewById(R.id.wishListError);
				errorText.setText(errorMessage);
				errorText.setVisibility(View.VISIBLE);
			}
			else
			{
				Toast.makeText(ReiApplication.getInstance(), errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
}
