package unnamed;

/**
 * What a {@link ResponseReader} sees of the request whose response it reads.
 */
public interface HttpCall<T> {
    String getUrl();

    /** Records that reading the response of this request failed. */
    void logFailure();
}
