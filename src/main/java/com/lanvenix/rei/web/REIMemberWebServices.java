/*
 * Wraps the member and dividend REST endpoints in static calls that each build a fresh HTTP
 * client, send one request, read the body and parse it as a JSON object. Lookups of a member, a
 * dividend balance and a pending donation send URL-encoded query strings by GET, while check
 * requests and donation pledges send form-encoded POST bodies. The GET calls pass each response
 * through WebServices.verifyJSON before reading it, and the two lookups that build a MemberInfo
 * turn an "error" field into a MemberInfoException. Every network call shuts down its own
 * connection manager in a finally block, so no connection state carries over between calls.
 */
package com.lanvenix.rei.web;

import android.util.Log;

import com.lanvenix.rei.data.MemberInfo;
import com.lanvenix.web.WebServices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;
import org.json.JSONTokener;

public class REIMemberWebServices {
	public static final String BECOME_MEMBER_TOKEN = "rei://becomeAMember";

	/**
	 * The GET endpoints end in "?" so the callers can append their encoded name=value pairs
	 * directly, joined by "&".
	 */
	private static final String MEMBER_LOOKUP_URL =
			"https://" + REIWebServices.ACTIVE_HOST +  "/rest/member?";

	private static final String DIVIDEND_LOOKUP_URL =
			"https://" + REIWebServices.ACTIVE_HOST +  "/rest/member/dividend?";

	private static final String PENDING_DONATION_URL =
			"https://" + REIWebServices.ACTIVE_HOST +  "/rest/member/dividend/pendingPledge?";

	/**
	 * The POST targets carry no query string, because their fields travel in the form body.
	 */
	private static final String DONATE_DIVIDEND_URL =
			"https://" + REIWebServices.ACTIVE_HOST +  "/rest/member/dividend/donate";

	private static final String REQUEST_CHECK_URL =
			"https://" + REIWebServices.ACTIVE_HOST +  "/rest/member/dividend/requestCheck";

	/**
	 * The page address is built from the second host, then "/mt/", then the active host's name as
	 * a path segment.
	 */
	public static final String BASE_URL =
			"https://" + REIWebServices.USABLE_NET_ACTIVE_HOST + "/mt/" + REIWebServices.ACTIVE_HOST +  "/YourAccountInfoOutView";

	/**
	 * Both views share BASE_URL and differ only in the value of the un_jtt_v_box query parameter.
	 */
	public static final String RECENT_ORDERS_URL = BASE_URL + "?un_jtt_v_box=recentOrders";
	public static final String ACCOUNT_PREFS_URL = BASE_URL + "?un_jtt_v_box=accountPrefs";

	public static final String BECOME_MEMBER_URL =
			"http://" + REIWebServices.ACTIVE_HOST + "/mobile/becomeAMember?stop_mobi=yes";

	public static final String SAVE_MEMBER_INFO_URL =
			"http://" + REIWebServices.ACTIVE_HOST + "/mobile/saveMyMemberInfo?stop_mobi=yes";
	
	public static final String USING_YOUR_DIVIDEND_URL =
			"http://" + REIWebServices.ACTIVE_HOST + "/mobile/useYourDividend?stop_mobi=yes";
	
	public static final String DIVIDEND_CHECK_REQUEST_URL =
			"http://" + REIWebServices.ACTIVE_HOST + "/mobile/dividendCheckRequest?stop_mobi=yes";

	public static final String REQUEST_CASH_DIVIDEND_URL =
			"http://" + REIWebServices.ACTIVE_HOST + "/mobile/requestCashDividend?stop_mobi=yes";

	public static final String DIVIDEND_DOTATE_INFO_URL =
			"http://" + REIWebServices.ACTIVE_HOST + "/mobile/donateDividend?stop_mobi=yes";

