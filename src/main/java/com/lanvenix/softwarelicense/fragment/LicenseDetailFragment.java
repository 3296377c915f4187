/*
 * Fragment that displays a license text read from the app's assets. A caller passes a file name to
 * showLicense, which reads licenses/<name> line by line into one string, or builds an error
 * message, puts it into the licenseText view and scrolls back to the top. If the view has not been
 * created yet, the text is read but not shown.
 */
package com.lanvenix.softwarelicense.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.softwarelicense.LicenseMessages;
import com.lanvenix.rei.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows the text of a license file from the assets folder.
 */
public class LicenseDetailFragment extends Fragment {

	public LicenseDetailFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.license_detail_fragment_layout,
				container, false);
	}
	
	public void showLicense(final String licenseFilename) {
		String licenseText;

		// A null name shows the not-found message without opening any asset.
		if (licenseFilename == null) {
			licenseText = getString(LicenseMessages.licenseFileNotFound);
		} else {
			licenseText = readLicenseFile(licenseFilename);
		}
		final View rootView = getView();
		if (rootView!= null) {
			final TextView licenseTextView = (TextView) rootView
					.findViewById(R.id.licenseText);
			licenseTextView.setText(licenseText);
			
			// Make sure scrolled to start.
			rootView.findViewById(R.id.license).scrollTo(0, 0);
		}
	}
	
	/**
	 * Each line is appended with "\n", so the result always ends in a newline even if the file
	 * does not; on IOException the read-failed message plus the exception message is returned, so
	 * the caller always gets text to show.
	 */
	private String readLicenseFile(final String licenseFilename) {
		String license;
		try {
			final String subLicenseFile = "licenses" + File.separator + licenseFilename;
			final InputStream is = getActivity().getAssets().open(subLicenseFile);
			final InputStreamReader isr = new InputStreamReader(is);

			final BufferedReader fileIn = new BufferedReader(isr);

			String readString = null;
			final StringBuilder licenseBuff = new StringBuilder();
			while ((readString = fileIn.readLine()) != null) {
				licenseBuff.append(readString).append("\n");
			}
			
			license = licenseBuff.toString();
		} catch (IOException e) {
			Log.e("UberSoftwareLicense", e.getMessage(), e);
			final String licenseReadFailed = getString(LicenseMessages.licenseReadFailed);
			license = licenseReadFailed + " " + e.getMessage();
		}
		return license;
	}

}
