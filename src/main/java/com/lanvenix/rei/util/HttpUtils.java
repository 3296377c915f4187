/*
 * Static helpers that prepare outgoing requests and handle URL and query text. prepareRequest sets
 * the API name on ApiCallback requests, adds a versioned Accept header, sets the stop_mobi cookie
 * for the API host and, on older SDKs, adds Connection: close. The other methods join or split
 * query strings, build a search Uri, or read a stream into a string.
 */
package com.lanvenix.rei.util;

import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import com.valrivio.mobile.service.SearchService;
import com.lanvenix.rei.api.ApiServices;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.ApiCallback;
import unnamed.Callback2;
import unnamed.JsonCallback;
import unnamed.ResultCallback2;
import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;

public class HttpUtils {

    /**
     * Applies only to SDK levels 14 through 18 inclusive; on any other level the request is left
     * unchanged.
     */
    public static void addConnectionCloseHeader(Callback2<?> rr) {
        // Older Android versions have keepalive connection reuse bugs, so close the connection
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 18) {
            rr.addHeader("Connection", "close");
        }
    }

    public static void addAcceptHeader(Callback2<?> rr, String callPath) {
        String version = UrlBuilder.parse(callPath).getVersion();
        rr.addHeader("Accept", buildAcceptHeaderValue(version));
    }

    public static void addContentTypeHeader(Callback2<?> rr, String callPath) {
        // Only ResultCallback2 and JsonCallback requests get a JSON Content-Type, and the call
        // path is not consulted.
        if (rr instanceof ResultCallback2 || rr instanceof JsonCallback) {
            rr.addHeader("Content-Type", "application/json");
        }
    }

    public static void setStopMobiCookie() {
        String cookieUrl = ApiServices.getApiHost();
        TrackingCookies.getInstance().setCookie("stop_mobi", "yes", cookieUrl, "/", false);
    }

    public static void prepareRequest(Callback2<?> rr, String callPath) {
        // Only ApiCallback requests record the API name, but every request still gets the Accept
        // header, cookie and connection header below.
        if (rr instanceof ApiCallback) {
            String api = UrlBuilder.parse(callPath).getApi();
            rr.setApi(api);
        }
        addAcceptHeader(rr, callPath);
        setStopMobiCookie();
        addConnectionCloseHeader(rr);
    }

    /**
     * Builds key=value pairs joined by '&' with no leading '?', encoding only the values; {q=tent}
     * gives "q=tent" and an empty map gives "". HashMap iteration decides the pair order.
     */
    public static String buildQueryString(HashMap<String, String> params,  boolean encode) {
        StringBuilder sb = new StringBuilder();

        int count = 0;
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String value = entry.getValue();
            if (encode) {
                try {
                    value = URLEncoder.encode(entry.getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // hope for the best
                }
            }
            sb.append(entry.getKey()).append("=").append(value);
            if (count < entrySet.size() - 1) {
                sb.append("&");
            }
            count++;
        }

        return sb.toString();
    }

    private static String buildAcceptHeaderValue(String apiVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("application/json");

        // A version of "2" yields application/json;v="2", while a null or empty version leaves
        // plain application/json.
        if (StringUtils.isNotEmpty(apiVersion)) {
            sb.append(";v=\"").append(apiVersion).append("\"");
        }

        return sb.toString();
    }

    public static HashMap<String, String> parseQueryParameters(final String queryString) {
        HashMap<String, String> queryParameters = new HashMap<>();
        Uri uri = Uri.parse(queryString);
        // Input that URLUtil rejects as a URL yields an empty map, and for a repeated key
        // Uri.getQueryParameter keeps only the first value.
        if (URLUtil.isValidUrl(queryString)) {
            Set<String> keySet = uri.getQueryParameterNames();
            for (String key : keySet) {
                if (key != null) {
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        queryParameters.put(key, value);
                    }
                }
            }
        }
        return queryParameters;
    }


    public static Uri buildSearchUri(SearchService.SearchQuery searchQuery) {
        // Parameters are appended in the query's entry order and percent-encoded by Uri.Builder.
        Uri.Builder searchUrlBuilder = Uri.parse("https://" + ApiServices.getApiHost()).buildUpon();

        Set<Map.Entry<String, String>> searchQueryEntries = searchQuery.entrySet();
        for (Map.Entry<String, String> queryEntry : searchQueryEntries) {
            searchUrlBuilder.appendQueryParameter(queryEntry.getKey(), queryEntry.getValue());
        }

        return searchUrlBuilder.build();
    }

    /**
     * Reads 2048-character chunks until read returns -1. On IOException the trace is printed and
     * the text read so far, possibly empty, is returned. The reader is not closed here.
     */
    public static String readStreamToString(InputStreamReader inputStream) {
        StringBuilder jsonStringBuilder = new StringBuilder();

        try {
            char[] buffer = new char[2048];
            int len = inputStream.read(buffer, 0, buffer.length);
            while (len != -1) {
                jsonStringBuilder.append(buffer, 0, len);
                len = inputStream.read(buffer, 0, buffer.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jsonStringBuilder.toString();
    }

    public static String getQueryString(String url) {
        // Without a '?', indexOf gives -1, so the start is 0 and the whole URL is returned;
        // "a?x=1" gives "x=1".
        int startOfQueryString = url.indexOf('?') + 1;
        return url.substring(startOfQueryString);
    }

}