	public static MemberInfo getMemberInfo(String firstName, String lastName, String email, String phone) throws Exception {
		// Every value goes through encodeParam, so a first name of "Mary Ann" is sent as
		// firstName=Mary+Ann and cannot split the query.
		String url = MEMBER_LOOKUP_URL + "firstName=" + encodeParam(firstName) + "&lastName=" + encodeParam(lastName) + "&email=" + encodeParam(email) + "&phone=" + encodeParam(phone);
		Log.d("Member Lookup", url);
		
        DefaultHttpClient httpClient = getSSLHttpClient();
        
        HttpGet get = new HttpGet(url);

        String jsonSource;
        try {
            HttpResponse response = httpClient.execute(get);
            WebServices.verifyJSON(response);

            jsonSource = WebServices.readInput(response.getEntity().getContent());
        } finally {
            // Shutting down in finally releases the connection even when execute, verifyJSON or
            // readInput throws. The client was built for this call alone, so nothing else uses it
            // afterwards.
            httpClient.getConnectionManager().shutdown();
        }

        JSONTokener tokener = new JSONTokener(jsonSource);
        // The cast expects a top-level JSON object, so a body holding an array or a bare value
        // ends in a ClassCastException.
        JSONObject root = (JSONObject) tokener.nextValue();
        // isNull is true both when the key is absent and when it holds JSON null, so only a
        // present, non-null "error" counts as a failed lookup.
        if (!root.isNull("error")) {
        	Log.d("Member Lookup", "JSON Error: " + root.getString("error"));
        	// The server's own error text goes only to the log. The exception carries a fixed
        	// message meant to be shown to the user.
        	throw new MemberInfoException("No member exists with that information.  Please double-check all fields and try again.");
        }
        
        // The names come from the caller's arguments, not from the response, and the rest of
        // MemberInfo is read from the parsed root.
        return new MemberInfo(root, firstName, lastName);
	}

	public static MemberInfo getDividendBalance(MemberInfo member) throws Exception {
		// This overload takes the names and member number from an existing MemberInfo and returns
		// a new MemberInfo rather than updating the one passed in.
		return getDividendBalance(member.getFirstName(), member.getLastName(), member.getMemberNumber());
	}
	
