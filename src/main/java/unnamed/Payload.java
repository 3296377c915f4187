package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The body of an HTTP response as the app's request layer hands it to a {@link BodyConverter}:
 * status, URL, content type and encoding, the time it was received, and the body bytes.
 */
public class Payload {
    private final int status;
    private final String url;
    private final String contentType;
    private final String encoding;
    private final long timestamp;
    private final byte[] body;
    private final Map<String, List<String>> headers;

    public Payload(int status, String url, String contentType, String encoding, byte[] body,
                   Map<String, List<String>> headers) {
        this.status = status;
        this.url = url;
        this.contentType = contentType;
        this.encoding = encoding;
        this.body = body != null ? body : new byte[0];
        this.headers = headers != null ? headers : Collections.<String, List<String>>emptyMap();
        this.timestamp = System.currentTimeMillis();
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEncoding() {
        return encoding;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getBody() {
        return body;
    }

    /** The first value of a response header, or null. Header names are matched ignoring case. */
    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)
                    && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    public InputStream openStream() throws IOException {
        return new ByteArrayInputStream(body);
    }

    /** The body as text, in the charset the content type names (UTF-8 when it names none). */
    public String getText() {
        return new String(body, charset());
    }

    private Charset charset() {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // unknown charset: fall back to UTF-8
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
