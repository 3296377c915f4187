/*
 * Connects BaseMemberLookupFragment's seven view fields to the views with matching ids and wires
 * its two submit buttons to debounced click handlers; unbind clears the same fields.
 */
package com.lanvenix.rei.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class BaseMemberLookupFragment$$ViewBinder<T extends BaseMemberLookupFragment> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each findRequiredView call fails for a missing id and uses the quoted description in its
	 * message; castView converts the found view to the field's type.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.member_number, "field 'mMemberNumber'");
		target.mMemberNumber = finder.castView(view, R.id.member_number, "field 'mMemberNumber'");
		view = finder.findRequiredView(source, R.id.membership_link_submit, "field 'mLink' and method 'onLinkClicked'");
		target.mLink = finder.castView(view, R.id.membership_link_submit, "field 'mLink'");
		// The listener goes on the view just found for membership_link_submit, before view is
		// reused for the next id; DebouncingOnClickListener filters rapid repeat clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onLinkClicked();
			}
		});
		view = finder.findRequiredView(source, R.id.first_name, "field 'mFirstName'");
		target.mFirstName = finder.castView(view, R.id.first_name, "field 'mFirstName'");
		view = finder.findRequiredView(source, R.id.last_name, "field 'mLastName'");
		target.mLastName = finder.castView(view, R.id.last_name, "field 'mLastName'");
		view = finder.findRequiredView(source, R.id.email, "field 'mEmail'");
		target.mEmail = finder.castView(view, R.id.email, "field 'mEmail'");
		view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
		target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
		view = finder.findRequiredView(source, R.id.member_search_submit, "field 'mLookup' and method 'onLookupClicked'");
		target.mLookup = finder.castView(view, R.id.member_search_submit, "field 'mLookup'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onLookupClicked();
			}
		});
	}

	/**
	 * Only the field references are cleared; the click listeners set in bind stay on the views.
	 */
	@Override public void unbind(T target) {
		target.mMemberNumber = null;
		target.mLink = null;
		target.mFirstName = null;
		target.mLastName = null;
		target.mEmail = null;
		target.mPhone = null;
		target.mLookup = null;
	}
}
