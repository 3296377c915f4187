/*
 * Hosts the support screen: on first creation it places a new SupportFragment into the layout's
 * fragment container, and openFeedback shows the feedback survey through the shared
 * QualtricsSurveyManager instance.
 */
package com.lanvenix.rei.ui.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenix.rei.R;
import com.lanvenix.rei.api.QualtricsSurveyManager;
import com.lanvenix.rei.ui.BaseActivity;

public class SupportActivity extends BaseActivity
{
	/**
	 * Returns an explicit intent for this activity; the caller still has to start it.
	 */
	public static Intent createIntent(final Context context)
	{
		final Intent intent = new Intent(context, SupportActivity.class);
		return intent;
	}

	private void addSupportFragment()
	{
		final FragmentManager fragmentManager = this.getSupportFragmentManager();
		final SupportFragment fragment = SupportFragment.newInstance();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_support;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.initViews();
		// After recreation the fragment manager restores the fragment already in the container, so
		// a fresh one is added only when there is no saved state.
		if (savedInstanceState == null)
		{
			this.addSupportFragment();
		}
	}

	private void initViews()
	{
	}

	/**
	 * Opens the feedback survey, the way the account screen's feedback row does.
	 */
	public void openFeedback()
	{
		QualtricsSurveyManager.INSTANCE.showSurvey(this);
	}
}
