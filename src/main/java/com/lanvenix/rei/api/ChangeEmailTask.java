/*
 * Sends the new email as the logonId form parameter and reads the response back as an Account to
 * get its billing email. When that email is non-empty, onPostExecute stores it in REIAccountInfo
 * and asks AccountResourceManager to refresh, after the parent's onPostExecute has run.
 */
package com.lanvenix.rei.api;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.converter.AccountConverter;

import java.util.ArrayList;
import java.util.List;

import unnamed.UrlBuilder;
import unnamed.Callback2;
import org.apache.commons.lang3.StringUtils;
import unnamed.Payload;
import unnamed.BodyConverter;

public class ChangeEmailTask extends ReiRequestTask<Void, String> {
    private static String getEndpoint() {
        return UrlBuilder.buildUrl("reiAccountChangeEmail");
    }

    private final String email;

    public ChangeEmailTask(long accountId, String email, RequestCallback<String> callback) {
        super("reiAccountChangeEmail", getEndpoint(), new ChangeEmailConverter(accountId), callback);
        this.email = email;
    }

    @Override
    protected void onPostExecute(String newEmail) {
        super.onPostExecute(newEmail);
        if (StringUtils.isNotEmpty(newEmail)) {
            REIAccountInfo.setEmail(newEmail);
            AccountResourceManager.getInstance().refresh();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Callback2<String> request = getRequest();

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("logonId", email));

        request.setParams(params);

        // Only 200 counts as success.
        request.setExpectedStatusCodes(new int[]{200});
    }

    private static class ChangeEmailConverter implements BodyConverter<String> {
        private long accountId;

        public ChangeEmailConverter(long accountId) {
            this.accountId = accountId;
        }

        @Override
        public String convert(Payload payload) throws Exception {
            // The account id from the constructor is handed to AccountConverter; the result is
            // null when no Account comes back.
            AccountConverter converter = new AccountConverter(accountId);
            Account account = converter.convert(payload);
            return account != null ? account.getBillingEmail() : null;
        }
    }
}
