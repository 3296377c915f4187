/*
 * Shows a member's dividend balance and lets them pledge part of it as a donation, with a receipt
 * email. onCreate reads the MemberInfo passed in the launching intent, starts a background load of
 * any existing pending donation, and wires the amount field to a key filter and a watcher that
 * keep the text in US currency form. Both the watcher and the pending-donation load enable or
 * disable the donate button by comparing the typed amount with the dividend balance.
 * pledgeDonationPressed checks the email, sends the pledge on a background task, and on success
 * swaps the form for a confirmation.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.MemberInfo;
import com.lanvenix.rei.ui.LoadingTextTimer;
import com.lanvenix.rei.web.REIMemberWebServices;
import com.lanvenix.rei.web.REIWebServices;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class DividendDonationActivity extends Activity {

    /**
     * Taken from the "MEMBER_INFO" intent extra and used without a null check, so the launching
     * intent must supply it.
     */
    private MemberInfo _memberInfo;
    private EditText amountField;
    private TextView pendingField;
    private Button donateButton;

    private Timer timer;

    /**
     * Used both to format the pending amount for display and to parse the field text back to a
     * number, e.g. "$1,234.56" parses to 1234.56.
     */
    private NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
    /**
     * Stays -1 until a pending donation is loaded; pledgeDonationPressed sends it only when it is
     * above zero, so -1 and 0 both mean no prior pledge.
     */
    private double pendingDonation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.dividend_donation);

        _memberInfo = getIntent().getParcelableExtra("MEMBER_INFO");

        ((TextView) findViewById(R.id.navbar_title)).setText(R.string.donateDividend);
        ((TextView) findViewById(R.id.dividendAmountField)).setText(_memberInfo.getDividendBalanceAsString());

        // Started before pendingField, donateButton and timer are assigned, which works because
        // onPostExecute runs on the main thread and so cannot run until onCreate has returned.
        new LoadPendingDonationTask().execute();

        amountField = (EditText) findViewById(R.id.amountField);
        amountField.setKeyListener(new CurrencyKeyListener());
        amountField.addTextChangedListener(new CurrencyTextWatcher((amountField)));

        pendingField = (TextView) findViewById(R.id.pendingDonationField);

        donateButton = (Button) findViewById(R.id.pledgeDonationButton);

        timer = new LoadingTextTimer(new Handler(), pendingField);
    }

    /**
     * Returns without doing anything when offline; otherwise opens WebViewActivity with a title,
     * the info URL and the account menu id as extras.
     */
    public void learnMorePressed(View v) {
        if (!REIWebServices.isOnline(this)) {
            return;
        }

        Intent i = new Intent(v.getContext(), WebViewActivity.class);
        i.putExtra("TITLE", getResources().getString(R.string.learnMore));
        i.putExtra("URL", REIMemberWebServices.DIVIDEND_DOTATE_INFO_URL);
        i.putExtra("MENUID", R.id.accountMenuItem);
        v.getContext().startActivity(i);
    }

    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void pledgeDonationPressed(View v) {
        final String donationString = amountField.getText().toString();

        final String email = ((TextView) findViewById(R.id.receiptEmailField)).getText().toString();
        if (email == null || email.trim().length() == 0) {
            showAlert("Missing Receipt Email", "Please fill in the receipt email field to continue.");
            return;
        } else {
            String[] split = email.split("@");
            if (split.length != 2) {
                showAlert("Invalid Email Address", "Please enter a valid email address to continue.");
                return;
            }
        }

        if (!REIWebServices.isOnline(this)) {
            return;
        }

        // Dismissed in onPostExecute on every path, success or failure.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "Loading...");
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    // Strips the currency symbols so the service gets a plain number, e.g.
                    // "$1,234.56" becomes "1234.56"; a pending amount of 25.0 is sent as "25.0".
                    String editedDonation = donationString.replace("$", "").replace(",", "");
                    return REIMemberWebServices.pledgeDonation(_memberInfo, editedDonation, email, pendingDonation > 0 ? pendingDonation+"" : null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                try {
                    // A null result from a failed background call, or a missing or false
                    // "success", falls through to the error toast below.
                    if (result != null && result.getBoolean("success")) {
                        onDonateSuccess(donationString);
                        dialog.dismiss();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                Toast.makeText(DividendDonationActivity.this, R.string.donateError, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /**
     * Hides the donate button, receipt and amount cells and shows the confirmation, filling it and
     * the pending field with the amount exactly as typed, including its $ and commas.
     */
    private void onDonateSuccess(String donationString) {
        donateButton.setVisibility(View.GONE);
        findViewById(R.id.receiptCell).setVisibility(View.GONE);
        findViewById(R.id.amountCell).setVisibility(View.GONE);
        findViewById(R.id.confirmation).setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.confirmationText);
        tv.setText(String.format(getResources().getString(R.string.donateConfirmation), donationString));
        pendingField.setText(donationString);
    }

    /**
     * Parses the field with the US currency formatter and compares it with the balance; text that
     * does not parse counts as within balance, so the button is enabled.
     */
    private boolean amountWithinBalance() {
        try {
            return formatter.parse(amountField.getText().toString()).doubleValue() <= _memberInfo.getDividendBalance();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Fetches the member's current pending donation in the background and shows it in
     * pendingField, enabling the donate button only when the typed amount fits the balance.
     */
    private class LoadPendingDonationTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                return REIMemberWebServices.getPendingDonation(_memberInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Stops the loading text animation before pendingField is overwritten with the result.
            timer.cancel();
            // JSONObject.isNull is true for both a missing key and a JSON null, so a response with
            // no "error" key counts as success.
            if (result != null && result.isNull("error")) {
                if (result.isNull("dividendDonation")) {
                    pendingField.setText("$0.00");
                    donateButton.setEnabled(amountWithinBalance());
                    return;
                } else {
                    try {
                        pendingDonation = result.getDouble("dividendDonation");
                        pendingField.setText(formatter.format(pendingDonation));
                        donateButton.setEnabled(amountWithinBalance());
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // Reached on a null result, an error value, or an unreadable dividendDonation; the
            // button's enabled state is left as it was.
            pendingField.setText("Unavailable");
        }
    }

    /**
     * Rewrites the amount field into "$d,ddd.dd" form on every edit, and colours it red and
     * disables the donate button when the amount exceeds the balance.
     */
    private class CurrencyTextWatcher implements TextWatcher {

        private EditText editText;

        private CurrencyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String amountString = s.toString();
            // Text already in the target form is left alone; this also ends the cycle, because
            // s.replace below fires this watcher again and the rewritten text then matches.
            if (!s.toString().matches("^\\$\\d{1,3}(\\,\\d{3})*(\\.\\d{2})$")) {
                // All non-digits are dropped and the digits are read as cents, e.g. typing a 4
                // after "$1.23" gives "1234" and then "$12.34".
                String userInput = s.toString().replaceAll("[^\\d]", "");
                StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                // Removes leading zeros but keeps at least three digits, e.g. "0001" becomes "001"
                // and so "$0.01"; the padding loop then turns "00" into "000", giving "$0.00"
                // after a deletion.
                while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                    cashAmountBuilder.deleteCharAt(0);
                }
                while (cashAmountBuilder.length() < 3) {
                    cashAmountBuilder.insert(0, '0');
                }
                cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');
                // Commas go every three digits left of the point; the index grows by 4 to count
                // the comma just added, e.g. "1234567.89" gets one at index 4 and then at index 1,
                // giving "1,234,567.89".
                for (int commaIndex = 6; cashAmountBuilder.length() > commaIndex; commaIndex = commaIndex + 4) {
                    cashAmountBuilder.insert(cashAmountBuilder.length() - commaIndex, ',');
                }
                cashAmountBuilder.insert(0, '$');
                amountString = cashAmountBuilder.toString();
                s.replace(0, s.length(), amountString);
            }
            try {
                double amount = formatter.parse(amountString).doubleValue();
                if (amount > _memberInfo.getDividendBalance()) {
                    editText.setTextColor(Color.RED);
                    donateButton.setEnabled(false);
                } else {
                    editText.setTextColor(getResources().getColor(R.color.grayText));
                    donateButton.setEnabled(true);
                }
            } catch (Exception e) {
                // A parse failure leaves the colour and button state unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Limits typed characters to digits plus the "$", "," and "." that the formatted text itself
     * contains, so the watcher's own output is accepted.
     */
    private class CurrencyKeyListener extends DigitsKeyListener {

        private char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '$', ',', '.'};

        @Override
        protected char[] getAcceptedChars() {
            return chars;
        }
    }
}
