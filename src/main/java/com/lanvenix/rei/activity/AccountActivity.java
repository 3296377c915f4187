/*
 * Shows the account screen, switching between a signed-out layout and a member layout depending on
 * whether member info is held in a static field shared by every instance. onCreate wires views and
 * link listeners and loads cached member info when the static is empty. onResume picks the layout,
 * starts a background dividend lookup when online and logs an analytics view. A member chosen on
 * the lookup screen arrives through onActivityResult, which Android runs before onResume, so the
 * following onResume draws the member layout.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.omniture.AppMeasurement;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.MemberInfo;
import com.lanvenix.rei.ui.LoadingTextTimer;
import com.lanvenix.rei.ui.MenuUtil;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.REIMemberWebServices;
import com.lanvenix.rei.web.REIWebServices;

import java.util.Timer;

public class AccountActivity extends Activity {
	/**
	 * Request code that ties the lookup screen's result back to onActivityResult.
	 */
	private static final int MEMBER_LOOKUP_REQUEST = 100;

	/**
	 * Static, so the value outlives this activity instance and is reused when the screen is
	 * recreated; null means no member is known.
	 */
	private static MemberInfo _memberInfo = null;

	private View _membershipButton = null;
	private View _membershipAboutLabel = null;
	private View _membershipChevron = null;
	private TextView _membershipName = null;
	private View _membershipNumberLabel = null;
	private TextView _membershipNumber = null;

	private View _dividendButton = null;
	private TextView _dividendLabel = null;
	private TextView _dividendTextView = null;
	private View _dividendChevron = null;

	private View _forgetMemberButton = null;
	
	/**
	 * Resets only the static, not the stored cache, so the next onCreate reloads whatever the
	 * cache still holds.
	 */
	public static void clearStatics() {
		_memberInfo = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		setContentView(R.layout.account);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		TextView navbarTitle = (TextView) findViewById(R.id.navbar_title);
		navbarTitle.setText(R.string.account);
		
		_membershipButton = findViewById(R.id.account_membership_button);
		_membershipAboutLabel = findViewById(R.id.membershipAboutLabel);
		_membershipChevron = findViewById(R.id.account_membershipChevron);
		_membershipName = (TextView) findViewById(R.id.membershipUserName);
		_membershipNumberLabel = findViewById(R.id.membershipNumberLabel);
		_membershipNumber = (TextView) findViewById(R.id.membershipNumber);

		// Only screens that are not high density get extra padding: 5 dip becomes pixels, e.g. at
		// 160 dpi that is 5 px top and bottom and 10 px on the right; at 120 dpi 3.75 is truncated
		// to 3.
		if (metrics.densityDpi != DisplayMetrics.DENSITY_HIGH) {
			View memberCard = findViewById(R.id.memberCard);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  5, metrics);
			memberCard.setPadding(0, padding, (padding*2), padding);
		}
		
		_dividendButton = findViewById(R.id.account_dividend_button);
		_dividendLabel = (TextView) findViewById(R.id.dividendButtonLabel);
		_dividendTextView = (TextView) findViewById(R.id.accountDividendAmount);
		_dividendChevron = findViewById(R.id.account_dividendChevron);
		
		_forgetMemberButton = findViewById(R.id.forgetMemberButtonArea);
		
		// Members get this button made non-clickable in setupForMemberView, so the link is only
		// reachable when signed out.
		_membershipButton.setOnClickListener(
				new UrlClickListener("Become A Member", REIMemberWebServices.BECOME_MEMBER_URL));	

		findViewById(R.id.recent_orders_button).setOnClickListener(
				new UrlClickListener("Recent Orders", REIMemberWebServices.RECENT_ORDERS_URL));
		findViewById(R.id.account_preferences_button).setOnClickListener(
				new UrlClickListener("Account Preferences", REIMemberWebServices.ACCOUNT_PREFS_URL));
		
		// The cache is read only when the static is empty, so a member set by the lookup result or
		// an earlier instance takes precedence.
		if (_memberInfo == null)
			_memberInfo = MemberInfo.getCachedMemberInfo(this);
	}
	
	/**
	 * One listener serves both buttons and acts only on the positive one, so Cancel just dismisses
	 * the dialog.
	 */
	public void onClearMemberInfoListener(final View v) {
		Context context = v.getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		ClearMemberInfoAlertListener listener = new ClearMemberInfoAlertListener();
		builder.setPositiveButton(R.string.ok, listener);
		builder.setNegativeButton(R.string.cancel, listener);
		builder.setTitle(R.string.clearMemberInfoAlertText);
		builder.create().show();
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or empty results keep the current member info; the layout itself is redrawn by
		// the onResume that follows.
		if (requestCode == MEMBER_LOOKUP_REQUEST && resultCode != Activity.RESULT_CANCELED && data != null) {
			// returning from MemberInfo lookup
			_memberInfo = data.getParcelableExtra("MEMBER_INFO");
		}
	}
	
	/**
	 * Signed-out layout: the dividend row becomes the entry point to member lookup, started for a
	 * result.
	 */
	private void setupForNoMemberView() {
		_membershipButton.setClickable(true);
		_membershipAboutLabel.setVisibility(View.VISIBLE);
		_membershipChevron.setVisibility(View.VISIBLE);
		_membershipName.setVisibility(View.GONE);
		_membershipNumberLabel.setVisibility(View.GONE);
		_membershipNumber.setVisibility(View.GONE);
		_dividendButton.setOnClickListener(new MemberLookupListener());
		_dividendLabel.setText(R.string.memberLookupText);
		_dividendTextView.setVisibility(View.GONE);
		_dividendChevron.setVisibility(View.GONE);
		_forgetMemberButton.setVisibility(View.GONE);
	}
	
	/**
	 * Requires _memberInfo to be non-null; callers check before calling.
	 */
	private void setupForMemberView() {
		_membershipButton.setClickable(false);
		_membershipAboutLabel.setVisibility(View.GONE);
		_membershipChevron.setVisibility(View.GONE);
		StringBuilder sb = new StringBuilder();
		sb.append(_memberInfo.getFirstName());
		sb.append(" ");
		sb.append(_memberInfo.getLastName());
		_membershipName.setText(sb.toString());
		_membershipName.setVisibility(View.VISIBLE);
		_membershipNumberLabel.setVisibility(View.VISIBLE);
		_membershipNumber.setText(_memberInfo.getMemberNumber());
		_membershipNumber.setVisibility(View.VISIBLE);
		_dividendButton.setOnClickListener(new DividendListener());
		_dividendLabel.setText(R.string.dividendText);

		// A negative balance is shown as not yet loaded: the row reads Loading..., cannot be
		// clicked and hides its chevron until DividendLookupTask fills it in; zero or more is
		// shown as the amount.
		if (_memberInfo.getDividendBalance() >= 0) {
			_dividendTextView.setGravity(Gravity.RIGHT);
			_dividendTextView.setText(_memberInfo.getDividendBalanceAsString());
			_dividendButton.setClickable(true);
			_dividendChevron.setVisibility(View.VISIBLE);
		} else {
			_dividendTextView.setGravity(Gravity.LEFT);
			_dividendTextView.setText("Loading...");
			_dividendButton.setClickable(false);
			_dividendChevron.setVisibility(View.GONE);
		}
		_dividendTextView.setVisibility(View.VISIBLE);
		_forgetMemberButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
				
		// The cached flag is set only when member info is present, so the event reports "cached"
		// instead of "main".
		OmnitureTrack omni = new OmnitureTrack();
		if (_memberInfo != null) {
			setupForMemberView();
			
			// When offline no lookup runs, so the row keeps what setupForMemberView set, e.g.
			// Loading... for a negative balance.
			if (REIWebServices.isOnline(this)) {
				DividendLookupTask task = new DividendLookupTask();
				task.execute();
			}
			omni.cached = true;
		} else {
			setupForNoMemberView();
		}
		omni.execute();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// hide the soft keyboard before handling the menu item
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.hideSoftInputFromWindow(getWindow().getDecorView().findViewById(android.R.id.content)
		    .getWindowToken(), 0);
		
		// The account item is consumed here because this screen is already showing; every other
		// item goes to MenuUtil.
		return item.getItemId() == R.id.accountMenuItem ? true : MenuUtil.onOptionsItemSelected(this, item);
	}

	
	private void showToast(String message) {
		Toast t = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	

	/**
	 * Track the Account View in Omniture.
	 *
	 */
	final class OmnitureTrack extends AsyncTask<Void, Void, Void> {
		private boolean cached = false; // cached member info
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				AppMeasurement omni = OmnitureImpl.beginLogEvent(getApplication(), "your account:main", false);
				omni.channel = "your account";
				omni.prop6 = "your account";
				String s = cached ? "cached" : "main";
				omni.prop1 = s;
				omni.eVar25 = s;
				OmnitureImpl.trackEvent(omni);
			} catch (Exception e) {
				// can't allow omniture to crash the app
				e.printStackTrace();
			}
			return null;
		}
	}

	final class DividendListener implements  View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent sharingIntent = new Intent(v.getContext(), DividendActivity.class);
			// Hands the current member info to the dividend screen under the same key the lookup
			// result uses.
			sharingIntent.putExtra("MEMBER_INFO", _memberInfo);
			AccountActivity.this.startActivity(sharingIntent);
		}
	}

	final class MemberLookupListener implements  View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent sharingIntent = new Intent(v.getContext(), MemberLookupActivity.class);
			// Started for a result so the chosen member comes back through onActivityResult with
			// MEMBER_LOOKUP_REQUEST.
			AccountActivity.this.startActivityForResult(sharingIntent, MEMBER_LOOKUP_REQUEST);
		}
	}

	final class ClearMemberInfoAlertListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Both the stored cache and the static are cleared; clearing only the static would
				// let the next onCreate reload the member from the cache.
				MemberInfo.clearCachedMemberInfo(AccountActivity.this);
				_memberInfo = null;
				setupForNoMemberView();
			}
		}
	}

	final class UrlClickListener implements View.OnClickListener {
		private final String _title;
		private final String _url;

		UrlClickListener(final String title, final String url) {
			_title = title;
			_url = url;
		}

		@Override
		public void onClick(View v) {
			// Every link opens the in-app web view with its title, URL and the account menu item
			// id.
			Intent intent = new Intent(AccountActivity.this, WebViewActivity.class);
			intent.putExtra("TITLE", _title);
			intent.putExtra("URL", _url);
			intent.putExtra("MENUID", R.id.accountMenuItem);
			AccountActivity.this.startActivity(intent);
		}
	}

	/**
	 * Refreshes the dividend balance off the main thread: onPreExecute starts a loading timer on
	 * the dividend text, doInBackground fetches, and onPostExecute stops the timer and either
	 * shows a toast or writes the new balance.
	 */
	final class DividendLookupTask extends AsyncTask<Void, Void, MemberInfo> {
		private Timer timer;

		protected String _memberInfoError;

		@Override
		protected void onPreExecute() {
			// The Handler is created here on the main thread; the timer is cancelled in
			// onPostExecute.
			timer = new LoadingTextTimer(new Handler(), _dividendTextView);
		}

		@Override
		protected MemberInfo doInBackground(Void... params) {
			// If the member was cleared before this runs, null is returned and onPostExecute
			// reports it as a lookup error.
			MemberInfo info = _memberInfo;
			if (info != null) {
				try {
					// On a MemberInfoException the error message is reported instead. On any other
					// exception null is returned and reported as a lookup error.
					info = REIMemberWebServices.getDividendBalance(info);
				} catch (REIMemberWebServices.MemberInfoException e) {
					// The old info is still returned here, but onPostExecute checks the error
					// message first, so it is never applied.
					_memberInfoError = e.getMessage();
					e.printStackTrace();
				} catch (Exception e) {
					//can't allow exception to propagate up to main thread
					e.printStackTrace();
					info = null;
				}
			}
			return info;
		}
		
		@Override
		protected void onPostExecute(MemberInfo memberInfo) {
			timer.cancel();

			// The checks run in order: service error message, then null result, and only then is
			// the balance applied, and only if member info was not cleared while the task ran, so
			// a forgotten member is not written back.
			if (_memberInfoError != null) {
				showToast(_memberInfoError);
			} else if (memberInfo == null) {
				showToast("Error looking up member info.");
			} else if (_memberInfo != null) {
				_dividendTextView.setGravity(Gravity.RIGHT);
				_dividendTextView.setText(memberInfo.getDividendBalanceAsString());
				_memberInfo = memberInfo;
				_dividendButton.setClickable(true);
				_dividendChevron.setVisibility(View.VISIBLE);
			}
		}
	}


}
