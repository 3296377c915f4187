/*
 * Base class for drawer list fragments. It sets up the list as single-choice, with a one-pixel
 * divider in the drawer colour and no overscroll footer. It also declares the navigation contract:
 * the parent drawer used to go back up, whether the home control is enabled, and an optional hook
 * for tracking screen views.
 */
package com.lanvenix.rei.fragment.drawer;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvenix.rei.R;

public abstract class REIDrawerListFragment extends ListFragment {
	
	@TargetApi(9)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View superView = super.onCreateView(inflater, container, savedInstanceState);
		
		ListView listView = (ListView) superView.findViewById(android.R.id.list);
		// Single-choice mode is what lets setItemChecked highlight one row and clear the previous
		// one.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Divider in the drawer's divider color
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.drawerListDivider)));
		listView.setDividerHeight(1); // use 1px

		// setOverscrollFooter exists only from API 9, which explains both this guard and the
		// TargetApi annotation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		    listView.setOverscrollFooter(null);
		}
		
		return superView;
	}
	
	/**
	 * The default does nothing, so subclasses that don't override it track no screen view.
	 */
	public void trackScreenView(){
		;// To be overridden by children
	}
	
	public abstract REIDrawerListFragment getParentDrawer();
	
	public abstract boolean isDrawerHomeEnabled();
}
