/*
 * Lets a member ask for a check. It reads the member record from the launching intent and can open
 * an information page in WebViewActivity. It submits the check request on a background thread,
 * then swaps the submit button for a confirmation on success or shows an error toast otherwise.
 * Both button handlers do nothing while REIWebServices.isOnline returns false.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.MemberInfo;
import com.lanvenix.rei.web.REIMemberWebServices;
import com.lanvenix.rei.web.REIWebServices;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCheckActivity extends Activity {

    /**
     * Set once in onCreate from the MEMBER_INFO extra and read later by the background request; it
     * is null if the extra is absent.
     */
    private MemberInfo _memberInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.check_request);

        TextView titleView = (TextView)findViewById(R.id.navbar_title);
        titleView.setText(R.string.checkRequest);
        
        Intent intent = getIntent();
        _memberInfo = intent.getParcelableExtra("MEMBER_INFO");
    }
    
    public void learnMorePressed(View button) {
        if (REIWebServices.isOnline(this)) {
            Intent intent = new Intent(button.getContext(), WebViewActivity.class);
            // WebViewActivity reads the page title, URL and menu ID from these extras.
            intent.putExtra("TITLE", getResources().getString(R.string.checkRequestInfo));
            intent.putExtra("URL", REIMemberWebServices.DIVIDEND_CHECK_REQUEST_URL);
            intent.putExtra("MENUID", R.id.accountMenuItem);
            button.getContext().startActivity(intent);
        }
    }
    
    public void requestCheckPressed(View button) {
        if (REIWebServices.isOnline(this)) {
            final ProgressDialog dlg = ProgressDialog.show(RequestCheckActivity.this, null, "Loading...");
            // Cancelable, so the user can close the dialog with Back; the request still runs and
            // onPostExecute still calls dismiss.
            dlg.setCancelable(true);
            
            new AsyncTask<Void, Void, JSONObject>(){
                @Override
                protected JSONObject doInBackground(Void... params) {
                    try {
                        // Any exception is swallowed and turned into a null result, which
                        // onPostExecute treats the same as a failed request.
                        return REIMemberWebServices.requestCheck(_memberInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(JSONObject result) {
                    try {
                        // A missing or non-boolean success key makes getBoolean throw
                        // JSONException, which is caught and falls through to the error toast.
                        if (result != null && result.getBoolean("success")) {
                            findViewById(R.id.submitButton).setVisibility(View.GONE);
                            findViewById(R.id.confirmation).setVisibility(View.VISIBLE);
                            // Dismissed here because the return skips the shared dismiss below.
                            dlg.dismiss();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dlg.dismiss();
                    Toast.makeText(RequestCheckActivity.this, R.string.checkError, Toast.LENGTH_SHORT).show();
                }
                
            }.execute();
        }
    }

}
