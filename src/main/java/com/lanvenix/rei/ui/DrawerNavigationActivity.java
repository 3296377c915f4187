package com.lanvenix.rei.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.drawer.DrawerNavigationFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.Preconditions;

/**
 * For handling global drawer navigation elements.<br>
 * Main responsibility is setup and opening/closing of the navigation drawer.
 */
public abstract class DrawerNavigationActivity extends BaseActivity {

	@Bind(R.id.drawer_layout)
	protected DrawerLayout mDrawerLayout;
	protected ActionBarDrawerToggle drawerToggle;
	protected IntentOnCloseListener drawerListener;

	/**
	 * Removes any pending listener from mDrawerLayout and drops the reference. Does nothing when
	 * none is pending.
	 */
	private void clearDrawerListener() {
		if (drawerListener != null) {
			mDrawerLayout.removeDrawerListener(drawerListener);
			drawerListener = null;
		}
	}

	private void setupDrawerToggle() {
		// With no drawer layout, the toolbar shows a back arrow instead. Both paths send
		// navigation clicks to onBackPressed.
		if (mDrawerLayout != null) {
			drawerToggle = new ActionBarDrawerToggle(
					this, /* host Activity */
					mDrawerLayout, /* DrawerLayout object */
					mToolbar, /* Toolbar that shows the drawer icon */
					R.string.drawer_open, /* "open drawer" description */
					R.string.drawer_close /* "close drawer" description */
			) {
				@Override
				public void onDrawerOpened(@NonNull View drawerView) {
					super.onDrawerOpened(drawerView);
					final Fragment fragment = getCurrentFragment();
					if (fragment instanceof DrawerLayout.DrawerListener) ((DrawerLayout.DrawerListener) fragment).onDrawerOpened(drawerView);
				}

				@Override
				public void onDrawerClosed(@NonNull View drawerView) {
					super.onDrawerClosed(drawerView);
					final Fragment fragment = getCurrentFragment();
					if (fragment instanceof DrawerLayout.DrawerListener) ((DrawerLayout.DrawerListener) fragment).onDrawerClosed(drawerView);
				}

				@Override
				public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
					super.onDrawerSlide(drawerView, slideOffset);
					// The keyboard is hidden as soon as the drawer starts moving.
					AndroidUtil.hideKeyboard(drawerView);
				}
			};
			mDrawerLayout.addDrawerListener(drawerToggle);
			drawerToggle.setDrawerIndicatorEnabled(true);
			drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			drawerToggle.syncState(); // finalize changes to the drawer toggle
		} else {
			mToolbar.setNavigationIcon(R.drawable.ic_ab_back_white_24dp);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	public void openDrawer() {
		// Requires mDrawerLayout to be bound.
		Preconditions.checkNotNull(mDrawerLayout);
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	public void replaceFragment(final Fragment fragment) {
		replaceFragmentAnimated(fragment, true);
	}

	/**
	 * Replaces whatever is in drawer_content. With animate set, it fades in and out.
	 */
	public void replaceFragmentAnimated(final Fragment fragment, boolean animate) {
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (animate) transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		transaction.replace(R.id.drawer_content, fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored entirely while isResumed is false.
		if (!isResumed) return;
		// While the left drawer is open, back closes it instead of leaving the activity.
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (drawerToggle != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupDrawerToggle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDrawerLayout != null) {
			// drawerToggle was created in onCreate whenever mDrawerLayout was present.
			mDrawerLayout.removeDrawerListener(drawerToggle);
		}
	}

	/*
	 * handles the home button, then passes the item to the drawer toggle
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			AndroidUtil.hideKeyboard(getCurrentFocus());
			// With the indicator off, home acts as back and never reaches the drawer toggle.
			if (!isToggleIndicatorEnabled()) {
				onBackPressed();
				return true;
			}
		}

		if ((drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item)) {
			return true;
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing drops a pending navigate-on-close listener, so its intent won't start
		// afterwards.
		clearDrawerListener();
	}

	/***
	 * Obtains the current center content fragment
	 *
	 * @return the current center content fragment
	 * */
	@Nullable
	protected Fragment getContentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.drawer_content);
	}

	/**
	 * Requires drawerToggle, which exists only if a drawer layout was bound at onCreate.
	 */
	public boolean isToggleIndicatorEnabled() {
		return drawerToggle.isDrawerIndicatorEnabled();
	}

	/***
	 * Starts the given intent once the drawer has closed.
	 */
	public void openDrawerThenNavigate(Intent intent) {
		// Any earlier pending listener is cleared first, so only the latest intent is started.
		clearDrawerListener();
		drawerListener = new IntentOnCloseListener(intent);
		mDrawerLayout.addDrawerListener(drawerListener);
		mDrawerLayout.closeDrawer(Gravity.LEFT);
	}

	public void setToggleIndicatorVisible(boolean enabled) {
		if (drawerToggle == null) {
			return;
		}
		drawerToggle.setDrawerIndicatorEnabled(enabled);
	}

	public void setDrawerLocked(boolean locked) {
		if (mDrawerLayout == null) {
			return;
		}
		int lockMode = locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED;
		mDrawerLayout.setDrawerLockMode(lockMode);
	}

	/**
	 * The content fragment must be a DrawerNavigationFragment. A different fragment, or none,
	 * throws.
	 */
	public void setDrawerType(DrawerType brand) {
		((DrawerNavigationFragment) getContentFragment()).setDrawerType(brand);
	}

	/**
	 * Starts its intent each time the drawer closes, until clearDrawerListener drops it.
	 */
	private class IntentOnCloseListener extends DrawerLayout.SimpleDrawerListener {

		private Intent intent;
		public IntentOnCloseListener(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void onDrawerClosed(@NonNull View drawerView) {
			startActivity(intent);
		}
	}
}
