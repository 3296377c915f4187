/*
 * A category that, instead of products, names a content fragment and a drawer fragment to create
 * on demand. It stores only the class names and builds a new instance on every call through
 * Fragment.instantiate.
 */
package com.lanvenix.rei.data;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lanvenix.rei.fragment.drawer.REIDrawerListFragment;

public class FragmentLauncherCategory extends ProductCategory
{
	private String contentFragmentClassName;
	private String drawerFragmentClassName;

	public FragmentLauncherCategory(String displayString, String launcherCategoryId, Class contentFragment, Class drawerFragment)
	{
		super(displayString, launcherCategoryId);

		if (contentFragment != null)
			contentFragmentClassName = contentFragment.getName();
		
		if (drawerFragment != null)
			drawerFragmentClassName = drawerFragment.getName();
	}

	public Fragment instantiateContentFragment(Context context)
	{
		return contentFragmentClassName != null ? Fragment.instantiate(context, contentFragmentClassName) : null;
	}

	public REIDrawerListFragment instantiateDrawerFragment(Context context)
	{
		// The created object is cast to REIDrawerListFragment, so the drawer class passed in must
		// extend it; if no drawer class was given, the result is null.
		return drawerFragmentClassName != null ? (REIDrawerListFragment) Fragment.instantiate(context, drawerFragmentClassName) : null;
	}

}
