/*
 * Shows the member's dividend balance from a MemberInfo passed as the MEMBER_INFO parcelable extra
 * and offers ways to use it. Each action checks REIWebServices.isOnline first and does nothing
 * when offline. A share button opens a choice dialog that hands off to SharingActivity, two
 * actions open WebViewActivity on member URLs, and request-check and donate open their own
 * activities carrying the same MemberInfo. onActivityResult shows an error message returned under
 * request code 125 as a centered toast.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.MemberInfo;
import com.lanvenix.rei.ui.MenuUtil;
import com.lanvenix.rei.web.REIMemberWebServices;
import com.lanvenix.rei.web.REIWebServices;

public class DividendActivity extends Activity {
    /**
     * Set once in onCreate and passed on to the sharing, check and donation screens.
     */
    private MemberInfo _memberInfo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.dividend);
        ((TextView)findViewById(R.id.navbar_title)).setText(R.string.dividendText);

        final View shareButton = findViewById(R.id.navbarShareButton);
        // Made visible and wired here; ShareClickListener does the work.
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new ShareClickListener());

        Intent startingIntent = getIntent();
        // The intent must carry MEMBER_INFO; the balance text on the next line is read from it.
        _memberInfo =  (MemberInfo)startingIntent.getParcelableExtra("MEMBER_INFO");

        ((TextView)findViewById(R.id.dividendAmount)).setText(_memberInfo.getDividendBalanceAsString());

        findViewById(R.id.dividendUsingButton).setOnClickListener(new UsingDividendListener());
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
    //Sets the navigation of the options menu
    public boolean onOptionsItemSelected(final MenuItem item) {
        //Hide the keypad before transitioning.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((((Activity) this).getWindow().getDecorView().findViewById(android.R.id.content)).getWindowToken(), 0);
        
        // The account item returns true with no navigation; all other items go to MenuUtil.
        if(item.getItemId()==R.id.accountMenuItem){
            return true;
        }else{
            return MenuUtil.onOptionsItemSelected(this, item);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 125 that carry data show a toast; the errorMsg extra is
        // shown centered for a short time.
        if ((125 == requestCode) && data != null) {
            String errorMsg = data.getExtras().getString("errorMsg");
            final Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Starts the screen from the pressed view's context. WebViewActivity receives a title string,
     * the cash-refund URL and the account menu id as MENUID; offline presses are ignored.
     */
    public void getCashRefundButtonPressed(final View pButton) {
        if(REIWebServices.isOnline(this)) {
            final Intent intent = new Intent(pButton.getContext(), WebViewActivity.class);
            intent.putExtra("TITLE", getResources().getString(R.string.cashRefundLabel));
            intent.putExtra("URL", REIMemberWebServices.REQUEST_CASH_DIVIDEND_URL);
            intent.putExtra("MENUID", R.id.accountMenuItem);
            pButton.getContext().startActivity(intent);
        }
    }

    /**
     * The request-check and donation screens get the same MemberInfo under MEMBER_INFO that
     * onCreate read.
     */
    public void requestCheckButtonPressed(final View pButton) {
        if(REIWebServices.isOnline(this)) {
            final Intent intent = new Intent(pButton.getContext(), RequestCheckActivity.class);
            intent.putExtra("MEMBER_INFO", _memberInfo);
            pButton.getContext().startActivity(intent);
        }
    }

    public void donateDividendPressed(final View pButton) {
        if(REIWebServices.isOnline(this)) {
            final Intent intent = new Intent(pButton.getContext(), DividendDonationActivity.class);
            intent.putExtra("MEMBER_INFO", _memberInfo);
            pButton.getContext().startActivity(intent);
        }
    }


    /**
     * Online only: lists the labels from R.array.sharingTypes, and the picked label, its position
     * and the member info go to SharingActivity.startSharingActivity.
     */
    final class ShareClickListener implements View.OnClickListener {

        public void onClick(final View v) {
            if (REIWebServices.isOnline(DividendActivity.this)) {
                final String[] sharingOptions = getResources().getStringArray(R.array.sharingTypes);
                final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(R.string.sharingDividendTitle);
                builder.setItems(sharingOptions, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int item) {
                        final String value = sharingOptions[item];
                        SharingActivity.startSharingActivity(DividendActivity.this, value, item, _memberInfo);
                    }
               });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        }

    }

    /**
     * Online only: opens WebViewActivity with the using-your-dividend URL and title, marked with
     * the account menu id like the cash refund action.
     */
    final class UsingDividendListener implements View.OnClickListener {
        public void onClick(final View v) {
            if(REIWebServices.isOnline(DividendActivity.this)) {
                final Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.dividendUsingUrlTitle));
                intent.putExtra("URL", REIMemberWebServices.USING_YOUR_DIVIDEND_URL);
                intent.putExtra("MENUID", R.id.accountMenuItem);
                v.getContext().startActivity(intent);
            }
        }

   }
}
