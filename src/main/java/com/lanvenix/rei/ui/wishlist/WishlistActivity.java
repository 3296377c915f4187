/*
 * Hosts the wish list screens and picks the first one from the launching intent's extras. onCreate
 * reads the extras into two fields before anything else, because showInitialFragments decides what
 * to show from them. Fragments are built only on first creation; when saved state exists they are
 * left to the fragment manager. The home fragment is always committed first, then a details or
 * search fragment may be pushed, and the drawer fragment is installed last.
 */
package com.lanvenix.rei.ui.wishlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.DrawerNavigationActivity;
import com.lanvenix.rei.ui.drawer.DrawerNavigationFragment;

import org.apache.commons.lang3.StringUtils;

public class WishlistActivity extends DrawerNavigationActivity
{
	/**
	 * Set only from EXTRA_WISHLIST_ID; when it is non-empty it takes precedence over
	 * searchRequested.
	 */
	private String wishlistId;
	private boolean searchRequested;


	public static Intent createIntent(Context context)
	{
		return new Intent(context, WishlistActivity.class);
	}

	private void showInitialFragments()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.replace(R.id.fragment_container, WishlistHomeFragment.newInstance());
		transaction.commit();

		if(StringUtils.isNotEmpty(wishlistId))
		{
			pushFragment(WishlistPublicDetailsFragment.newInstanceFromId(wishlistId));
		}
		else if(searchRequested)
		{
			pushFragment(WishlistSearchFragment.newInstance());
		}

		replaceFragment(DrawerNavigationFragment.newInstance());
	}

	/**
	 * The id extra is checked first, so an intent carrying both extras yields only the id. The
	 * search flag depends on the extra's presence alone; its value is never read.
	 */
	private void readIntentExtras()
	{
		Intent intent = getIntent();

		if(intent != null)
		{
			if(intent.hasExtra("EXTRA_WISHLIST_ID"))
			{
				wishlistId = intent.getStringExtra("EXTRA_WISHLIST_ID");
			}
			else if(intent.hasExtra("EXTRA_WISHLIST_SEARCH"))
			{
				searchRequested = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results for request code 0 are not passed on to the superclass.
		switch(requestCode)
		{
			case 0:
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must run before showInitialFragments, which reads the fields set here.
		readIntentExtras();

		// On recreation the fragment manager restores the existing fragments, so adding them again
		// would create duplicates.
		if(savedInstanceState == null)
		{
			showInitialFragments();
		}
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_wishlist;
	}
}