	public static JSONObject getPendingDonation(MemberInfo member) throws Exception {
		String url = PENDING_DONATION_URL + "firstName=" + encodeParam(member.getFirstName()) +
					"&lastName=" + encodeParam(member.getLastName()) +
					"&memberNumber=" + encodeParam(member.getMemberNumber());
		
        DefaultHttpClient httpClient = getSSLHttpClient();
        
        HttpGet get = new HttpGet(url);

        String jsonSource;
        try {
            HttpResponse response = httpClient.execute(get);
            WebServices.verifyJSON(response);

            jsonSource = WebServices.readInput(response.getEntity().getContent());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        JSONTokener tokener = new JSONTokener(jsonSource);
        JSONObject root = (JSONObject) tokener.nextValue();

        // No "error" check is made here, so the caller must read the returned object's fields to
        // tell success from failure.
        return root;
	}
	
	/**
	 * Follows the same request, verify, read, shut down and parse sequence as getMemberInfo, but
	 * it is keyed on the member number instead of email and phone.
	 */
	public static MemberInfo getDividendBalance(String firstName, String lastName, String memberNumber) throws Exception {
		String url = DIVIDEND_LOOKUP_URL + "firstName=" + encodeParam(firstName) +
					"&lastName=" + encodeParam(lastName) +
					"&memberNumber=" + encodeParam(memberNumber);
		
        DefaultHttpClient httpClient = getSSLHttpClient();
        
        HttpGet get = new HttpGet(url);

        String jsonSource;
        try {
            HttpResponse response = httpClient.execute(get);
            WebServices.verifyJSON(response);

            jsonSource = WebServices.readInput(response.getEntity().getContent());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        JSONTokener tokener = new JSONTokener(jsonSource);
        JSONObject root = (JSONObject) tokener.nextValue();
        if (!root.isNull("error")) {
        	Log.d("Member Lookup", "JSON Error: " + root.getString("error"));
        	throw new MemberInfoException("No member exists with that information.  Please double-check all fields and try again.");
        }
        
        return new MemberInfo(root, firstName, lastName);
	}
	
	public static JSONObject requestCheck(MemberInfo memberInfo) throws Exception {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("memberNumber", memberInfo.getMemberNumber()));
        nvps.add(new BasicNameValuePair("firstName", memberInfo.getFirstName()));
        nvps.add(new BasicNameValuePair("lastName", memberInfo.getLastName()));

        DefaultHttpClient httpClient = getSSLHttpClient();
        HttpPost post = new HttpPost(REQUEST_CHECK_URL);
        // UrlEncodedFormEntity encodes the pairs as the request body, so these values need no
        // encodeParam call.
        post.setEntity(new UrlEncodedFormEntity(nvps));
        String jsonSource;
        try {
            HttpResponse response = httpClient.execute(post);

            jsonSource = WebServices.readInput(response.getEntity().getContent());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        JSONTokener tokener = new JSONTokener(jsonSource);
        JSONObject root = (JSONObject) tokener.nextValue();
        
        return root;

	}

	public static JSONObject pledgeDonation(MemberInfo memberInfo, String donationAmount, String emailAddress, String pendingDonation) throws Exception {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("memberNumber", memberInfo.getMemberNumber()));
        nvps.add(new BasicNameValuePair("firstName", memberInfo.getFirstName()));
        nvps.add(new BasicNameValuePair("lastName", memberInfo.getLastName()));
        nvps.add(new BasicNameValuePair("email", emailAddress));
        nvps.add(new BasicNameValuePair("donationAmount", donationAmount));
        // Concatenating with "" converts the MemberInfo dividend balance to its text form for the
        // form field.
        nvps.add(new BasicNameValuePair("availableDividend", memberInfo.getDividendBalance() + ""));
        // A null pendingDonation leaves the pendingPledge field out of the body entirely rather
        // than sending an empty value.
        if (pendingDonation != null) {
        	nvps.add(new BasicNameValuePair("pendingPledge", pendingDonation));
        }

        DefaultHttpClient httpClient = getSSLHttpClient();
        HttpPost post = new HttpPost(DONATE_DIVIDEND_URL);
        post.setEntity(new UrlEncodedFormEntity(nvps));
        String jsonSource;
        try {
            HttpResponse response = httpClient.execute(post);

            jsonSource = WebServices.readInput(response.getEntity().getContent());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        JSONTokener tokener = new JSONTokener(jsonSource);
        JSONObject root = (JSONObject) tokener.nextValue();
        
        return root;
	}

	// Query values are URL-encoded so spaces or '&' in user input keep the URL valid.
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	/**
	 * Each call returns a new client with its own connection manager, which the caller must shut
	 * down once it has read the response. Plain sockets serve port 80 and SSL sockets serve port
	 * 443.
	 */
	private static DefaultHttpClient getSSLHttpClient() {
	   SchemeRegistry schemeRegistry = new SchemeRegistry();
	   schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	   schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

	   HttpParams params = new BasicHttpParams();
	   // The pool allows one connection in total and one per route, which is enough because each
	   // client sends a single request.
	   params.setParameter("http.conn-manager.max-total", new Integer(1));
	   params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(1));
	   // With expect-continue off, a POST sends its body straight after the headers instead of
	   // waiting for a 100 Continue reply.
	   params.setParameter("http.protocol.expect-continue", false);

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf8");

		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		credentialsProvider.setCredentials(
				new AuthScope("yourServerHere.com", -1),
				new UsernamePasswordCredentials("YourUserNameHere", "UserPasswordHere"));

		ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

	    HttpContext context = new BasicHttpContext();
	    context.setAttribute("http.auth.credentials-provider", credentialsProvider);

	    // The client uses the thread-safe manager built above with the same params, so the scheme
	    // registry and connection limits apply to every request it makes.
	    DefaultHttpClient client = new DefaultHttpClient(clientConnectionManager, params);
	    return client;
	}

	/**
	 * Thrown only by the member and dividend lookups when the response carries an "error" field.
	 * Its message is meant for display.
	 */
	public static class MemberInfoException extends Exception {
		private static final long serialVersionUID = 1L;
		public MemberInfoException(String msg) {
			super(msg);
		}
	}


}
