package unnamed;

import com.lanvenix.http.HttpError;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * An HTTP request of the app's request layer: its URL, headers, form parameters or body, the
 * status codes it accepts, and the converter that turns an accepted response into its result.
 * {@link #execute()} performs it on the calling thread. Requests are made by {@link LoaderFactory}.
 */
public interface Callback2<T> extends HttpCall<T> {

    void addHeader(String name, String value);

    String getHeader(String name);

    /** The API name this request belongs to (sent as a header). */
    void setApi(String api);

    /** Form parameters; a request with parameters is sent as a urlencoded form. */
    void setParams(List<NameValuePair> params);

    /** A text body (JSON unless a Content-Type header says otherwise). */
    void setBody(String body);

    /** Connect and read timeout, in milliseconds. */
    void setTimeout(int timeoutMillis);

    /** The HTTP statuses whose response is converted into the result; other statuses are errors. */
    void setExpectedStatusCodes(int[] statusCodes);

    void setAcceptedStatusCodes(int[] statusCodes);

    void setSuccessCodes(int[] statusCodes);

    /** Reader of responses with a status that is not accepted. */
    void setErrorParser(ResponseReader<T> parser);

    ResponseReader<T> getErrorParser();

    /** Same as {@link #setErrorParser}. */
    void setListener(ResponseReader<T> parser);

    /** Same as {@link #getErrorParser}. */
    ResponseReader<T> getListener();

    /** Performs the request and returns the converted result, or null when it failed. */
    T execute();

    /** Same as {@link #execute()}. */
    T getResult();

    /** The payload of the last response received, or null. */
    Payload getResponse();

    /** The status of the last response, or 0 when none was received. */
    int getStatusCode();

    /** Why the last execution failed (no connection, unreadable or unconverted response), or null. */
    HttpError getError();
}
