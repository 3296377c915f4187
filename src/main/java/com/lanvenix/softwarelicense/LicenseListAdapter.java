/*
 * Binds license items to list rows showing an uppercased title, a subtitle, bulleted detail rows
 * with optional notes, a badge for badged items and a button. Rows themselves are disabled; only
 * the row button reports a selection. Each button carries its position in its tag, and the single
 * shared click handler reads it back to look up the item and pass its filename to the listener.
 */
package com.lanvenix.softwarelicense;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenix.softwarelicense.fragment.LicenseFragment;

import java.util.List;
import java.util.Locale;

import unnamed.LicenseDetail;
import unnamed.LicenseItem;

/**
 * Adapts the licenses to list items.
 */
public class LicenseListAdapter extends ArrayAdapter<LicenseItem> implements View.OnClickListener {
	private static final String BULLET = "\u2022  ";

	private LicenseFragment.LicenseClickListener listener;

	public LicenseListAdapter(Context context, List<LicenseItem> items) {
		super(context, 0, items);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * The listener is optional; until one is set, button clicks are ignored.
	 */
	public void setListener(LicenseFragment.LicenseClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) {
		LicenseItem licenseItem = getItem(position);

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// A recycled row is reused as is, so every field below is set again for the new item.
		if (item == null) {
			item = inflater.inflate(LicenseLayoutRes.item, parent, false);
		}

		// Title
		TextView title = (TextView) item.findViewById(LicenseIdRes.title);
		// The fixed US locale keeps the uppercase result the same regardless of the device
		// language.
		title.setText(licenseItem.getTitle().toUpperCase(Locale.US));

		// Subtitle
		String subtitle;
		Resources resources = parent.getResources();
		// Badged items get the plain subtitle; others get the subtitle formatted with the item's
		// title.
		if (licenseItem.isBadged()) {
			subtitle = resources.getString(LicenseStringRes.subtitlePlain);
		} else {
			subtitle = resources.getString(LicenseStringRes.subtitleWithName, licenseItem.getTitle());
		}
		((TextView) item.findViewById(LicenseIdRes.subtitle)).setText(subtitle);

		// Details
		fillDetailRows(item, licenseItem, inflater);

		// Badge
		if (licenseItem.isBadged()) {
			TextView badge = (TextView) item.findViewById(LicenseIdRes.badge);
			badge.setText(LicenseStringRes.badgeLabel);
			badge.setVisibility(View.VISIBLE);
		}

		// Button
		Button button = (Button) item.findViewById(LicenseIdRes.button);
		// The position stored here is what onClick later casts back to an Integer to find the
		// item.
		button.setTag(position);
		button.setOnClickListener(this);

		return item;
	}

	@Override
	public void onClick(View view) {
		if (listener == null) {
			return;
		}
		Integer index = (Integer) view.getTag();
		LicenseItem item = getItem(index);
		listener.onLicenseSelected(item.getFilename());
	}

	private static void fillDetailRows(View item, LicenseItem licenseItem, LayoutInflater inflater) {
		List<LicenseDetail> details = licenseItem.getDetails();

		ViewGroup detailContainer = ((ViewGroup) item.findViewById(LicenseIdRes.detailContainer));
		// Cleared first because a recycled row still holds the previous item's detail rows.
		detailContainer.removeAllViews();

		for (LicenseDetail detail : details) {
			ViewGroup detailRow = (ViewGroup) inflater.inflate(LicenseLayoutRes.detailRow, detailContainer, false);

			// Bullets
			StringBuilder builder = new StringBuilder();
			// The flag inserts a newline only between bullets, so ["A", "B"] becomes "•  A\n•  B"
			// with no trailing newline.
			boolean next = false;
			for (String bullet : detail.getBullets()) {
				if (next) {
					builder.append('\n');
				}
				builder.append(BULLET);
				builder.append(bullet);
				next = true;
			}

			TextView detailBody = (TextView) detailRow.findViewById(LicenseIdRes.detailBody);
			detailBody.setText(builder.toString());

			// Note
			String note = detail.getNote();
			TextView detailNote = (TextView) detailRow.findViewById(LicenseIdRes.detailNote);
			// A null or empty note hides its view entirely instead of leaving blank space.
			if (note != null && note.length() > 0) {
				detailNote.setText(detail.getNote());
				detailNote.setVisibility(View.VISIBLE);
			} else {
				detailNote.setVisibility(View.GONE);
			}

			detailContainer.addView(detailRow);
		}
	}
}
