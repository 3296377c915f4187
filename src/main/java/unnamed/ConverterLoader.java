/*
 * Performs one HTTP exchange with HttpURLConnection on the calling thread and converts an accepted
 * response through its BodyConverter. Setters store headers, form parameters or body, timeout,
 * accepted statuses and error parser, and execute reads them. Execute resets the last outcome,
 * builds the body, opens the connection, sends headers, classifies the status, reads the payload,
 * and finally converts it. The alias setters and getters lead to the same fields. Header access is
 * synchronized on the instance; the other fields are not.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP request: performs one call with {@link HttpURLConnection} and converts an
 * accepted response with its {@link BodyConverter}. A response with another status goes to the
 * error parser, if one is set, and otherwise becomes {@link #getError()}.
 *
 * <p>The method follows the URL key the URL was built from (see {@link UrlBuilder#findByUrl}):
 * GET without a body, POST with one, unless the key says otherwise.
 */
public class ConverterLoader<T> implements HttpRequest<T>, ResultCallback<T>, ResultCallback2<T>,
        PostRequest<T>, JsonRequest<T>, FormRequest<T>, BodyRequest<T>, ApiCallback<T>, JsonCallback<T> {

    private static final String TAG = "ConverterLoader";
    /**
     * Used for both the connect and the read timeout until setTimeout changes it.
     */
    private static final int DEFAULT_TIMEOUT_MILLIS = 30000;

    private final Context context;
    private final String url;
    private final BodyConverter<T> converter;
    /**
     * Insertion order is kept, so headers reach the connection in the order added; keys are
     * case-sensitive here, so names differing only in case are stored separately.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private List<NameValuePair> params;
    private String body;
    private String api;
    private int timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    private int[] acceptedStatusCodes;
    private ResponseReader<T> errorParser;
    /**
     * These three describe the last execute and are reset at its start.
     */
    private Payload response;
    private int statusCode;
    private HttpError error;

    public ConverterLoader(Context context, String url, BodyConverter<T> converter) {
        this.context = context;
        this.url = url;
        this.converter = converter;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void logFailure() {
        Log.w(TAG, "Could not read the response of " + url);
    }

    @Override
    public synchronized void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public synchronized String getHeader(String name) {
        // The lookup ignores case and returns the first inserted match, e.g. "content-type" added
        // before "Content-Type" wins.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public void setApi(String api) {
        this.api = api;
    }

    public String getApi() {
        return api;
    }

    @Override
    public void setParams(List<NameValuePair> params) {
        // The list is copied, so later changes to the caller's list do not reach the request; null
        // clears the parameters.
        this.params = params != null ? new ArrayList<>(params) : null;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void setExpectedStatusCodes(int[] statusCodes) {
        // The array is cloned for the same reason; null restores the 2xx default.
        this.acceptedStatusCodes = statusCodes != null ? statusCodes.clone() : null;
    }

    @Override
    public void setAcceptedStatusCodes(int[] statusCodes) {
        setExpectedStatusCodes(statusCodes);
    }

    @Override
    public void setSuccessCodes(int[] statusCodes) {
        setExpectedStatusCodes(statusCodes);
    }

    @Override
    public void setErrorParser(ResponseReader<T> parser) {
        this.errorParser = parser;
    }

    @Override
    public ResponseReader<T> getErrorParser() {
        return errorParser;
    }

    @Override
    public void setListener(ResponseReader<T> parser) {
        setErrorParser(parser);
    }

    @Override
    public ResponseReader<T> getListener() {
        return getErrorParser();
    }

    @Override
    public Payload getResponse() {
        return response;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public HttpError getError() {
        return error;
    }

    @Override
    public T getResult() {
        // Each call performs a new request; no earlier result is cached.
        return execute();
    }

    /** Whether a status is one this request converts (2xx unless set otherwise). */
    public boolean isAccepted(int status) {
        // With no codes set, 204 is accepted but 304 is not; with {200, 404}, 404 is accepted and
        // 201 is not.
        if (acceptedStatusCodes == null) {
            return status >= 200 && status < 300;
        }
        for (int code : acceptedStatusCodes) {
            if (code == status) {
                return true;
            }
        }
        return false;
    }

    @Override
    public T execute() {
        // The reset keeps getters from showing the outcome of an earlier call when this one fails
        // early.
        error = null;
        response = null;
        statusCode = 0;
        if (url == null) {
            error = new HttpError(HttpErrorCode.USER_DEFINED, "The request has no URL");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // The body is built first because whether one exists decides the HTTP method and the
            // Content-Type.
            byte[] requestBody = requestBody();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod(method(requestBody != null));
            synchronized (this) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // An X-Api header set through addHeader takes precedence over the api name.
            if (api != null && connection.getRequestProperty("X-Api") == null) {
                connection.setRequestProperty("X-Api", api);
            }
            if (requestBody != null) {
                // Set after the custom headers, so for a form body it overrides any Content-Type
                // header; for a text body contentType returns the declared one anyway.
                connection.setRequestProperty("Content-Type", contentType());
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(requestBody);
                } finally {
                    out.close();
                }
            }
            // Reading the response code is what sends the request and waits for the answer.
            statusCode = connection.getResponseCode();
            if (!isAccepted(statusCode)) {
                // The parser runs before the finally disconnects, so it can still read the
                // connection; with a parser, error stays as the parser leaves it and the result is
                // null.
                if (errorParser != null) {
                    errorParser.read(this, connection);
                } else {
                    error = new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS,
                            "Unexpected HTTP status " + statusCode + " from " + url);
                }
                return null;
            }
            // A 204 response is read as an empty body without opening the input stream.
            InputStream in = statusCode == HttpURLConnection.HTTP_NO_CONTENT ? null : connection.getInputStream();
            response = new Payload(statusCode, url, connection.getContentType(), connection.getContentEncoding(),
                    in != null ? readAll(in) : new byte[0], connection.getHeaderFields());
        } catch (IOException e) {
            error = new HttpError(HttpErrorCode.NO_NETWORK, "Could not reach " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        try {
            // Conversion runs after disconnecting, on the in-memory payload; a null converter
            // gives a null result with no error.
            return converter != null ? converter.convert(response) : null;
        } catch (Exception e) {
            logFailure();
            // Conversion failures reuse the UNEXPECTED_HTTP_RESPONSE_STATUS code, so callers tell
            // them apart only by message or cause.
            error = new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS, "Could not read the response of " + url, e);
            return null;
        }
    }

    /**
     * A body takes precedence over parameters; e.g. parameters (q, "a b") and (x, null) encode as
     * "q=a+b&x=".
     */
    private byte[] requestBody() throws IOException {
        if (body != null) {
            return body.getBytes("UTF-8");
        }
        if (params != null) {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(pair.getValue() != null ? URLEncoder.encode(pair.getValue(), "UTF-8") : "");
            }
            return form.toString().getBytes("UTF-8");
        }
        return null;
    }

    private String contentType() {
        // A null body here means the bytes came from the parameters.
        if (body == null) {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
        String declared = getHeader("Content-Type");
        // A text body is sent as JSON unless a Content-Type header was added.
        return declared != null ? declared : "application/json; charset=UTF-8";
    }

    private String method(boolean withBody) {
        // A known endpoint decides the method; an unknown URL falls back to POST with a body and
        // GET without.
        UrlBuilder.Endpoint endpoint = UrlBuilder.findByUrl(url);
        if (endpoint != null) {
            return endpoint.getMethod(withBody);
        }
        return withBody ? "POST" : "GET";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole stream into memory in 8 KiB chunks and closes it even when a read
            // fails.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
