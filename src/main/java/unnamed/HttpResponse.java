/*
 * Response built from an HttpURLConnection. It records status, creation time, final URL, content
 * encoding and content type, and serves its body from the first source available.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse extends BaseResponse {
    private final HttpURLConnection connection;
    private Payload delegate;

    public HttpResponse(HttpURLConnection connection, int code, String url) {
        super(url);
        this.connection = connection;
        this.timestamp = System.currentTimeMillis();
        this.status = code;
        // With a null connection, requestUrl, contentEncoding and the content type stay as
        // BaseResponse left them.
        if (connection != null) {
            this.requestUrl = connection.getURL().toExternalForm();
            this.contentEncoding = connection.getContentEncoding();
            setContentType(connection.getContentType());
        }
    }

    @Override
    public InputStream openStream() throws IOException {
        // Sources are tried in order: buffered body bytes, then the delegate, then the live
        // connection stream, then the superclass.
        if (body != null) {
            return new ByteArrayInputStream(body);
        } else if (delegate != null) {
            return delegate.openStream();
        } else if (connection != null) {
            return connection.getInputStream();
        } else {
            return super.openStream();
        }
    }

    public void setDelegate(Payload delegate) {
        // Only an HttpResponseSource is accepted. Any other Payload, or null, is ignored and the
        // previous delegate stays.
        if (delegate instanceof HttpResponseSource) {
            this.delegate = delegate;
        }
    }
}
