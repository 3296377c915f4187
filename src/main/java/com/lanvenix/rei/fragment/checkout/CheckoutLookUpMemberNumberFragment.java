/*
 * Member number lookup form with first name, last name, phone and email fields and a lookup
 * button. A single AccountFormWatcher is given the button and all four fields and is attached to
 * each field, so an edit to any of them reaches it. The fragment sits under an
 * EnterMemberNumberFragment and reports x() and y() to it through onChildResumed and
 * onChildPaused; the field references are dropped in h().
 */
package com.lanvenix.rei.fragment.checkout;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.util.DisplayUtils;

import unnamed.AccountFormWatcher;

public class CheckoutLookUpMemberNumberFragment extends REIFragment implements FragmentCallbacks
{
	@TargetApi(11)
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_member_number_lookup, container, false);
		firstNameField = (TextView) v.findViewById(R.id.firstNameField);
		// setNextFocusForwardId exists only from API 11, hence the version check and @TargetApi;
		// on older devices focus order is left to the default.
		if (Build.VERSION.SDK_INT >= 11)
			firstNameField.setNextFocusForwardId(R.id.lastNameField);
		lastNameField = (TextView) v.findViewById(R.id.lastNameField);
		phoneField = (TextView) v.findViewById(R.id.phoneField);
		emailField = (TextView) v.findViewById(R.id.emailField);
		
		View lookUpNumberBtn = v.findViewById(R.id.lookUpNumberBtn);
		lookUpNumberBtn.setOnClickListener(lookUpClickListener);
		
		AccountFormWatcher watcher = new AccountFormWatcher(lookUpNumberBtn, firstNameField, lastNameField, phoneField, emailField);
		firstNameField.addTextChangedListener(watcher);
		lastNameField.addTextChangedListener(watcher);
		phoneField.addTextChangedListener(watcher);
		emailField.addTextChangedListener(watcher);
		
		return v;
	}
	
	@Override
	public void h()
	{
		super.h();
		
		// Nulled so the fragment holds no views after h(); the next view creation sets them again.
		firstNameField = null;
		lastNameField = null;
		phoneField = null;
		emailField = null;
	}
	
	@Override
	public void d(Bundle savedInstanceState)
	{
		super.d(savedInstanceState);
		
		f(true);
	}
	
	@Override
	public void x()
	{
		super.x();
		
		// p() must return an EnterMemberNumberFragment, or this cast throws ClassCastException;
		// the same holds in y().
		EnterMemberNumberFragment parent = (EnterMemberNumberFragment) p();
		parent.onChildResumed();
	}
	
	@Override
	public void y()
	{
		super.y();
		
		EnterMemberNumberFragment parent = (EnterMemberNumberFragment) p();
		parent.onChildPaused();
	}
	
	@Override
	public void a(Menu menu, MenuInflater inflater)
	{
		super.a(menu, inflater);
		// Menu items are hidden both on creation and on each prepare.
		DisplayUtils.hideMenuItems(menu);
	}
	
	@Override
	public void a(Menu menu)
	{
		DisplayUtils.hideMenuItems(menu);
		super.a(menu);
	}
	
	@Override
	public Fragment getChildFragment()
	{
		return null;
	}
	
	protected TextView firstNameField;
	protected TextView lastNameField;
	protected TextView phoneField;
	protected TextView emailField;
	
	private final View.OnClickListener lookUpClickListener = new LookUpMemberNumberClickListener(this);
}
