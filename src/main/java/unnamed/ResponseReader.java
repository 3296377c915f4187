package unnamed;

import java.net.HttpURLConnection;

/**
 * Reads a response that the request did not accept (an error status): the request calls it with
 * the open connection, and the reader keeps what it parsed (see ApiErrorParser).
 */
public interface ResponseReader<T> {
    T read(HttpCall<T> request, HttpURLConnection connection);
}
