package com.lanvenix.rei.fragment.license;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.license.GooglePlayServicesLicenseActivity;
import com.lanvenix.softwarelicense.fragment.LicenseFragment;

/**
 * A {@link LicenseFragment} that adds a Google Play Services license entry as a list footer.
 */
public class REILicenseFragment extends LicenseFragment implements View.OnClickListener {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ListView listView = getListView();
        View footerView = LayoutInflater.from(view.getContext()).inflate(R.layout.license_cell_layout, listView, false);
        ((TextView) footerView.findViewById(R.id.licenseHeader)).setText(R.string.playServicesTitle);
        ((TextView) footerView.findViewById(R.id.licenseDescription)).setText(R.string.playServicesDescription);
        ((Button) footerView.findViewById(R.id.viewLicenseButton)).setOnClickListener(this);
        // Passing false keeps the footer row from being selectable, so only its button reacts to
        // touch.
        listView.addFooterView(footerView, null, false);
        listView.setCacheColorHint(Color.WHITE);
        // The footer is added before the base class handles the view, because on older platforms a
        // ListView accepts footers only before its adapter is set.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // This listener is attached only to the footer's view-license button.
        startActivity(GooglePlayServicesLicenseActivity.createIntent());
    }
}
