/*
 * List fragment that shows the licenses described in the license_info XML resource. onAttach
 * stores the host as its LicenseClickListener, onViewCreated parses the XML into the licenses list
 * and builds a LicenseListAdapter that passes picks to that listener, and onDestroyView drops both
 * the listener and the adapter.
 */
package com.lanvenix.softwarelicense.fragment;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lanvenix.softwarelicense.LicenseListAdapter;
import com.lanvenix.rei.R;

import java.util.List;

import unnamed.LicenseInfoParser;

/**
 * This is the fragment that holds the list of licenses.
 */
public class LicenseFragment extends ListFragment {

	/** The host activity opens the licence text the user picked. */
	public interface LicenseClickListener {
		void onLicenseSelected(String licenseFilename);
	}

	private LicenseClickListener listener;

	List licenses;

	public LicenseFragment() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time, so a host that cannot receive picks is caught before any list is
		// shown.
		if (!(activity instanceof LicenseClickListener)) {
			throw new ClassCastException(activity.getClass().getName() + " must implement LicenseListener");
		} 
		listener = (LicenseClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.license_fragment_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		XmlResourceParser res = null;
		try {
			// The parser is closed in finally even if parsing throws; the adapter is set up only
			// when parsing returns normally.
			res = getResources().getXml(R.xml.license_info);
			licenses = LicenseInfoParser.parse(res);
		} finally {
			if (res != null) {
				res.close();
			}
		}
		setupAdapter();
	}

	@Override
	public void onDestroyView() {
		listener = null;
		setListAdapter((ListAdapter) null);
		super.onDestroyView();
	}

	private void setupAdapter() {
		final LicenseListAdapter adapter = new LicenseListAdapter(getActivity(), licenses);
		adapter.setListener(listener);
		setListAdapter(adapter);
	}
}
