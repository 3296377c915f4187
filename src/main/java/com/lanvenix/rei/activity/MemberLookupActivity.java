/*
 * Asks for a first and last name plus either a membership number or an email and phone, looks the
 * member up on a background task, and returns the found MemberInfo to the caller as the activity
 * result. Two toggle views choose the mode; their selected state decides which cells show and
 * which lookup submitForm runs, and switching animates the phone cell open or shut. Each lookup
 * shows a progress dialog held in a field that MemberLookupTask dismisses when the result arrives.
 * On success the info may be cached, is put in the "MEMBER_INFO" extra of the launching intent,
 * and the activity finishes. A tracking event is sent when the screen is created.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.omniture.AppMeasurement;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.MemberInfo;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.REIMemberWebServices;
import com.lanvenix.rei.web.REIWebServices;

public class MemberLookupActivity extends Activity {
	/**
	 * Assigned just before each lookup task starts and dismissed in
	 * MemberLookupTask.onPostExecute, so it is always set when that method runs.
	 */
	private ProgressDialog dialog;
    EditText member_field;
    EditText email_field;
    EditText phone_field;
    CheckBox saveInfoCheckBox;
    /**
     * Its selected state is what submitForm reads to pick the lookup mode.
     */
    View emailPhoneLookupBtn;
    View phoneCell;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo. SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.member_lookup);

        ((TextView) findViewById(R.id.navbar_title)).setText(R.string.lookup);
        
        saveInfoCheckBox = (CheckBox) findViewById(R.id.rememberInfoCheckBox);

        phoneCell = findViewById(R.id.phoneCell);
        final View memberCell = findViewById(R.id.memberCell);
        final View emailCell = findViewById(R.id.emailCell);

        member_field = (EditText) findViewById(R.id.memberField);
        email_field = (EditText) findViewById(R.id.emailField);
        phone_field = (EditText) findViewById(R.id.phoneField);
        
        FieldListener fieldListener = new FieldListener();
        member_field.setOnEditorActionListener(fieldListener);
        email_field.setOnEditorActionListener(fieldListener);
        phone_field.setOnEditorActionListener(fieldListener);
        
        emailPhoneLookupBtn = findViewById(R.id.emailPhoneLookup);
        
        final View memberLookupBtn = findViewById(R.id.memberNumberLookup);
        // Member-number mode is the starting mode.
        memberLookupBtn.setSelected(true);
        memberLookupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the already-selected mode does nothing, so the phone cell animation is
				// not replayed.
				if (!memberLookupBtn.isSelected()) {
			        // INVISIBLE keeps each cell's space, so the member and email cells swap in
			        // place without shifting the layout.
			        memberCell.setVisibility(View.VISIBLE);
			        emailCell.setVisibility(View.INVISIBLE);
					togglePhoneCell(false);
					emailPhoneLookupBtn.setSelected(false);
					memberLookupBtn.setSelected(true);
				}
			}
        });
        
        emailPhoneLookupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!emailPhoneLookupBtn.isSelected()) {
			        memberCell.setVisibility(View.INVISIBLE);
			        emailCell.setVisibility(View.VISIBLE);
					togglePhoneCell(true);
					emailPhoneLookupBtn.setSelected(true);
					memberLookupBtn.setSelected(false);
				}
			}
        });

        findViewById(R.id.submitMemberLookupBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        // Opens the help page on saving member info in WebViewActivity.
        findViewById(R.id.memberHelpBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent i = new Intent(MemberLookupActivity.this, WebViewActivity.class);
				i.putExtra("URL", REIMemberWebServices.SAVE_MEMBER_INFO_URL);
				i.putExtra("TITLE", "Save My Info Help");
				i.putExtra("MENUID", R.id.accountMenuItem);
		        startActivity(i);
			}
		});

        // Track app
        new OmnitureTrack().execute();
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Checks run in order (online, first name, last name, then the mode's own fields) and the
     * first failure shows a toast and stops; text that is blank after trimming counts as missing.
     */
    private void submitForm() {
    	if (!REIWebServices.isOnline(this))
    		return;
    	
        final String firstName = ((EditText) findViewById(R.id.firstNameField)).getText().toString();
        if (firstName == null || firstName.trim().length() == 0) {
            showToast("Please fill in the first name field to continue");
            return;
        }
        final String lastName = ((EditText) findViewById(R.id.lastNameField)).getText().toString();
        if (lastName == null || lastName.trim().length() == 0) {
            showToast("Please fill in the last name field to continue");
            return;
        }
        // Email-and-phone mode calls getMemberInfo; the other branch calls getDividendBalance with
        // the membership number.
        if (emailPhoneLookupBtn.isSelected()) {
	        final String email = email_field.getText().toString();
	        if (email == null || email.trim().length() == 0) {
	            showToast("Please fill in the email field to continue");
	            return;
	        }
	        final String phone = phone_field.getText().toString();
	        if (phone == null || phone.trim().length() == 0) {
	            showToast("Please fill in the phone # field to continue");
	            return;
	        }
	        
	    	dialog = ProgressDialog.show(this, null, "Looking up account...");
	    	// Back can dismiss the dialog, but the task keeps running and still delivers its
	    	// result.
	    	dialog.setCancelable(true);
	        MemberLookupTask task = new MemberLookupTask() {
				@Override
				protected MemberInfo doInBackground(Void... params) {
		            try {
		                return REIMemberWebServices.getMemberInfo(firstName, lastName, email, phone);
		            } catch (REIMemberWebServices.MemberInfoException e) {
		            	// The service's own message is kept so onPostExecute can show it in place
		            	// of the generic error.
		            	memberInfoError = e.getMessage();
		                e.printStackTrace();
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		            return null;
				}
	        };
	        task.execute();
        } else {
	        final String memberNumber = member_field.getText().toString();
	        if (memberNumber == null || memberNumber.trim().length() == 0) {
	            showToast("Please fill in the membership # field to continue");
	            return;
	        } else {
		    	dialog = ProgressDialog.show(this, null, "Looking up account...");
		    	dialog.setCancelable(true);
		        MemberLookupTask task = new MemberLookupTask() {
		    	
					@Override
					protected MemberInfo doInBackground(Void... params) {
			            try {
			                return REIMemberWebServices.getDividendBalance(firstName, lastName, memberNumber);
			            } catch (REIMemberWebServices.MemberInfoException e) {
			            	memberInfoError = e.getMessage();
			                e.printStackTrace();
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			            return null;
					}
		        };
	
		        task.execute();
	        }
        }
    }
    
    /**
     * Shared result handling for both lookup modes; each branch of submitForm supplies only
     * doInBackground.
     */
    private abstract class MemberLookupTask extends AsyncTask<Void, Void, MemberInfo> {
    	
    	/**
    	 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
    	 * doInBackground finishes, so the value written is the one seen.
    	 */
    	protected String memberInfoError = null;

        @Override
        protected void onPostExecute(MemberInfo result) {
        	dialog.dismiss();

            // A service message takes priority over a null result; only when neither applies does
            // the lookup count as found.
            if (memberInfoError != null) {
            	showToast(memberInfoError);
            }
            else if (result == null) {
                showToast("Error looking up member info.");
            } else {
                if (saveInfoCheckBox.isChecked())
                    MemberInfo.cacheMemberInfo(MemberLookupActivity.this, result);
                // The launching intent is reused as the result data, with the found info under
                // "MEMBER_INFO", the same key DividendDonationActivity reads.
                Intent i = getIntent();
                i.putExtra("MEMBER_INFO", result);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * Drops focus and hides the soft keyboard when a field's done action or Enter arrives,
     * returning true to consume it; other actions return false so default handling runs.
     */
    private class FieldListener implements TextView.OnEditorActionListener {

    	@Override
    	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    		if (EditorInfo.IME_ACTION_DONE == actionId || 
    				(v.getImeOptions() == EditorInfo.IME_ACTION_DONE && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
    			v.clearFocus();
    			InputMethodManager imm = (InputMethodManager)getSystemService(
    				      Context.INPUT_METHOD_SERVICE);
    				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    			return true;
    		}
    		return false;
    	}
    		
    }
   
	private void togglePhoneCell(boolean show) {
	    // 50dp converted to pixels for this screen, e.g. 100 pixels at a density of 2.0.
	    int viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
	    Animation animation;
		if (show) {
			animation = new ExpandAnimation(phoneCell, viewHeight);
		} else {
			animation = new CollapseAnimation(phoneCell, viewHeight);
		}
		// The height change runs over half a second.
		animation.setDuration(500);
		phoneCell.startAnimation(animation);
	}

    /**
     * Shrinks a view from height to 0 by rewriting its layout height each frame; the view's parent
     * must be a LinearLayout for the params cast to succeed.
     */
    private class CollapseAnimation extends Animation {

    	private View view;
    	private int height;
    	
    	public CollapseAnimation(View view, int height) {
    		this.view = view;
    		this.height = height;
    	}

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // At interpolatedTime 0.25 with height 100 this gives 100 - 25 = 75.
            params.height = height - (int) (height * interpolatedTime);
            view.setLayoutParams(params);
            view.invalidate();
        }
    }

    /**
     * Grows a view from 0 to height by rewriting its layout height each frame, with the same
     * LinearLayout requirement as CollapseAnimation.
     */
    private class ExpandAnimation extends Animation {
        private View view;
        private int height;

        public ExpandAnimation(View view, int height) {
            this.view = view;
            this.height = height;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // E.g. 25 at interpolatedTime 0.25 with height 100, reaching the full 100 at 1.0.
            params.height = (int) (height * interpolatedTime);
            view.setLayoutParams(params);
            view.invalidate();
        }
    }
    
    /**
     * Sends a "membership:dividend" analytics event with channel and prop6 set to "membership" off
     * the main thread; any failure is printed and ignored.
     */
    private class OmnitureTrack extends AsyncTask<Void, Void, Void> {

    	@Override
		protected Void doInBackground(Void... params) {
    		try {
				AppMeasurement omni = OmnitureImpl.beginLogEvent(MemberLookupActivity.this.getApplication(), "membership:dividend", false);

				omni.channel = "membership";
				omni.prop6 = "membership";

				OmnitureImpl.trackEvent(omni);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		return null;
		}
    }

}
